/*
 * Answers emoji library queries against the shared emoji database instance. Saving an item writes
 * nothing and only reports whether a collect emoji already carries the item's watch path as its
 * tag. Every other query returns null or false.
 */
package com.brirevan.data.emoji.serve;

import android.content.Context;

import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItem;
import com.brirevan.data.emoji.serve.interfaces.EmojiLibServe;

import java.util.List;

public class EmojiLibServeImpl implements EmojiLibServe {
    private DbEmojiServeImpl emojiDb;

    public EmojiLibServeImpl(Context context){
        emojiDb = DbEmojiServeImpl.getInstance(context);
    }

    @Override
    public boolean saveLibItem(NetEmojiLibItem libItem) {
        // True means a collect emoji tagged with this watch path already exists.
        return emojiDb.getCollectEmojiByTag(libItem.getWatchPath()) != null;
    }

    @Override
    public List<NetEmojiLibItem> getEmojiLibItems() {
        return null;
    }

    @Override
    public boolean isLibLoaded() {
        return false;
    }

    @Override
    public boolean isLibItemDownloaded(NetEmojiLibItem libItem) {
        return false;
    }

    @Override
    public boolean deleteLibItem(NetEmojiLibItem libItem) {
        return false;
    }
}

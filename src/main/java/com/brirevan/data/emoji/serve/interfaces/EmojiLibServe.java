/*
 * Contract for the emoji library stored under the EmojiLib package name: listing its items, saving
 * an item with the resources it needs, reporting whether the library and an item are loaded, and
 * deleting an item's files and database rows.
 */
package com.brirevan.data.emoji.serve.interfaces;

import com.brirevan.data.emoji.net.bean.NetEmojiLibItem;

import java.util.List;

public interface EmojiLibServe {
    String EMOJI_LIB_PACKAGE = "EmojiLib";

    /**
     * 获取表情库表情package
     */
    List<NetEmojiLibItem> getEmojiLibItems();

    /**
     * 保存表情并下载依赖的资源
     */
    boolean saveLibItem(NetEmojiLibItem item);

    /**
     * @return 是否已经加载了表情库
     */
    boolean isLibLoaded();

    /**
     * @return 表情库中的表情是否已经下载
     */
    boolean isLibItemDownloaded(NetEmojiLibItem item);

    /**
     * 删除表情库文件和数据库
     */
    boolean deleteLibItem(NetEmojiLibItem item);
}

/*
 * Provides the single instance of the big-face emoji service on top of BaseEmojiResServe, bound to
 * the package name big_face_emoji and the zip Big_Face_Emoji.zip. It requests data through
 * httpProxy.requestEmoji, skips clear entirely when big-face emoji is not supported, and builds
 * BigFaceEmoji lists from database rows resolved against the package's source path.
 */
package com.brirevan.data.emoji.serve;

import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.BigFaceEmoji;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.net.bean.NetEmojiOrEmoticons;
import com.brirevan.data.emoji.util.ConvertUtl;
import com.brirevan.data.emoji.util.EmojiSupportUtil;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * 大表情服务实现类
 */
public class BigFaceEmojiResServeImpl extends BaseEmojiResServe<BigFaceEmoji> {
    private static final String TAG = "BigFaceEmojiResServeImpl";

    private static final AtomicReference<BigFaceEmojiResServeImpl> INSTANCE = new AtomicReference<>();

    /**
     * Lock-free lazy singleton: if threads race, each may build an instance, but only the one
     * stored by compareAndSet is returned; a losing thread discards its own and reads the stored
     * one on the next loop.
     */
    public static BigFaceEmojiResServeImpl loadInitState() {
        do {
            BigFaceEmojiResServeImpl instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new BigFaceEmojiResServeImpl();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        } while (true);
    }

    private BigFaceEmojiResServeImpl() {
        pkgName = "big_face_emoji";
        pkgFileName = "Big_Face_Emoji.zip";
    }

    @Override
    protected Observable<NetEmojiOrEmoticons> getNetEmojiObservable() {
        return httpProxy.requestEmoji();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void clear() {
        // 不支持大表情时不请求表情数据
        if (!EmojiSupportUtil.isBigFaceEmojiSupported()) {
            LogUtil.d(TAG, "Big Face Emoji not support");
            return;
        }
        super.clear();
    }

    @Override
    public List<BigFaceEmoji> getEmojiPage(int limit, int offset) {
        // Returns every emoji of the package, or null rather than an empty list when the package
        // row is absent or has no emojis.
        DbChatEmojiPackage emojiPackage = dbEmojiServe.getEmojiPackage("big_face_emoji");
        LogUtil.d(TAG, "getEmojiList emoji package:" + emojiPackage);
        List<DbChatEmoji> emojis = null;
        if (emojiPackage != null) {
            emojis = dbEmojiServe.getEmojisByPkg(emojiPackage.getPackageName());
            LogUtil.d(TAG, "getEmojiList:" + emojis);
        }
        List<BigFaceEmoji> bigFaceEmojiList = null;
        if (emojiPackage != null && !CollectionUtil.isEmpty(emojis)) {
            String basePath = emojiPackage.getSrcPath();
            bigFaceEmojiList = new ArrayList<>();
            for (DbChatEmoji chatEmoji : emojis) {
                // Each row is converted with the package's source path as the base for its files.
                BigFaceEmoji bigFaceEmoji = ConvertUtl.convertToBigFaceEmoji(ContextUtils.getContext(), chatEmoji, basePath);
                bigFaceEmojiList.add(bigFaceEmoji);
            }
        }

        return bigFaceEmojiList;
    }

    @Override
    public int getEmojiCount() {
        // The count reported here is the inherited status field.
        return status;
    }
}

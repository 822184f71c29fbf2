package com.brirevan.data.emoji.serve.interfaces;

import com.brirevan.data.emoji.bean.db.DbCollectEmoji;

import java.util.List;

/**
 * Access to collected emojis. queryCollectEmojis narrows by package, sort order and count, while
 * getAllCollectEmojis takes no such filter.
 */
public interface ChatEmojiServe {
    /**
     * @param sortField 排序字段
     * @param byDesc    是否降序
     * @param maxCount  最大条数
     * @param pkgName   包名
     * @return 收藏的表情列表
     */
    List<DbCollectEmoji> queryCollectEmojis(String sortField, boolean byDesc, int maxCount, String pkgName);

    /**
     * 清除本地Emoji表情
     */
    void clear();

    /**
     * 更新表情
     */
    void updateEmoji(String ecode, String code, String iconPath);

    /**
     * 获取所有收藏的表情数据
     */
    List<DbCollectEmoji> getAllCollectEmojis();

    /**
     * 获取本地Emoji表情收藏数量
     */
    int getCollectEmojiCount();
}

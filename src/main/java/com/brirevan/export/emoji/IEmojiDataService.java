package com.brirevan.export.emoji;

import android.content.Context;
import android.util.ArrayMap;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.chat.DbChatMessage;

/**
 * @desc emoji数据Service接口(供多个模块调用时使用)
 */
public interface IEmojiDataService extends IProvider {

    /**
     * 更新网络表情信息
     *
     * @param picId
     * @param downloadUrl
     * @param absolutePath
     */
    void updateNetEmojiInfo(String picId, String downloadUrl, String absolutePath);

    /**
     * 获取指定ID的大表情路径
     *
     * @param emojiId
     * @param version
     * @return
     */
    String getBigEmojiPath(String emojiId, String version);

    /**
     * 获取上架表情
     *
     * @return
     */
    ArrayMap<String, Integer> getShelvesEmojisByDb();

    /**
     * 根据emojiKey异步获取敏感信息进行显示
     * content 原始文本【必传】
     * context 上下文【必传】
     *
     * @param content
     * @param context
     */
    void asyncEmoticonSensitiveTag(Context context, String content);

    /**
     * 来至其它模块的接收到无效表情时使用
     *
     * @param message
     * @param mContext
     */
    void tagEmoticonInValid(DbChatMessage message, Context mContext);
}

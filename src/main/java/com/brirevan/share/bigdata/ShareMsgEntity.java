/*
 * Holds the fields of one share-result analytics event and turns them into the string map sent
 * under FUNCTION_NAME. The constructor records the client version from the application context
 * when the entity is created. Callers set the public fields and then pass the entity to
 * ShareBigDataSender.uploadShareResultEvent, which reads getHashMap.
 */
package com.brirevan.share.bigdata;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.util.SystemUtil;

import java.util.HashMap;

/**
 * 分享消息的BigData实体类
 */
public class ShareMsgEntity {

    public static String FUNCTION_NAME = "launcher_share_content";
    public String transaction;
    public String receiver;
    public boolean singleChat;
    public String packageName;
    /**
     * The scene, contentType, shareType and code fields default to 0 and singleChat to false, and
     * these defaults are sent when not set.
     */
    public int scene;
    public String clientVersion;
    public int contentType;

    /**
     * @see ShareType#NORMAL_SHARE
     * @see ShareType#SILENT_SHARE
     */
    public int shareType;
    public int code; //TODO 字段是否合理?, 需要考虑默认值的问题
    public String errorDesc; //TODO 字段是否合理?, 需要考虑默认值的问题

    /**
     * One map is reused: each getHashMap call overwrites all ten keys and returns the same
     * instance.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    public ShareMsgEntity() {
        clientVersion = SystemUtil.getVersionCode(ContextUtils.getContext());
    }

    public HashMap<String, String> getHashMap() {
        // String fields go into the map as they are, so a null value stays null.
        mHashMap.put("transaction", transaction);
        mHashMap.put("receiver", receiver);
        mHashMap.put("packageName", packageName);
        mHashMap.put("scene", String.valueOf(scene));
        mHashMap.put("clientVersion", clientVersion);
        mHashMap.put("singleChat", String.valueOf(singleChat));
        mHashMap.put("contentType", String.valueOf(contentType));
        mHashMap.put("shareType", String.valueOf(shareType));
        mHashMap.put("code", String.valueOf(code));
        // errorDesc goes through String.valueOf, so an unset value is sent as the text "null",
        // unlike the other string fields.
        mHashMap.put("errorDesc", String.valueOf(errorDesc));
        return mHashMap;
    }

    @Override
    public String toString() {
        return "ShareMsgEntity{" +
                "transaction='" + transaction + '\'' +
                ", receiver='" + receiver + '\'' +
                ", singleChat=" + singleChat +
                ", packageName='" + packageName + '\'' +
                ", scene=" + scene +
                ", clientVersion='" + clientVersion + '\'' +
                ", contentType=" + contentType +
                ", shareType=" + shareType +
                ", code=" + code +
                ", errorDesc='" + errorDesc + '\'' +
                '}';
    }

    /**
     * 分享方式
     */
    public @interface ShareType {
        /**
         * 常规参数
         */
        int NORMAL_SHARE = 1;

        /**
         * 静默分享
         */
        int SILENT_SHARE = 2;
    }
}

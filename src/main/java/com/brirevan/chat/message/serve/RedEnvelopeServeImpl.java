/*
 * Implements the red envelope service as a process-wide singleton. The envelope network calls go
 * straight to a RedEnvelopeHttpProxy built from the first caller's context. Two methods rewrite a
 * stored chat message's bytes with a re-serialized envelope message. The skin methods compare
 * server skin versions with the versions stored in SharedManager, and they download and unpack any
 * newer package. A skin's stored version is written only after its package has fully arrived and
 * been unpacked, so a failed download is tried again on the next checkResourceVersion call.
 */
package com.brirevan.chat.message.serve;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.ChatFileName;
import com.brirevan.bean.constant.RedEvFileConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.chat.message.net.RedEnvelopeHttpProxy;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeGrabResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeInitResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeOpenResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopePocketMoneyHasReadParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendParam;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeSendResponse;
import com.brirevan.chat.message.serve.interfaces.IRedEnvelopeServe;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.storage.SharedManager;

import java.util.Locale;

import rx.Observable;

/**
 * 红包相关接口的具体实现类
 */
public class RedEnvelopeServeImpl implements IRedEnvelopeServe {

    private static final String TAG = "RedEnvelope_RedEnvelopeServeImpl";

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * reference to a partly constructed instance.
     */
    private static volatile IRedEnvelopeServe instance;
    private RedEnvelopeHttpProxy mRedEnvelopeHttpProxy;

    /**
     * Returns the shared instance and creates it on the first call. The context passed on later
     * calls is ignored, because the proxy keeps the context from that first call.
     */
    public static IRedEnvelopeServe getInstance(Context context) {
        if (instance == null) {
            synchronized (RedEnvelopeServeImpl.class) {
                // This second check inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if (instance == null) {
                    instance = new RedEnvelopeServeImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private RedEnvelopeServeImpl(Context context) {
        mRedEnvelopeHttpProxy = new RedEnvelopeHttpProxy(context);
    }

    /**
     * 初始化红包
     *
     * @param param RedEnvelopeInitParam
     * @return Observable<RedEnvelopeInitResult>
     */
    @Override
    public Observable<RedEnvelopeInitResult> initRedEnvelope(RedEnvelopeInitParam param) {
        return mRedEnvelopeHttpProxy.initRedEnvelope(param);
    }

    /**
     * 发送红包
     *
     * @param param RedEnvelopeSendParam
     * @return Observable<RedEnvelopeSendResponse>
     */
    @Override
    public Observable<RedEnvelopeSendResponse> sendRedEnvelope(RedEnvelopeSendParam param) {
        return mRedEnvelopeHttpProxy.sendRedEnvelope(param);
    }

    /**
     * 抢红包
     *
     * @param param RedEnvelopeParam
     * @return Observable<NetBaseResult>
     */
    @Override
    public Observable<NetBaseResult<RedEnvelopeGrabResult>> grabRedEnvelope(RedEnvelopeParam param) {
        return mRedEnvelopeHttpProxy.grabRedEnvelope(param);
    }

    /**
     * 拆红包
     *
     * @param param RedEnvelopeParam
     * @return Observable<NetBaseResult> 拆红包结果
     */
    @Override
    public Observable<NetBaseResult<RedEnvelopeOpenResult>> dismantlingRedEnvelope(RedEnvelopeParam param) {
        return mRedEnvelopeHttpProxy.dismantlingRedEnvelope(param);
    }

    /**
     * 获取红包详情
     *
     * @param param RedEnvelopeParam
     * @return Observable<NetBaseResult> 红包详情
     */
    @Override
    public Observable<RedEnvelopeDetail> getRedEnvelopeDetail(RedEnvelopeParam param) {
        return mRedEnvelopeHttpProxy.getRedEnvelopeDetail(param);
    }

    /**
     * Unlike the other network methods, this one returns a raw Observable, so callers get no typed
     * result.
     */
    @Override
    public Observable uploadReadRedEnvelopePocketMoney(RedEnvelopePocketMoneyHasReadParam param) {
        return mRedEnvelopeHttpProxy.uploadReadRedEnvelopePocketMoney(param);
    }

    /**
     * Rebuilds the stored form of a red envelope message and writes it over the database row found
     * by its message id. The message is converted to an ImTextMsg against the current conversation
     * from ConversationManager, serialized to JSON and encoded with the platform default charset.
     * The result is true only when the row exists and updateConversationMsg reports success. A
     * missing row is logged and gives false.
     */
    @Override
    public boolean updateMsgToDb(Context context, RedEnvelopeMsg redEnvelopeMsg) {
        ImTextMsg imMsg = RedEnvelopeMsg.toImTextMsg(context, redEnvelopeMsg, true, ConversationManager.getInstance().getConversation());
        String msg = JSONUtil.toJSON(imMsg);
        byte[] newContent = msg.getBytes();
        final DbChatMessage dbChatMessage = DBServeImpl.getInstance(context).queryConversationMessage(redEnvelopeMsg.getMsgId());
        boolean flag = false;
        if (dbChatMessage != null) {
            dbChatMessage.setMsg(newContent);
            flag = DBServeImpl.getInstance(context).updateConversationMsg(dbChatMessage);
        } else {
            LogUtil.i(TAG, "updateMsgToDb: message is null.");
        }
        return flag;
    }

    /**
     * Follows the same steps as updateMsgToDb, but converts a pocket money message with
     * RedEnvelopePocketMoneyMsg.toImTextMsg before overwriting the row with that message id.
     */
    @Override
    public boolean updateRedEnvelopePocketMoneyMsgToDb(Context context, RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg) {
        ImTextMsg imMsg = RedEnvelopePocketMoneyMsg.toImTextMsg(context, redEnvelopePocketMoneyMsg, true, ConversationManager.getInstance().getConversation());
        String msg = JSONUtil.toJSON(imMsg);
        byte[] newContent = msg.getBytes();
        final DbChatMessage dbChatMessage = DBServeImpl.getInstance(context).queryConversationMessage(redEnvelopePocketMoneyMsg.getMsgId());
        boolean flag = false;
        if (dbChatMessage != null) {
            dbChatMessage.setMsg(newContent);
            flag = DBServeImpl.getInstance(context).updateConversationMsg(dbChatMessage);
        } else {
            LogUtil.i(TAG, "updateMsgToDb: message is null.");
        }
        return flag;
    }

    /**
     * 检查红包版本
     *
     * @param context
     * @param msgSkinVersion   消息皮肤版本号
     * @param msgSkinUrl       消息皮肤包下载url
     * @param airSkinVersion   空气皮肤包版本号
     * @param airSkinUrl       空气皮肤包下载url
     */
    @Override
    public void checkResourceVersion(Context context, int msgSkinVersion,
                                     String msgSkinUrl, int airSkinVersion, String airSkinUrl) {
        // A stored version defaults to 0 when no skin has been saved yet, so any server version of
        // 1 or more starts the first download.
        final int localMsgSkinVersion = SharedManager.getInstance(context).getInt("weichat_red_envelope_msg_skin_version", 0);
        final int localAirSkinVersion = SharedManager.getInstance(context).getInt("weichat_red_envelope_air_skin_version", 0);
        LogUtil.d(TAG, "checkResourceVersion: msgSkinVersion = [ " + msgSkinVersion + " ], localMsgSkinVersion = [ " + localMsgSkinVersion + " ], msgSkinUrl = [ " + msgSkinUrl + " ]" +
                ", airSkinVersion = [ " + airSkinVersion + " ], localAirSkinVersion = [ " + localAirSkinVersion + " ]airSkinUrl = [ " + airSkinUrl + " ]");
        // A download starts only when the server version is strictly newer. For example, server 3
        // against local 2 downloads, while 2 against 2 or 1 against 2 does nothing. The two skins
        // are checked on their own, so neither, one or both may download.
        if (msgSkinVersion > localMsgSkinVersion) {
            downLoadMsgSkinByNet(context, msgSkinVersion, msgSkinUrl);
        }

        if (airSkinVersion > localAirSkinVersion) {
            downLoadAirSkinByNet(context, airSkinVersion, airSkinUrl);
        }
    }

    /**
     * Downloads the message skin zip into RedEvFileConstant.MsgSkinFilePath, unpacks it there and
     * records its version. The results come back through the listener passed to
     * ICloudService.downLoadForFile.
     */
    @Override
    public void downLoadMsgSkinByNet(Context context, int version, String downUrl) {
        // The file name is taken from the URL when NetworkUtil can extract one. Otherwise version
        // 3, for example, gives RedPacketMsgSkin_v3.zip.
        final String fileName = getFileName("RedPacketMsgSkin_v%d.zip", version, downUrl);
        final String filePath = RedEvFileConstant.MsgSkinFilePath;
        FolderManager.getInstance().createFolder("weichat", ChatFileName.NAME_REDPACKET_MSG);
        LogUtil.i(TAG, "downLoadMsgSkinByNet: version: " + version + ", downUrl: " + downUrl
                + ", fileName: " + fileName + ", filePath: " + filePath);
        ICloudService.downLoadForFile(context, downUrl, filePath, fileName, new ICloudManager.OnDownLoadListener() {
            @Override
            public void onProgress(long l, long total) {
                // A progress call whose received count equals the total counts as completion. Only
                // then is the zip unpacked and the new version saved, so a partial download leaves
                // the old version in place.
                if (l == total) {
                    LogUtil.d(TAG, "downLoadMsgSkinByNet: red packet msg skin package download success.");
                    uncompress(context, fileName, filePath);
                    SharedManager.getInstance(context).saveInt("weichat_red_envelope_msg_skin_version", version);
                }
            }

            @Override
            public void onError(int errorCode, String s) {
                // Errors are only logged and no version is saved, so the next check with the same
                // server version downloads again.
                LogUtil.d(TAG, "download error:" + errorCode + "," + s);
            }

            @Override
            public void onFinish(byte[] bytes) {
            }
        });
    }

    /**
     * Works like downLoadMsgSkinByNet for the air skin, with its own target path, folder, fallback
     * name pattern and preference key.
     */
    @Override
    public void downLoadAirSkinByNet(Context context, int version, String downUrl) {
        final String fileName = getFileName("RedPacketAirSkin_v%d.zip", version, downUrl);
        final String filePath = RedEvFileConstant.AirSkinFilePath;
        FolderManager.getInstance().createFolder("weichat", ChatFileName.NAME_REDPACKET_AIR);
        LogUtil.i(TAG, "downLoadAirSkinByNet: version: " + version + ", downUrl: " + downUrl
                + ", fileName: " + fileName + ", filePath: " + filePath);
        ICloudService.downLoadForFile(context, downUrl, filePath, fileName, new ICloudManager.OnDownLoadListener() {
            @Override
            public void onProgress(long l, long total) {
                // The air skin version is saved only after a full download and the unpack call,
                // just as for the message skin.
                if (l == total) {
                    LogUtil.d(TAG, "downLoadAirSkinByNet: red packet msg skin package download success.");
                    uncompress(context, fileName, filePath);
                    SharedManager.getInstance(context).saveInt("weichat_red_envelope_air_skin_version", version);
                }
            }

            @Override
            public void onError(int errorCode, String s) {
                LogUtil.d(TAG, "download error:" + errorCode + "," + s);
            }

            @Override
            public void onFinish(byte[] bytes) {
            }
        });
    }

    /**
     * Unpacks the downloaded zip named fileName inside filePath through ChatFileUtil.
     */
    private void uncompress(Context context, String fileName, String filePath) {
        ChatFileUtil.uncompressSDCardFile(context, fileName, filePath);
    }

    /**
     * The filePath parameter here receives the download URL. The regex argument is a String.format
     * pattern with one %d for the version, not a regular expression. Locale.CHINA fixes the
     * formatting locale, so the result does not depend on the device settings.
     */
    private String getFileName(String regex, int version, String filePath) {
        String fileName = NetworkUtil.getUrlFileName(filePath);
        if (fileName == null) {
            fileName = String.format(Locale.CHINA, regex, version);
        }
        return fileName;
    }
}

/*
 * Saves a chat photo, live photo or video after a server check. It builds a CheckValidBean from
 * the message and asks the server whether the file may be saved. On a valid result it either
 * downloads at once or first fetches a fresh URL when the stored one has expired. The server check
 * and the URL refresh run as RxJava subscriptions on the io scheduler, so their callbacks,
 * including toasts and database writes, run on io threads. The one CheckValidBean is carried
 * through the whole chain: dealCheckResult and getNewUrl write server data into it before
 * startDownLoadd copies it into a DownLoadBean.
 */
package com.brirevan.chat.message.module.save.download;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.net.ChatPhotoHttpProxy;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.utils.encode.UUIDUtil;

import java.io.File;
import java.util.List;
import java.util.Objects;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Process-wide singleton holding only the application context and the database service, so one
 * instance can serve every caller.
 */
public class CheckFileManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile CheckFileManager instance = null;
    private final String TAG;
    /**
     * These values are the CheckResult.getFileStatus() codes that dealCheckResult switches on; any
     * other value is handled like an illegal file.
     */
    private final int IS_CHECKING = -1;  // 状态:校验中
    private final int CHECK_VALID = 0;   // 校验完成,合法
    private final int CHECK_UNVALID = 1; // 校验完成,非法
    private final int URL_NOT_EXIST = 2; // 校验完成,url不存在

    private Context context;

    private DBServeImpl mDBServe;

    private CheckFileManager(Context context){
        TAG = "CheckFileManager";
        // Keeping the application context means the singleton does not hold on to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        mDBServe = DBServeImpl.getInstance(context.getApplicationContext());
    }

    /**
     * Double-checked locking: only the context passed on the first call is used, and later context
     * arguments are ignored.
     */
    public static CheckFileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CheckFileManager.class) {
                if (instance == null) {
                    instance = new CheckFileManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 校验文件状态
     **/
    public void checkFileValid(ChatMsg chatMsg) {
        // Entry point for a save request; every early exit shows a toast and starts no network
        // call.
        LogUtil.i(TAG, "checkFileValid() called with: bean = [" + chatMsg + "]");
        // Free space is checked first, so nothing is requested from the server when the device
        // cannot store the file.
        if (!StorageUtil.isSystemSpaceEnough()) {
            ToastUtil.showLong(context, context.getString(R.string.string_save_out_of_memory));
            return;
        }

        // Null means the message is not a PhotoMsg or VideoMsg, or has no small picture or source.
        final CheckValidBean bean = generateCheckValidBean(chatMsg);
        if (bean == null) {
            LogUtil.i(TAG, "checkFileValid, file is not valid");
            ToastUtil.showLong(context, context.getString(R.string.string_unvalid_save_type));
            return;
        }

        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // With no current conversation, the default check runs and no save event is sent.
        if (conversation == null) {
            checkNormanFileValid(bean);
            return;
        }

        SaveFileBehavior.sendSaveFileEvent(conversation, bean.getType());
        // The gateway transfer check is used only when the message's conversation type is 4 and
        // the conversation's group type is 5; every other case uses the default check.
        if (Objects.equals(chatMsg.getConversationType(), 4)
                && Objects.equals(conversation.getGroupType(), 5)) {
            checkTransferFile(bean);
        } else {
            checkNormanFileValid(bean);
        }
    }

    /**
     * Runs the default-endpoint check and passes the result, together with the same bean, to
     * dealCheckResult; any error shows the network error toast and ends the flow.
     */
    private void checkNormanFileValid(final CheckValidBean bean) {
        CheckFileValidImpl.getInstance(context).checkValidByFileName(bean)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<CheckResult>() {
            @Override public void call(CheckResult result) {
                LogUtil.i(TAG, "result = " + result);
                dealCheckResult(result, bean);
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                LogUtil.e(TAG, "checkFileValid error, ", throwable);
                ToastUtil.showLong(context, context.getString(R.string.network_error_tip));
            }
        });
    }

    /**
     * Same handling as checkNormanFileValid, but sends the request through
     * checkTransferValidByFileName, which targets the gateway base URL.
     */
    private void checkTransferFile(final CheckValidBean bean) {
        CheckFileValidImpl.getInstance(context).checkTransferValidByFileName(bean)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<CheckResult>() {
            @Override public void call(CheckResult result) {
                LogUtil.i(TAG, "result = " + result);
                dealCheckResult(result, bean);
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                LogUtil.e(TAG, "checkFileValid error, ", throwable);
                ToastUtil.showLong(context, context.getString(R.string.network_error_tip));
            }
        });
    }


    /**
     * Applies the server verdict to the bean and decides whether the save goes ahead.
     */
    private void dealCheckResult(CheckResult result, final CheckValidBean bean) {
        LogUtil.i(TAG, "dealCheckResult, reuslt = " + result + " checkbean = " + bean);
        if (result == null) {
            LogUtil.i(TAG, "dealCheckResult, result is null");
            return;
        }
        // Server data is copied into the bean before the switch, so the download started from the
        // valid branch carries the genius number, size and size-check flag.
        bean.setGeniusNumber(result.getGeniusNumber());
        bean.setFileSize(result.getFsize());
        bean.setNeedCheckFileSize(result.isCheckFsize());
        int fileStatus = result.getFileStatus();
        // For example, status 0 goes through checkDeadLine to a download, and status 1 shows the
        // illegal toast, clears the cached file and sends an event. An unknown status such as 7
        // only shows the illegal toast and clears nothing.
        switch (fileStatus) {
            case CHECK_VALID:
                checkDeadLine(bean);
                break;
            case CHECK_UNVALID:
                ToastUtil.showLong(context, context.getString(R.string.string_illegal_file));
                deleteCachePicture(bean);
                SaveFileBehavior.sendIllegalSaveFileEvent();
                break;
            case URL_NOT_EXIST:
                ToastUtil.showLong(context, context.getString(R.string.string_url_past_due));
                break;
            case IS_CHECKING:
                ToastUtil.showLong(context, context.getString(R.string.string_file_checking));
                break;
            default:
                ToastUtil.showLong(context, context.getString(R.string.string_illegal_file));
                break;
        }

    }

    /**
     * Deletes the local copy of the file and blanks the stored download URL of the photo message,
     * also pushing that change to the server.
     */
    public void deleteCachePicture(CheckValidBean bean) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // Does nothing when the current conversation has conversation type 3 and account type 0.
        if (conversation != null && conversation.getConversationType() == 3 && conversation.getAccountType() ==0) {
            LogUtil.w(TAG, "deleteCachePicture not deal by phone");
            return;
        }

        LogUtil.i(TAG, "deleteCachePicture, CheckValidBean = " + bean);
        if (bean == null) {
            LogUtil.i(TAG, "deleteCachePicture, CheckValidBean is empty");
            return;
        }

        String localPath = bean.getLocalPath();
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.isFile()) {
                if (file.exists()) {
                    boolean deleteResult = file.delete();
                    LogUtil.i(TAG, "deleteResult = " + deleteResult);
                }
            }
        }

        // Key and deadline are kept but the URL is set to empty. Both flags are true, so
        // updatePhotoMsg also clears the stored local path and sends the update to the server.
        SmallPicSouce smallPicSouce = new SmallPicSouce();
        smallPicSouce.setKey(bean.getKey());
        smallPicSouce.setUrlDeadline(bean.getUrlDeadline());
        smallPicSouce.setDownloadUrl("");
        updatePhotoMsg(bean.getMsgId(), smallPicSouce, true, true);
    }


    /**
     * Returns null for unsupported messages; the caller treats null as an invalid save type.
     */
    private CheckValidBean generateCheckValidBean(ChatMsg chatMsg) {
        CheckValidBean checkValidBean = new CheckValidBean();
        checkValidBean.setConversationId(chatMsg.getConversationId());
        checkValidBean.setSenderImAccountId(chatMsg.getSenderImAccountId());
        checkValidBean.setConversationType(chatMsg.getConversationType());
        checkValidBean.setMsgId(chatMsg.getMsgId());
        checkValidBean.setSendMsg(chatMsg.isSendMsg());
        checkValidBean.setSenderName(chatMsg.getSenderName());
        // Every check request carries getFSize 1.
        checkValidBean.setGetFSize(1);

        setUserId(checkValidBean, chatMsg);

        if (chatMsg instanceof PhotoMsg) {
            PhotoMsg photoMsg = (PhotoMsg) chatMsg;
            SmallPicSouce smallPicSouce = photoMsg.getSmallPic();
            if (smallPicSouce == null) {
                return null;
            }
            // The resource key serves as both the file name and the key.
            checkValidBean.setFileName(smallPicSouce.getKey());
            checkValidBean.setFileUrl(smallPicSouce.getDownloadUrl());// 要下载的url
            checkValidBean.setKey(smallPicSouce.getKey());
            checkValidBean.setUrlDeadline(smallPicSouce.getUrlDeadline());//url过期时间
            checkValidBean.setLocalPath(photoMsg.getLocalPath());
            // Only photos carry a trackMd5Value; for videos it stays null.
            checkValidBean.setTrackMd5Value(photoMsg.getTrackMd5Value());
            // Within this branch, a LivePhotoMsg is typed LIVE (2) and any other PhotoMsg is typed
            // PHOTO (1).
            checkValidBean.setType(chatMsg instanceof LivePhotoMsg ? Constants.MsgSaveType.LIVE : Constants.MsgSaveType.PHOTO); // 图片
            return checkValidBean;
        } else if (chatMsg instanceof VideoMsg) {
            VideoMsg videoMsg = (VideoMsg) chatMsg;
            CloudFileResource source = videoMsg.getSource();
            if (source == null) {
                return null;
            }
            checkValidBean.setFileName(source.getKey());
            checkValidBean.setFileUrl(source.getDownloadUrl());// 要下载的url
            checkValidBean.setKey(source.getKey());
            checkValidBean.setUrlDeadline(source.getUrlDeadline());//url过期时间
            checkValidBean.setLocalPath(videoMsg.getLocalVideoPath());
            checkValidBean.setType(Constants.MsgSaveType.VIDEO); // 视频
            return checkValidBean;
        }

        return null;
    }

    /**
     * Prefers the sender's watch id. Otherwise it looks up the account by IM account id, and
     * userId stays null when no account row is found.
     */
    private void setUserId(CheckValidBean checkValidBean, ChatMsg chatMsg) {
        if (!TextUtils.isEmpty(chatMsg.getSenderWatchId())) {
            checkValidBean.setUserId(chatMsg.getSenderWatchId());
        } else {
            DbChatAccount dbAccount = DBServeImpl.getInstance(context.getApplicationContext()).queryConversationAccount(
                    chatMsg.getSenderImAccountId());
            if (dbAccount != null) {
                checkValidBean.setUserId(dbAccount.getAccountId());
            }
        }
    }

    /**
     * Compares server-synced time, not device time, with the deadline. A deadline of 0 counts as
     * expired, because any current time is at least 0, so a fresh URL is fetched.
     */
    private void checkDeadLine(CheckValidBean bean) {
        long deadLine = bean.getUrlDeadline();
        // 下载地址失效，重新获取下载地址
        if (ServerTimeSyncUtil.getCurrentMillTime(context) >= deadLine) {
            getNewUrl(bean);
        } else {
            // 直接下载
            startDownLoadd(bean);

        }
    }


    /**
     * Requests a new URL for the key with type "3" for videos and "1" for photos and live photos;
     * only the first returned resource is used.
     */
    private void getNewUrl(final CheckValidBean bean) {
        LogUtil.i(TAG, "getNewUrl, bean = " + bean);
        ChatPhotoHttpProxy proxy = new ChatPhotoHttpProxy(context);
        String type;
        if (bean.getType() == Constants.MsgSaveType.VIDEO) {
            type = "3";
        } else {
            type = "1";
        }
        final FileUrlParam fileUrlParam = new FileUrlParam(bean.getKey(), type);
        if (fileUrlParam.getType() == null) {
            fileUrlParam.setType("1");
        }
        proxy.getDownloadUrl(fileUrlParam).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<DownloadUrlVo>() {
            @Override
            public void call(DownloadUrlVo downloadUrlVo) {
                // A null reply or an empty list ends the flow with only a log line, so no download
                // starts.
                if (downloadUrlVo == null) {
                    LogUtil.i(TAG, "getNewUrl, downloadUrlVo is empty");
                    return;
                }
                List<CloudFileResource> urls = downloadUrlVo.getUrls();
                if (CollectionUtil.isEmpty(urls)
                        || urls.get(0) == null) {
                    LogUtil.i(TAG, "getNewUrl, urls is empty");
                    return;
                }

                CloudFileResource resource = urls.get(0);
                // URL, deadline and key in the bean are replaced before the download starts. The
                // database update runs after startDownLoadd has been called.
                bean.setFileUrl(resource.getDownloadUrl());//更新文件url
                bean.setUrlDeadline(resource.getUrlDeadline());// 更新url过期时间
                bean.setKey(resource.getKey());// 更新文件key
                startDownLoadd(bean);
                // 更新url到表msg数据库
                updateUrlAndDeadlineToDB(bean);
            }
        }, new Action1<Throwable>() {
            // Failures are only logged; no toast is shown here.
            @Override public void call(Throwable throwable) {
                LogUtil.e(TAG, "getDownloadUrl error", throwable);
            }
        });
    }

    /**
     * Copies the checked bean into a DownLoadBean and hands it to DownLoadImageManager.
     */
    private void startDownLoadd(CheckValidBean bean) {
        DownLoadBean downLoadBean = new DownLoadBean();
        downLoadBean.setSendMsg(bean.isSendMsg());
        downLoadBean.setUrl(bean.getFileUrl());
        downLoadBean.setLocalPath(bean.getLocalPath());
        downLoadBean.setTrackMd5Value(bean.getTrackMd5Value());
        downLoadBean.setType(bean.getType());
        downLoadBean.setSenderName(bean.getSenderName());

        downLoadBean.setKey(bean.getKey());
        downLoadBean.setUrlDeadline(bean.getUrlDeadline());
        downLoadBean.setConversationId(bean.getConversationId());
        downLoadBean.setConversationType(bean.getConversationType());
        downLoadBean.setSenderImAccountId(bean.getSenderImAccountId());
        downLoadBean.setGeniusNumber(bean.getGeniusNumber());
        downLoadBean.setFileSize(bean.getFileSize());
        downLoadBean.setNeedCheckFileSize(bean.isNeedCheckFileSize());
        // The file name is prefixed with the current time and a UUID so repeated saves of one key
        // get distinct names. For example, key abc becomes 1234_<uuid>abc, with no separator
        // between the UUID and the key.
        downLoadBean.setFileName(System.currentTimeMillis() + "_" + UUIDUtil.getUUID() + bean.getFileName());

        DownLoadImageManager.getInstance(context).downLoadFile(downLoadBean);
    }

    /**
     * 跟新url 和url deadline 到数据库
     */
    private void updateUrlAndDeadlineToDB(CheckValidBean bean) {
        // A msgId is required because updatePhotoMsg looks the message up by it.
        if (bean == null) {
            LogUtil.i(TAG, "updateUrlAndDeadlineToDB, bean is empty");
            return;
        } else if (TextUtils.isEmpty(bean.getMsgId())) {
            LogUtil.i(TAG, "updateUrlAndDeadlineToDB, msgId is empty");
            return;
        }
        LogUtil.i(TAG, "update photo msg");
        final SmallPicSouce smallPicSouce = new SmallPicSouce();
        smallPicSouce.setDownloadUrl(bean.getFileUrl());
        smallPicSouce.setUrlDeadline(bean.getUrlDeadline());
        smallPicSouce.setKey(bean.getKey());
        // Both flags are false: the refreshed URL, deadline and key are written locally only, and
        // the local path is kept.
        updatePhotoMsg(bean.getMsgId(), smallPicSouce, false, false);
    }

    /**
     * Reloads the stored row by id and converts it to a ChatMsg. The small picture is replaced
     * only when the row's message type is 105 and it converts to a PhotoMsg; any other message is
     * only logged.
     */
    private void updatePhotoMsg(String chatPhotoMsgId, SmallPicSouce smallPicSouce,
            boolean updateToServer, boolean deleteLocalPath) {
        DbChatMessage chatMessage = mDBServe.queryConversationMessage(chatPhotoMsgId);
        LogUtil.i(TAG, "chatMessage = " + chatMessage);

        if(chatMessage == null){
            return;
        }
        ChatMsg chatMsg = BeanConvert.toChatMsg(context.getApplicationContext(), chatMessage);
        if (chatMsg == null) {
            LogUtil.i(TAG, "updatePhotoLocalPathToDB, chatMsg is empty");
            return;
        }

        if (chatMessage.getMsgType() == 105 && chatMsg instanceof PhotoMsg) {
            PhotoMsg photoMsg = (PhotoMsg) chatMsg;
            photoMsg.setSmallPic(smallPicSouce);
            if (deleteLocalPath) {
                // Nulling the local path keeps the message from pointing at a file that
                // deleteCachePicture has just removed.
                photoMsg.setLocalPath(null);
            }
            IChatPhotoServe serve = new ChatPhotoServeImpl(context.getApplicationContext());
            LogUtil.i(TAG, "prepare update photoMsg,photoMsg = " + photoMsg);
            serve.updatePhotoMsgToDB(photoMsg, updateToServer);
        }else{
            LogUtil.i(TAG,"generatePhotoMsg, chatMsg type error");
        }
    }

}

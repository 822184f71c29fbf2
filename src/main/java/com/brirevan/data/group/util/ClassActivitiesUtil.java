/*
 * Supports class-activity push messages. It gates the feature behind a function flag and a module
 * switch, opens the activity a message names, and posts system notifications whose tap opens the
 * message's notice activity. Target activities are found by matching a name fragment against the
 * app's declared activities and loading the class by reflection. Picture messages flow through
 * downloadZip, then checkMd5AndDecompress, which verifies the MD5, unzips into the message's local
 * directory, deletes the zip and posts the message on EventBus when unpacking succeeded. A static
 * list of in-flight zip names, guarded by the class lock, keeps the same zip from being fetched
 * twice at once.
 */
package com.brirevan.data.group.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.data.group.R;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ClassPushBaseMsg;
import com.brirevan.msg.bean.ClassPushJustTextMsg;
import com.brirevan.msg.bean.ClassPushWithPicMsg;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.ZipUtils;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ClassActivitiesUtil {

    private static final String TAG = "C_ACT_ClassActivitiesUtil";

    /**
     * True only when the function list reports support and the module switch is open. The switch
     * counts as closed when it has no stored value.
     */
    public static boolean isClassActivitiesEnabled(Context context){
        boolean supportGz = FuncUtil.supportClassActivities();
        LogUtil.i(TAG, "FuncUtil support = " + supportGz);

        if (!supportGz) {
            return false;
        }

        boolean addClassActivities = ModuleSwitchUtil
                .isSwitchOpen(context, 2275, false);

        LogUtil.i(TAG, "addClassActivities open = " + addClassActivities);

        return addClassActivities;
    }

    /**
     * Opens the activity named by msg.getActivityName(); a closed function switch, which defaults
     * to open, shows a toast instead. The jump is recorded only when a matching class was found.
     * start_type 1 marks this direct launch, while buildContentIntent uses 2 for notification
     * taps.
     */
    public static void openClassActivity(Context context, ClassPushBaseMsg msg) {
        if (!WeiChatFunSwitchUtil
                .isFunSwitchOpen(context, "com.brirevan.weichat.classactivities", true)) {
            ToastUtil.showShort(context, context.getString(R.string.function_forbid_toast));
            return;
        }


        Intent intent = buildActivityIntent(context, msg.getActivityName(), msg);
        if (intent != null) {
            intent.putExtra("start_type", 1);
            GroupBigDataSender.saveJumpRecord(context, msg);
            context.startActivity(intent);
        }
    }

    /**
     * Builds an explicit Intent for the first declared activity whose name contains the fragment,
     * or returns null when none matches. FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start
     * it. The message's IM dialog id is carried as the conversationId extra, the same key
     * findConversation reads.
     */
    private static Intent buildActivityIntent(Context context, String activityActionName, ClassPushBaseMsg msg){
        long s = System.currentTimeMillis();

        Class clazz = findActivityClass(context, activityActionName);

        LogUtil.d(TAG, "getActivityIntent --> " + clazz +" , 耗时 = "+(System.currentTimeMillis() - s));

        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("conversationId", msg.getImDialogId());
            return intent;
        } else {
            return null;
        }
    }


    /**
     * Scans the app's own manifest activities in declaration order and returns the first whose
     * fully qualified name contains the fragment by substring. For example, "Detail" matches both
     * x.DetailActivity and x.NoticeDetailActivity, and the earlier one declared wins. Any
     * exception is logged and yields null.
     */
    private static Class findActivityClass(Context context, String activityActionName){
        if (activityActionName == null) {
            return null;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            ActivityInfo[] activities = packageInfo.activities;

            for (int i = 0; i < activities.length; i++) {
                ActivityInfo activityInfo = activities[i];
                if (activityInfo.name.contains(activityActionName)) {
                    Class clazz = Class.forName(activityInfo.name);
                    LogUtil.i(TAG, "找到 目标 activity = "+clazz);
                    return clazz;
                }

            }
        } catch (Exception e) {
            LogUtil.w(TAG, "检索activity 异常 = "+e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a system notification for a text-only push and drops messages without content. The
     * notification id is the dialog id cast to int, so a later notice for the same dialog replaces
     * the earlier one.
     */
    public static void showTextNotice(Context context, ClassPushJustTextMsg msg){
        LogUtil.d(TAG, "showNotice --> " + msg);

        String noticeContent = msg.getNoticeContent();
        if (noticeContent == null) {
            LogUtil.e(TAG, "getNoticeContent = null , return !");
            return;
        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "showNotice: manager is null.");
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String title = msg.getNoticeName() == null ? context
                .getString(R.string.class_activities) : msg.getNoticeName();
        builder.setContentTitle(title);
        builder.setTicker(context.getString(R.string.wei_chat_one_chat_msg));
        builder.setContentText(noticeContent);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_chat_activity_large));
        builder.setSmallIcon(R.drawable.ic_chat_activity_large);
        builder.setWhen(SystemDateUtil.getCurrentTime());
        builder.setAutoCancel(true);
        // Can be null when no notice activity matches, and the notification then has no tap
        // action.
        builder.setContentIntent(buildContentIntent(context, msg));

        manager.notify((int) msg.getImDialogId(), builder.build());

        LogUtil.d(TAG, "showNotice done");
    }

    /**
     * Builds the same notification as showTextNotice; it does not reference the downloaded
     * pictures.
     */
    public static void showPicNotice(Context context, ClassPushWithPicMsg msg){
        LogUtil.d(TAG, "showNotice --> " + msg);

        String noticeContent = msg.getNoticeContent();
        if (noticeContent == null) {
            LogUtil.e(TAG, "getNoticeContent = null , return !");
            return;
        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "showNotice: manager is null.");
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String title = msg.getNoticeName() == null ? context
                .getString(R.string.class_activities) : msg.getNoticeName();
        builder.setContentTitle(title);
        builder.setTicker(context.getString(R.string.wei_chat_one_chat_msg));
        builder.setContentText(noticeContent);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_chat_activity_large));
        builder.setSmallIcon(R.drawable.ic_chat_activity_large);
        builder.setWhen(SystemDateUtil.getCurrentTime());
        builder.setAutoCancel(true);
        builder.setContentIntent(buildContentIntent(context, msg));

        manager.notify((int) msg.getImDialogId(), builder.build());

        LogUtil.d(TAG, "showNotice done");
    }


    /**
     * Wraps the notice-activity Intent with start_type 2. PendingIntents for the same target
     * activity are matched regardless of extras. With the fixed request code 1 and
     * FLAG_UPDATE_CURRENT, a newer notification therefore replaces the extras of an older one for
     * that activity.
     */
    private static PendingIntent buildContentIntent(Context context, ClassPushBaseMsg msg){
        Intent contentIntent = buildActivityIntent(context, msg.getNoticeActivityName(), msg);
        if (contentIntent == null) {
            return null;
        }
        contentIntent.putExtra("start_type", 2);

        return PendingIntent.getActivity(context, 1, contentIntent,
                PendingIntent
                        .FLAG_UPDATE_CURRENT);
    }



    /**
     * Derives the per-message picture directory as the picture root plus a separator plus
     * getMsgDirName(url). For example, a url ending in /abc123.zip gives <root>/abc123. Returns
     * null for an empty url, and creates the root directory as a side effect.
     */
    public static String getLocalPicDirPath(ClassPushWithPicMsg msg){
        String url = msg.getZipUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String rootPath = getPicRootDirPath(); //  SDCard/ClsActPushPic
        String dirName = getMsgDirName(url);

        String localPath = rootPath + File.separator + dirName;

        LogUtil.d(TAG, "getLocalPicDirPath dirPath = "+localPath);

        return localPath;
    }

    /**
     * 取 url 最后一段，去掉第一个 "." 及其后的部分，作为本地目录名
     * @param url 远程的zip压缩包 地址
     */
    private static String getMsgDirName(String url){
        // With no separator, lastIndexOf gives -1 and the whole url is kept. The cut is at the
        // first dot, so "a.b.zip" becomes "a".
        int index = url.lastIndexOf(File.separator);
        String name = url.substring(index + 1);
        if (name.contains(".")) {
            name = name.substring(0, name.indexOf("."));
        }
        LogUtil.i(TAG, "getMsgDirName zipUrl = "+url +" , dirName = "+name);
        return name;
    }


    /**
     * Only the last directory level is created with mkdir, so this relies on the SDCardUtils root
     * already existing. The mkdir result is only logged, and the path is returned either way.
     */
    private static String getPicRootDirPath(){
        String dirPath = SDCardUtils.getRootPath() + "ClsActPushPic";
        File rootDir = new File(dirPath);
        if (!rootDir.exists()) {
            boolean mkdir = rootDir.mkdir();
            LogUtil.d(TAG, "create root dir first = "+mkdir);
        }
        return dirPath;
    }

    /**
     * Starts a picture zip download unless the unpacked directory or the zip already exists, or
     * the same zip name is already in flight. The file is saved as <root>/<name>.zip. On error the
     * partial file is deleted and the name released; on finish checkMd5AndDecompress releases it.
     * msg.getLocalDirPath() must be non-null, since new File(null) throws.
     */
    public static void downloadZip(Context context, final ClassPushWithPicMsg msg) {
        String url = msg.getZipUrl();
        LogUtil.d(TAG, "downloadZip --> url = " + url);
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "downloadZip error , url is empty , return !");
            return;
        }

        File dir = new File(msg.getLocalDirPath());
        File zip = getZipFile(msg);
        if (dir.exists() || zip.exists()) {
            LogUtil.i(TAG, "dir or zip exists , return !");
            return;
        }


        final String rootDir = getPicRootDirPath();
        final String zipName = getZipFileName(url);

        // Check and add happen under one lock, so two callers cannot both start the same zip;
        // every later removal uses the same lock.
        synchronized (ClassActivitiesUtil.class) {
            LogUtil.d(TAG, "downloadZip ---> " + zipName);

            if (downloadingZipNames.contains(zipName)) {
                LogUtil.w(TAG, zipName + " already downloading , return !");
                return;
            }

            downloadingZipNames.add(zipName);
            LogUtil.d(TAG, "begin download " + zipName);
        }



        ICloudService.downLoadForFile(context, url, rootDir, zipName, new ICloudManager.OnDownLoadListener() {
            @Override
            public void onProgress(long current, long size) {
                if (current >= size) {
                    LogUtil.i(TAG, "download Completed , size = " + current);
                }
            }

            @Override
            public void onError(int errCode, String errorString) {

                // Removes any partially written zip, so a later downloadZip call does not see it
                // and skip the download.
                boolean delete = deleteZipFile(rootDir, zipName);
                LogUtil.e(TAG, "download errorCode = " + errCode + " , errorString = " + errorString
                        + " , so delZipFile = " + delete);

                synchronized (ClassActivitiesUtil.class) {
                    downloadingZipNames.remove(zipName);
                }
            }

            @Override
            public void onFinish(byte[] body) {
                // The body bytes are ignored; verification reads the zip from rootDir/zipName on
                // disk.
                checkMd5AndDecompress(msg);
            }
        });
    }


    /**
     * Holds zip names that are being downloaded or unpacked. A name is removed on download error,
     * or when checkMd5AndDecompress completes or fails. All access happens inside
     * synchronized(ClassActivitiesUtil.class).
     */
    private static volatile List<String> downloadingZipNames = new ArrayList<>();

    private static String getZipFileName(String zipUrl){
        return getMsgDirName(zipUrl)+".zip";
    }


    /**
     * With no scheduler set, this runs on the calling thread. A hash mismatch deletes the zip and
     * emits false, which still completes and releases the name. A match unpacks and emits the
     * unzip result, and only true posts msg on EventBus. A thrown exception deletes both the zip
     * and the unpacked directory before releasing the name.
     */
    private static void checkMd5AndDecompress(final ClassPushWithPicMsg msg){

        Observable.just(msg)
                .map(new Func1<ClassPushWithPicMsg, Boolean>() {
                    @Override
                    public Boolean call(ClassPushWithPicMsg msg) {
                        return isMd5Match(msg);
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean md5Match) {
                        boolean ret = false;
                        if (!md5Match) {
                            boolean delZip = deleteZip(msg);
                            LogUtil.e(TAG, "zip file md5 doesn't match , del = "+delZip);
                        }else {
                            ret = decompressPicZip(msg);
                        }
                        return ret;
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "checkMd5AndDecompress done");
                        synchronized (ClassActivitiesUtil.class) {
                            downloadingZipNames.remove(getZipFileName(msg.getZipUrl()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        boolean delZip = deleteZip(msg);
                        boolean clearNewDir = clearNewDir(msg);

                        LogUtil.e(TAG, "checkMd5AndDecompress error = "+e
                                +" , delZip = "+delZip
                                +" , clearNewDir = "+clearNewDir);
                        e.printStackTrace();

                        synchronized (ClassActivitiesUtil.class) {
                            downloadingZipNames.remove(getZipFileName(msg.getZipUrl()));
                        }
                    }

                    @Override
                    public void onNext(Boolean refresh) {
                        LogUtil.d(TAG, "refreshPic = " + refresh); //  刷新成功 ，回调activity
                        if (refresh) {
                            EventBus.getDefault().post(msg);
                        }
                    }
                });
    }


    private static boolean clearNewDir(ClassPushWithPicMsg msg){
        return FileUtils.delete(msg.getLocalDirPath());
    }


    /**
     * Compares case-insensitively, so upper- or lower-case hex from the server both match. A
     * failed hash gives "0" and a null remote md5 gives false, so either fails the check.
     */
    public static boolean isMd5Match(ClassPushWithPicMsg msg ){
        String localMd5 = computeMd5(getZipFile(msg));

        String remoteMd5 = msg.getMd5();

        LogUtil.d(TAG, "localMd5 = " + localMd5 + " , remoteMd5 = " + remoteMd5);

        return localMd5.equalsIgnoreCase(remoteMd5);
    }

    /**
     * Points at the same <root>/<name>.zip path that downloadZip hands to the cloud service, and
     * creates the root directory if needed.
     */
    private static File getZipFile(ClassPushWithPicMsg msg){
        return new File(getPicRootDirPath()+File.separator+getZipFileName(msg.getZipUrl()));
    }

    /**
     * Streams the file through MD5 in 1 MiB chunks and renders the 16-byte digest as 32 lowercase
     * hex characters. Any failure, such as a missing file, returns "0".
     */
    private static String computeMd5(File file) {
        MessageDigest messageDigest;
        InputStream inputStream = null;
        String valueStr = "0";
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            byte buffer[] = new byte[1024 * 1024 ]; //  1M
            int len ;
            while ((len = inputStream.read(buffer)) != -1){
                messageDigest.update(buffer, 0, len);
            }
            byte[] digest = messageDigest.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns byte -1 into "ff" rather than "ffffffff". Single-digit
                // values get a leading zero, so 0x0a becomes "0a".
                String hex = Integer.toHexString(digest[i] & 0xFF);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            valueStr = sb.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "Compute MD5 Error = " + e.toString());
            valueStr = "0";
        }finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "file close error = " + e);
                    e.printStackTrace();
                }
            }
        }
        return valueStr;
    }



    private static boolean deleteZipFile(String rootDirPath, String zipName){
        return FileUtils.deleteFile(new File(rootDirPath, zipName));
    }

    private static boolean deleteZip(ClassPushWithPicMsg msg){
        String rootDir = getPicRootDirPath();
        String zipName = getZipFileName(msg.getZipUrl());

        return deleteZipFile(rootDir, zipName);
    }

    /**
     * 解压 接收到的zip文件
     */
    private static boolean decompressPicZip(ClassPushWithPicMsg msg){
        boolean unzipFile = unzipFile(msg);
        if (!unzipFile) {
            LogUtil.e(TAG, "decompressPicZipFile error , return !");
            return false;
        }
        LogUtil.d(TAG, "decompressZip done !");
        return true;
    }

    /**
     * Unpacks into msg.getLocalDirPath() and removes that directory on IOException. The zip is
     * deleted after success or IOException, so no stale zip blocks the next downloadZip. Returns
     * ZipUtils.unzip's result, or false on IOException.
     */
    public static boolean unzipFile(ClassPushWithPicMsg msg) {
        File file = getZipFile(msg);

        boolean unzip = false;
        try {
            unzip = ZipUtils.unzip(file, new File(msg.getLocalDirPath()));
        } catch (IOException e) {
            LogUtil.e(TAG, "unzipFile error = " + e);
            e.printStackTrace();
            clearNewDir(msg);
        }

        boolean delZip = deleteZip(msg);
        LogUtil.d(TAG, "after decompress , common del zipFile = " + delZip);

        return unzip;
    }


    /**
     * Sorts the directory's entries into a 3-slot array: index 0 holds a .png, 1 a .json and 2 a
     * subdirectory. Unmatched slots stay null, and with repeats the last one listed wins. Returns
     * null when the path is missing or not a directory.
     */
    public static File[] listPicFiles(ClassPushWithPicMsg msg){
        File dir = new File(msg.getLocalDirPath());
        if(dir.exists() == false){
            return null;
        }
        if(dir.isDirectory() == false){
            return null;
        }

        File[] picFiles = new File[3];

        File[] files = dir.listFiles();
        for (File file : files) {
            if (file != null) {
                if (file.isDirectory()) { // 文件夹
                    picFiles[2] = file;
                } else if (file.getName().endsWith(".png")) { // png 图片
                    picFiles[0] = file;
                } else if (file.getName().endsWith(".json")) { // json 文件
                    picFiles[1] = file;
                } else { // 其他未知
                    LogUtil.w(TAG, "unknown file = " + file);
                }
            }
        }

        return picFiles;
    }


    /**
     * Queries conversations with conversationType 4 and groupType 2, then returns the one matching
     * the Intent's conversationId extra. When the extra is absent it returns the first row. With
     * rows 7 and 9, extra 9 gives the second row, extra 8 gives null, and no rows gives null.
     */
    public static DbChatConversation findConversation(
            DataAccessDelegate<DbChatConversation> conversationDataAccess, Intent intent) {

        Map<String, Object> whereParams = new HashMap<>();
        whereParams.put("conversationType", 4);
        whereParams.put("groupType", 2);

        List<DbChatConversation> conversationList = conversationDataAccess
                .queryByMap(whereParams);

        if (CollectionUtil.isEmpty(conversationList)) {
            return null;
        }

        DbChatConversation findConversation = null;

        long conversationId = intent.getLongExtra("conversationId", -1);

        LogUtil.d(TAG, "conversationId = " + conversationId);

        if (conversationId == -1) { // 未传 conversationId 时取第一个
            findConversation = conversationList.get(0);
        } else {
            for (DbChatConversation conversation : conversationList) {
                if (conversation.getConversationId() == conversationId) {
                    findConversation = conversation;
                    break;
                }
            }
        }
        return findConversation;

    }

}

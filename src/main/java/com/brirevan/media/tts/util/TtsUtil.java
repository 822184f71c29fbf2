/*
 * Prepares text messages for text-to-speech playback. Text passes isValidText, is cut into
 * TextToVoiceBean segments of at most 40 characters, and each segment is looked up in an
 * external-storage cache of PCM files named by the MD5 of its text. Synthesis requests are built
 * as a URI whose voice settings come from the TtsPcmStorageLimit singleton, plus an MD5 sign over
 * a timestamp. The cache is trimmed oldest-first once it passes a configured size, and it is
 * emptied when the system reports low space.
 */
package com.brirevan.media.tts.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.bean.util.ToastUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.media.R;
import com.brirevan.media.tts.bean.TextToVoiceBean;
import com.brirevan.media.tts.bean.TtsPcmStorageLimit;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.utils.encode.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 语音工具包
 */
public class TtsUtil {
    private static final String TAG = "weichat_tts_TtsUtil";

    /**
     * 文本超出阈值则分段
     */
    private static final int TEXT_SEGMENT_LENGTH = 40;


    /**
     * tts缓存目录上限, 缓存上限 30m
     */
    private static final long MAX_CACHE_SIZE = 30 * 1024 * 1024;

    /**
     * Set on the first getMediaVolume call and reused after that; it comes from the application
     * context so the static field does not keep a short-lived context alive.
     */
    private static AudioManager audioManager = null;


    /**
     * 判断文本是否超出阈值
     *
     * @param content 文本
     * @return boolean  true: 超出阈值
     */
    public static boolean isOverSegmentLength(String content) {
        // The check is strictly greater than, so text of exactly 40 characters stays in one piece.
        return content.length() > TEXT_SEGMENT_LENGTH;
    }

    /**
     * 将消息实体切分为TtsMsgBean集合
     *
     * @param textMsg 消息实体
     * @return List<TextToVoiceBean>  切分后的ttsMsgBean实体
     */
    public static List<TextToVoiceBean> splitIntoSegments(TextMsg textMsg) {
        String textContent = textMsg.getText();
        int maxLength = TEXT_SEGMENT_LENGTH;
        // The count is a ceiling division. For 95 characters it is 95 / 40 = 2, plus 1 for the
        // remainder of 15, giving 3 segments: 0–40, 40–80 and 80–95. These are numbered 1 to 3
        // through currentIndex, and each carries a count of 3. Empty text gives 0 and an empty
        // list.
        int segmentsCount = textMsg.getText().length() / maxLength + ((textMsg.getText().length() % maxLength > 0) ? 1 : 0);
        int currentIndex = 0;
        List<TextToVoiceBean> segments = new ArrayList<>();
        for (int i = 0; i < textContent.length(); i += maxLength) {
            currentIndex++;
            String subStr = textContent.substring(i, Math.min(textContent.length(), i + maxLength));
            TextToVoiceBean textToVoiceBean = new TextToVoiceBean();
            textToVoiceBean.setMsgId(textMsg.getMsgId());
            textToVoiceBean.setMsgConent(subStr);
            textToVoiceBean.setCountIndex(segmentsCount);
            textToVoiceBean.setNeedSplit(true);
            textToVoiceBean.setCurrentIndex(currentIndex);
            segments.add(textToVoiceBean);
        }
        return segments;
    }

    /**
     * 消息实体转换
     *
     * @param msg 消息实体
     * @return TextToVoiceBean  转换后的实体
     */
    public static TextToVoiceBean toVoiceBean(TextMsg msg) {
        // Only the text and the message id are copied; the segment fields that splitIntoSegments
        // fills are not set.
        TextToVoiceBean textToVoiceBean = new TextToVoiceBean();
        textToVoiceBean.setMsgConent(msg.getText());
        textToVoiceBean.setMsgId(msg.getMsgId());
        return textToVoiceBean;
    }

    /**
     * The lookup key is the MD5 of the bean's exact text, so identical segments from different
     * messages share one cached file. On a hit, the path is stored on the bean before returning
     * true.
     */
    public static boolean loadCachedPcm(Context context, TextToVoiceBean bean) {
        String cacheDir = getTtsCacheDir(context);
        String cachePath = findCachedFile(MD5Util.encode(bean.getMsgConent()), cacheDir);
        if (!TextUtils.isEmpty(cachePath)) {
            LogUtil.d(TAG, "当前文本" + bean.getMsgConent() + "有缓存 = " + cachePath);
            bean.setPcmFilePath(cachePath);
            return true;
        } else {
            LogUtil.d(TAG, "当前文本" + bean.getMsgConent() + "无缓存");
            return false;
        }
    }

    /**
     * 查找缓存文件
     *
     * @param md5      合成语音id
     * @param filePath 指定路径
     * @return String  查找到的文件路径
     */
    public static String findCachedFile(String md5, String filePath) {
        // Returns the absolute path of the first direct child named <md5>.pcm. It returns null
        // when the path is not a directory, cannot be listed or holds no match. As a side effect,
        // every non-.pcm entry the scan passes is deleted.
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return null;
            for (File child : children) {
                String fileName = child.getName();
                //避免同路径下存放的其他文件干扰
                if (!fileName.endsWith(".pcm")) {
                    child.delete(); //防止异常导致合成后转换出错的数据堆积
                    continue;
                }
                //不是固定命名类型则返回null
                if (fileName.indexOf(".") == -1) return null;
                String tarFileMd5 = fileName.substring(0, fileName.indexOf("."));
                // The name is cut at its first dot, so "abc.pcm" compares as "abc". The comparison
                // is case-sensitive, so the hash must use the same letter case as the stored
                // names.
                if (md5.equals(tarFileMd5)) {
                    return child.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * 获取tss缓存目录的绝对路径
     */
    public static String getTtsCacheDir(Context context) {
        // The trailing separator lets callers use the result directly as a directory prefix.
        String extFileDir = context.getExternalFilesDir("ttsPcm") + File.separator;
        return extFileDir;
    }


    // Uri全路径 scheme + authority + path + query
    public static Uri.Builder buildTtsUri(Context context, String text) {
        // The result is an unbuilt builder, so callers can still add parameters before calling
        // build().
        String pcmSpeakerId = TtsPcmStorageLimit.getInstance(context).getSpeaker();
        String speed = TtsPcmStorageLimit.getInstance(context).getSpeed();
        String pitch = TtsPcmStorageLimit.getInstance(context).getPitch();
        String volume = TtsPcmStorageLimit.getInstance(context).getVolume();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("openapi-slp.heytapmobi.com")
                .appendPath("synctts")
                .appendPath("tts")
                .appendPath("rest")
                .appendQueryParameter("inText", text)
                .appendQueryParameter("speakerId", pcmSpeakerId)
                .appendQueryParameter("encoding", "1")
                .appendQueryParameter("speed", speed)
                .appendQueryParameter("volume", volume)
                .appendQueryParameter("pitch", pitch);
        return builder;
    }

    // 基于时间戳参数生成sign签名
    public static String buildSign(long timeStr) {
        String unionAppParams = "appKey=YOUR_APP_KEY&secretKey=YOUR_SECRET_KEY&time=" + timeStr;
        // The sign is the lowercase MD5 of the fixed parameters followed by the timestamp, so one
        // time value always gives the same sign.
        String sign = MD5Util.encode(unionAppParams).toLowerCase();
        return sign;
    }

    /**
     * 缓存清理， 缓存过大进行清理
     *
     * @param context 上下文
     */
    public static void trimCache(Context context) {
        final File dir = new File(getTtsCacheDir(context));
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        long cacheSize = StorageUtil.getFolderSize(getTtsCacheDir(context));
        LogUtil.d("weichat_tts_" + TAG, "当前tts目录总大小：" + cacheSize / 1024 + "KB");
        // Both thresholds are in megabytes and are converted to bytes here. Trimming starts only
        // at the upper limit and stops at the lower remain limit, so each pass frees a block of
        // space. For example, with limits of 30 and 20, a 32 MB folder loses its oldest files
        // until at most 20 MB is left.
        if (cacheSize < TtsPcmStorageLimit.getInstance(context).getDefaultLimit() * 1024 * 1024) {
            // 未达到上限, 则不清理
            return;
        }
        // 进行清理，按时间从旧到新删除文件
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by ascending last-modified time puts the oldest files first, so deletion runs
        // from oldest to newest.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return compareByLastModified(lhs, rhs);
            }

            public int compareByLastModified(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        for (File file : files) {
            if (cacheSize <= (TtsPcmStorageLimit.getInstance(context).getDefaultRemainLimit() * 1024 * 1024)) {
                return;
            }
            // The size is checked before each deletion and reduced by each file's length, so the
            // loop stops once the estimate reaches the remain limit or the files run out.
            cacheSize -= file.length();
            file.delete();
        }
    }

    /**
     * 文本内容是否允许合成
     *
     * @param msgContent 文本
     * @return boolean   true: 允许合成
     */
    public static boolean isValidText(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return false;
        }
        int currentIndex = 0;
        // Line breaks are stripped first because "." in the pattern does not match them, so a line
        // break would make matches() fail even when a wanted character is present.
        final String formatMsg = msgContent.replace("\r", "").replace("\n", "");
        while (currentIndex < formatMsg.length()) {
            final String subStr = formatMsg.substring(currentIndex, Math.min(formatMsg.length(), currentIndex + TEXT_SEGMENT_LENGTH));
            //判断是否包含中文、 字母和数字
            final boolean matches = subStr.matches(".*[\\u4e00-\\u9fa5a-zA-Z0-9].*");
            if (matches) {
                LogUtil.d(TAG, "匹配成功......");
                return true;
            }
            currentIndex += TEXT_SEGMENT_LENGTH;
        }
        LogUtil.d(TAG, "匹配失败......");
        return false;
    }

    public static int getMediaVolume(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // A value of 0 means the music stream is muted.
        int volume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        return volume;
    }

    /**
     * 音量为0提示
     */
    public static void warnIfVolumeLow(Context context) {
        int volume = getMediaVolume(context);
        if (volume == 0) {
            ToastUtil.showShort(context, R.string.tts_voice_low);
        }
    }

    /**
     * 检查存储空间
     *
     * @return 是否足够
     */
    public static boolean checkStorageSpace(Context context) {
        // When space is low, the user is told playback failed, each direct child of the cache is
        // deleted, and then the folder itself is deleted. Errors are only logged, and false is
        // returned either way.
        if (!StorageUtil.isSystemSpaceEnough()) {
            ToastUtil.showShort(context, R.string.play_fail);
            try {
                File file = new File(TtsUtil.getTtsCacheDir(context));
                if (file.exists()) {
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            child.delete();
                        }
                    }
                    file.delete();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "checkExternalFileSize: ", e);
            }
            return false;
        }
        return true;
    }
}

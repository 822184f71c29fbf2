/*
 * Opens a video-capture screen for the current chat conversation and arranges for the result to
 * lead back to ChatActivity. startRecordVideoActivity moves to a background thread. There,
 * dealStartRecordVideoActivity reads the conversation from ConversationManager and builds an
 * ACTION_VIDEO_CAPTURE intent carrying duration and encoding extras. These extras come from stored
 * record parameters or from SharedManager defaults. It also logs statistics, then posts back to
 * the UI thread. realStartRecordActivityForResult then starts capture with request code 3, through
 * the fragment if one is given, otherwise through the context when it is an Activity.
 */
package com.brirevan.chat.message.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.bigdata.VideoBehavior;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.common.data.constant.VideoRecordParamConstant;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.group.bigdata.homeworktransfer.HomeworkTransferBigDataSender;
import com.brirevan.deal.message.bean.DbVideoRecordParam;
import com.brirevan.deal.message.serve.VideoRecordParamServeImpl;
import com.brirevan.deal.message.serve.interfaces.IVideoRecordParamDbServe;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

public class VideoUtil {

    private static final String TAG = "VideoUtil";

    /**
     * 方法描述：启动录像界面，并获取结果，录制后跳转到ChatActivity
     *
     * @param context
     * @param fragment {@link #dealStartRecordVideoActivity}
     */
    public static void startRecordVideoActivity(final Context context, final Fragment fragment, final int theWayToRecordVideo) {
        // Preferences and the parameter database are read off the main thread. The activity start
        // itself is posted back to the UI thread at the end of dealStartRecordVideoActivity.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                dealStartRecordVideoActivity(context, fragment, theWayToRecordVideo);
            }
        });
    }

    private static void dealStartRecordVideoActivity(final Context context, final Fragment fragment,
                                                     final int theWayToRecordVideo) {
        // The conversation is read when the background task runs, not when the caller asked. If it
        // is null, nothing is launched and only a log line records why.
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation == null) {
            LogUtil.e(TAG, "startRecordVideoActivity: dbChatConversation is null.");
            return;
        }

        Intent intent = new Intent();
        // On the capture intent this extra is just the integer 1. The conversation itself travels
        // as JSON inside the target intent built below.
        intent.putExtra("dbConversation", 1);
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        // 录制时间限制
        long lDuration = SharedManager.getInstance(context.getApplicationContext())
                .getLong(VideoRecordParamConstant.DURATION, VideoRecordParamConstant.DEF_DURATION);
        // Group type 5 reads a separate preference key whose default is two minutes (2 * 60 * 1000
        // = 120000). All other types keep the general DURATION value read above.
        if (5 == dbChatConversation.getGroupType()) {
            lDuration = SharedManager.getInstance(context.getApplicationContext())
                    .getLong(VideoRecordParamConstant.HOMEWORK_TRANSFER_DURATION, 2 * 60 * 1000L);
        }
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, lDuration);
        // 设置取消发送文本
        intent.putExtra("com.brirevan.camera.LEFT_BUTTON_TEXT", context.getString(R.string.cancel));
        // 设置发送文本
        intent.putExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT", context.getString(R.string.send));
        // 录制视频相关参数
        IVideoRecordParamDbServe videoRecordParamDbServe = new VideoRecordParamServeImpl(context);
        if (dbChatConversation == null) {
            LogUtil.d(TAG, "startRecordVideoActivity : getConversation null");
            return;
        }
        // Stored parameters are looked up by a type derived from the conversation. When nothing is
        // stored, each field falls back to a SharedManager value, and from there to a constant or
        // a context-dependent default.
        DbVideoRecordParam videoRecordParam = videoRecordParamDbServe.getVideoRecordParam(
                ChatVideoUtil.getRecordParamType(dbChatConversation));
        if (videoRecordParam == null) {
            videoRecordParam = new DbVideoRecordParam();
            SharedManager sp = SharedManager.getInstance(WeiChatApp.getAppContext());
            videoRecordParam.setBitRate(sp.getInt(VideoRecordParamConstant.BIT_RATE,
                    VideoRecordParamConstant.DEF_BIT_RATE));
            videoRecordParam.setFrameRate(sp.getInt(VideoRecordParamConstant.FRAME_RATE,
                    VideoRecordParamConstant.getDefFrameRate(context)));
            videoRecordParam.setRecordWidth(sp.getInt(VideoRecordParamConstant.RECORD_WIDTH,
                    VideoRecordParamConstant.getDefRecordWidth(context)));
            videoRecordParam.setRecordHeight(sp.getInt(VideoRecordParamConstant.RECORD_HEIGHT,
                    VideoRecordParamConstant.getDefRecordHeight(context)));
            videoRecordParam.setDuration(sp.getLong(VideoRecordParamConstant.DURATION,
                    VideoRecordParamConstant.DEF_DURATION));
            videoRecordParam.setAudioBitRate(sp.getInt(VideoRecordParamConstant.AUDIO_BIT_RATE,
                    VideoRecordParamConstant.DEF_AUDIO_BIT_RATE));
            videoRecordParam.setAudioSampleRate(sp.getInt(VideoRecordParamConstant.AUDIO_SAMPLING_RATE,
                    VideoRecordParamConstant.DEF_AUDIO_SAMPLING_RATE));
        }
        intent.putExtra(VideoRecordParamConstant.FRAME_RATE, videoRecordParam.getFrameRate());
        intent.putExtra(VideoRecordParamConstant.BIT_RATE, videoRecordParam.getBitRate());
        intent.putExtra(VideoRecordParamConstant.RECORD_HEIGHT, videoRecordParam.getRecordHeight());
        intent.putExtra(VideoRecordParamConstant.RECORD_WIDTH, videoRecordParam.getRecordWidth());
        // For group type 5 this repeats the limit chosen above. Otherwise it sends the stored
        // parameter's own duration, which need not equal the value passed as EXTRA_DURATION_LIMIT.
        intent.putExtra(VideoRecordParamConstant.DURATION, 5 == dbChatConversation.getGroupType() ? lDuration : videoRecordParam.getDuration());
        intent.putExtra(VideoRecordParamConstant.AUDIO_BIT_RATE, videoRecordParam.getAudioBitRate());
        intent.putExtra(VideoRecordParamConstant.AUDIO_SAMPLING_RATE, videoRecordParam.getAudioSampleRate());

        // 设置想录制后的跳转界面
        Intent toIntent = new Intent(context, ChatActivity.class);
        // The target intent carries the conversation as JSON and REQUEST 3, the same number used
        // as the request code below. FLAG_ACTIVITY_SINGLE_TOP lets a ChatActivity already on top
        // receive the intent instead of a new instance being created.
        toIntent.putExtra("dbConversation", JSONUtil.toJSON(dbChatConversation));
        toIntent.putExtra("targetApp", ChatActivity.class.getSimpleName());
        toIntent.putExtra("REQUEST", 3);
        toIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // toURI turns the intent into a string so it fits in a string extra; Intent.parseUri can
        // rebuild it from that string.
        intent.putExtra("targetIntent", toIntent.toURI());

        // Any negative value skips the behaviour log, so the capture can be launched without
        // recording how it was triggered.
        if (theWayToRecordVideo >= 0) {
            VideoBehavior.theWayToRecordVideo(context, theWayToRecordVideo);
        }

        if (5 == dbChatConversation.getGroupType()) {
            HomeworkTransferBigDataSender.clickRecordVideo(context.getApplicationContext(), System.currentTimeMillis());
        }

        // startActivityForResult has to run on the main thread. The intent built above is captured
        // by the lambda unchanged.
        HandlerUtil.runOnUIThread(() -> realStartRecordActivityForResult(intent, context, fragment));
    }

    private static void realStartRecordActivityForResult(Intent intent, Context context, Fragment fragment) {
        try {
            // A fragment takes priority, so the result reaches its onActivityResult. If there is
            // no fragment and the context is not an Activity, nothing is started.
            if (fragment != null) {
                fragment.startActivityForResult(intent, 3);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The start is delayed by two thread hops, so the Activity may already be
                // finishing or destroyed by now; in that case it is skipped.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "realStartRecordActivityForResult error : ", e);
        }

    }

}

/*
 * Declares callbacks for a screen that pages through pictures and videos. Several video events
 * match those in IPlayVideoView under other names. Collect and cancel-collect results report a
 * DbCollectEmoji or an error string, and relayMessage passes a SendMessageToXTC.Request. Unlike
 * IPlayVideoView, bufferComplete here receives a List of PictureData rather than a single path.
 */
package com.brirevan.chat.message.module.view.interfaces;

import android.graphics.Bitmap;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;

import java.util.List;

public interface IScrollPictureView extends MvpView{

    void onVideoPlay();

    void beginRenderFirstFrame(boolean isFirstFrame);
    void onVideoPlayComplete();

    void onVideoPlayFailed();

    /**
     * The boolean is named isFirstPlay here, whereas continuePlayVideo in IPlayVideoView names its
     * flag isContinue.
     */
    void onVideoContinuePlay(boolean isFirstPlay);

    void onVideoPausePlay();

    void updatePlayingProgress(int progress);

    void collectPhotoResult(DbCollectEmoji dbCollectPhoto, boolean isSuccess);

    void cancelCollectPhotoResult(boolean isSuccess, String errorMsg);

    void relayMessage(SendMessageToXTC.Request request);

    /**
     * Passes both the message and its int position, so the implementer can drop the matching page
     * without searching.
     */
    void removePictureData(ChatMsg chatMsg, int position);

    void dealScreenOff(Bitmap bitmap);
    /**
     * 缓冲完成的回调
     */
    void bufferComplete(List<PictureData> datas);

    void finishActivity();


    /**
     * 正在加载视频最新的进度
     *
     * @param videoProgress 加载进度
     */
    void bufferOnlineVideo(int videoProgress);
}

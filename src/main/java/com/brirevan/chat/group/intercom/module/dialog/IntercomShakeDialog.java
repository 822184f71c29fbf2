/*
 * Shows a full-screen dialog that plays a short bundled video and closes as soon as the device is
 * shaken. Video playback starts only once the TextureView's surface exists. When the video ends or
 * fails, it is replaced by a static image and tip text. show() registers the shake listener and
 * starts the detector on a background thread. A flag guarded by the detector object keeps a late
 * start from running after dismiss(), which tears down the video, the detector and the audio
 * player before closing the window.
 */
package com.brirevan.chat.group.intercom.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.module.play.AudioPlayer;
import com.brirevan.chat.group.intercom.module.play.DefaultPlayVideoView;
import com.brirevan.chat.group.intercom.module.play.IVideoView;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.system.SimpleShakeDetector;

/**
 * description 摇晃弹窗
 */
public class IntercomShakeDialog extends Dialog {

    private static final String TAG = "IC_IntercomShakeDialog";
    private Context context;
    private ImageView mImageView;
    private TextView mTextView;
    private TextureView mTextureView;
    private DefaultPlayVideoView mDefaultPlayVideoView;
    private AudioPlayer mAudioPlayer;
    private SimpleShakeDetector simpleShakeDetector;
    /**
     * Read and written only inside blocks synchronized on simpleShakeDetector. It is true from
     * show() until dismiss(), and the background start checks it before starting the detector.
     */
    private boolean mDetectorActive;

    public IntercomShakeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    protected IntercomShakeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    public IntercomShakeDialog(@NonNull Context context) {
        this(context, R.style.dialog_default_style);
    }

    private void initView() {
        setContentView(R.layout.dialog_intercom_shake);
        mTextView = (TextView) findViewById(R.id.tv_tip);
        mImageView = (ImageView) findViewById(R.id.iv);

        simpleShakeDetector = new SimpleShakeDetector(context);
        // Runs once the dialog has closed and stops the detector again, so stop is reached from
        // both this listener and dismiss().
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                simpleShakeDetector.stop();
            }
        });

        simpleShakeDetector.addListener(mListener);

        mTextureView = (TextureView) findViewById(R.id.textureView);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                LogUtil.d(TAG, "onSurfaceTextureAvailable: width = [" + width + "], height = [" + height + "]");
                // The player is created only here, so mDefaultPlayVideoView stays null until a
                // surface exists. Each new surface builds a new player and starts the video again.
                mDefaultPlayVideoView = new DefaultPlayVideoView(context, mTextureView, surfaceTexture, new Surface(surfaceTexture));
                playVideo();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                LogUtil.d(TAG, "onSurfaceTextureDestroyed");
                // Returning false means the TextureView does not release the SurfaceTexture
                // itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        initAudioPlayer();
    }

    private void playVideo() {
        if (context == null) {
            LogUtil.e(TAG, "context == null");
            return;
        }

        // The placeholder image stays visible until the first frame renders. Completion and errors
        // both fall back to the static image and tip.
        mDefaultPlayVideoView.playVideo("video/", "intercom_shake.mp4", false, true, new IVideoView.OnPlayVideoListener() {
            @Override
            public void beginRenderFirstFrame(long l) {
                LogUtil.d(TAG, "beginRenderFirstFrame: timeConsuming = [" + l + "]");
                mImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCompletion() {
                LogUtil.d(TAG, "onCompletion");
                showStaticView();
            }

            @Override
            public void onError(int what) {
                LogUtil.d(TAG, "onError: what = [" + what + "]");
                showStaticView();
            }
        });
    }

    private void initAudioPlayer() {
        MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.d(TAG, "onCompletion: 播放语音完成");
                // When playback completes, the player is stopped and audio focus is handed back.
                mAudioPlayer.stop();
                mAudioPlayer.abandonAudioFocus();
            }
        };
        mAudioPlayer = new AudioPlayer(getContext(), onCompletionListener);
    }

    private void showStaticView() {
        mImageView.setVisibility(View.VISIBLE);
        // GONE removes the video area from layout. show() sets it back to VISIBLE for the next
        // showing.
        mTextureView.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
    }

    private SimpleShakeDetector.Listener mListener = () -> {
        LogUtil.d(TAG, "加速传感器状态监听：监听到摇晃");
        // The isShowing check makes a shake reported after the dialog has closed do nothing,
        // instead of running the teardown again.
        if (isShowing()) {
            dismiss();
        }
    };

    private void stopPlayVideo() {
        LogUtil.e(TAG, "stopPlayVideo");
        // the player only exists once the surface texture has become available
        if (mDefaultPlayVideoView == null) {
            return;
        }
        // stopVideo is called only while media is playing, but destroy runs whenever a player
        // exists.
        if (mDefaultPlayVideoView.mediaIsPlaying()) {
            mDefaultPlayVideoView.stopVideo();
        }
        mDefaultPlayVideoView.destroy();
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        // Undoes the GONE set by showStaticView, so a dialog shown again can display video.
        mTextureView.setVisibility(View.VISIBLE);
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        // Removing before adding keeps exactly one registration, even when show() runs several
        // times.
        simpleShakeDetector.removeListener(mListener);
        simpleShakeDetector.addListener(mListener);
        // The flag is set under the same lock that the background task and dismiss use. If dismiss
        // clears it before the task runs, the task skips start.
        synchronized (simpleShakeDetector) {
            mDetectorActive = true;
        }
        // The sensor is started off the UI thread. The log line outside the lock runs only after a
        // real start.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (simpleShakeDetector) {
                    if (!mDetectorActive) {
                        return;
                    }
                    simpleShakeDetector.start();
                }
                LogUtil.d(TAG, "开启摇晃监听");
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            stopPlayVideo();
            // Clearing the flag and stopping in one locked block leaves two cases for a pending
            // background start: it already ran and is now stopped, or it runs later and returns
            // early.
            synchronized (simpleShakeDetector) {
                mDetectorActive = false;
                simpleShakeDetector.stop();
            }
            simpleShakeDetector.removeListener(mListener);
            // Audio teardown runs in this order: pause if playing, reset, give up focus, clear the
            // completion listener, release.
            if (mAudioPlayer != null) {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                }
                mAudioPlayer.reset();
                mAudioPlayer.abandonAudioFocus();
                mAudioPlayer.setCompletionListener(null);
                mAudioPlayer.release();
            }
            // An exception anywhere in the try skips every later step, super.dismiss included. The
            // exception is swallowed and only the log line runs.
            super.dismiss();
        } catch (Exception e) {
        }
        LogUtil.d(TAG, "dismiss");
    }

}

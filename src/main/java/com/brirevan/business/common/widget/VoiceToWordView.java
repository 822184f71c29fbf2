/*
 * Shows live speech-to-text output above a looping "listening" Lottie animation. The composition
 * is loaded from assets via a background task and then set to loop. Overriding setVisibility ties
 * the animation to visibility: visible plays it, while gone or invisible cancels it. appendText
 * replaces the shown text, cuts it to 100 characters, and passes the shown content to the
 * listener.
 */
package com.brirevan.business.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.R;

/**
 * Describe:语音转文字View
 */
public class VoiceToWordView extends FrameLayout {
    private TextView mTvContent;
    private LottieAnimationView mListeningAnim;

    private OnTextChangedListener mOnTextChangedListener;

    // 对外发布的接口
    public interface OnTextChangedListener{
        //文字内容改变
        void onTextChanged(String text);
    }

    public VoiceToWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_voice_to_word, this);
        mTvContent = (TextView)findViewById(R.id.tv_voice_to_word_view_content);
        mListeningAnim = (LottieAnimationView) findViewById(R.id.anim_listening);
        // Folder in assets where the images that the composition refers to are looked up.
        mListeningAnim.setImageAssetsFolder("record_bodong/");
        // 在子线程加载 lottie 文件
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The composition arrives through the callback. Until it does, play and cancel
                // have nothing to animate.
                LottieComposition.Factory.fromAssetFileName(getContext(), "chat_to_word_bodong.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        mListeningAnim.setComposition(composition);
                        mListeningAnim.loop(true);
                    }
                });
            }
        });
    }


    /**
     * Shows the prompt text without notifying the listener.
     */
    public void resetText(){
        mTvContent.setText(getContext().getString(R.string.listening_please_speak));
    }

    public void appendText(String text){
        // Long text is cut to its first 100 characters. For example, 130 characters become the
        // first 100, while exactly 100 stay unchanged.
        if(text.length()>=100){
            //超过100个字符不显示
            text = text.substring(0,100);
        }
        // Replaces the shown text rather than appending to it.
        mTvContent.setText(text);
        textChanged();
    }

    private void textChanged() {
        if(mOnTextChangedListener != null ){
            // The listener gets the shown, possibly truncated, text rather than the original
            // argument.
            mOnTextChangedListener.onTextChanged(getContent());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any other value only calls the superclass method.
        switch (visibility){
            case View.VISIBLE:
                playListeningAnim();
                break;
            case View.GONE:
            case View.INVISIBLE:
                cancelListeningAnim();
                break;
        }
    }

    private void cancelListeningAnim(){
        // Both helpers check isAnimating first, so repeated visibility changes neither restart nor
        // re-cancel the animation.
        if(mListeningAnim!=null&&mListeningAnim.isAnimating()){
            mListeningAnim.cancelAnimation();
        }
    }

    private void playListeningAnim(){
        if(mListeningAnim!=null && !mListeningAnim.isAnimating()){
            mListeningAnim.playAnimation();
        }
    }

    public String getContent() {
        return mTvContent.getText().toString();
    }

    public void setOnTextChangedListener(OnTextChangedListener listener){
        mOnTextChangedListener = listener;
    }



}

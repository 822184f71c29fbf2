/*
 * Plays ChatActivity's collect-emoji success animation once its Lottie composition has loaded,
 * making the view visible first; it does nothing when that view is null.
 */
package com.brirevan.chat.message.module.view.activity;

import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class CollectEmojiLoadedListener implements OnCompositionLoadedListener {

    final ChatActivity activity;

    CollectEmojiLoadedListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        if (activity.collectEmojiSuccessView == null) {
            return;
        }
        activity.collectEmojiSuccessView.setComposition(composition);
        // loop(false) plays the composition a single time.
        activity.collectEmojiSuccessView.loop(false);
        activity.collectEmojiSuccessView.setVisibility(View.VISIBLE);
        activity.collectEmojiSuccessView.playAnimation();
    }
}

package com.brirevan.audio.play;

import android.media.AudioManager;

/**
 * 播放回调的空实现，按需重写
 */
public class DefaultPlayListener implements AudioPlayer.OnPlayListener {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStartPlay(AudioManager audioManager) {
    }

    @Override
    public void onPausePlay() {
    }

    @Override
    public void onResumePlay() {
    }

    @Override
    public void onStopPlay(AudioManager audioManager) {
    }

    @Override
    public void onPlayerRelease() {
    }

    @Override
    public void onCompletePlay(AudioManager audioManager) {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onPlayError(String error) {
    }
}

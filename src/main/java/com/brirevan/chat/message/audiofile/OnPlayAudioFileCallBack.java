/*
 * Callbacks for audio-file playback: start, progress, finish, error and pause.
 */
package com.brirevan.chat.message.audiofile;

public interface OnPlayAudioFileCallBack {
    public void onPlay();
    public void updateProgress(int progress);
    public void onPlayFinish();
    public void onPlayError();
    public void onPauseMusic();
}

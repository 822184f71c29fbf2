/*
 * Log tag strings; most join TAG_BASE with a suffix, while TAG_RECEIVER holds only its suffix,
 * without the base prefix.
 */
package com.brirevan.speech.resource;

/**
 * description: 日志的 tag
 */

public interface LogTag {

    String TAG_BASE = "VoiceInput";
    String TAG_RECEIVER = "_Receiver";
    String TAG_VIEW = TAG_BASE + "_View";
    String TAG_PRESENTER = TAG_BASE + "_Presenter";
    String TAG_RECOGNIZE = TAG_BASE + "_Recognize";
    String TAG_SWIPE = TAG_BASE + "_Swipe";
    String TAG_RESULT = TAG_BASE + "_Result";
    String TAG_UI = TAG_BASE + "_Ui";
}

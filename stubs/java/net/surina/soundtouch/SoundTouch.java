// Stand-in for the SoundTouch JNI wrapper (SoundTouch and its native library are not served here).
// It keeps the tempo, pitch and speed it is given but has no engine to process audio: processFile
// fails with -1.
package net.surina.soundtouch;

import android.util.Log;

public final class SoundTouch {

    private static final String TAG = "SoundTouch";

    private float tempo = 1.0f;

    private float pitchSemiTones;

    private float speed = 1.0f;

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setPitchSemiTones(float pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int processFile(String inputFile, String outputFile) {
        Log.w(TAG, "no SoundTouch engine in this build, " + inputFile + " not processed");
        return -1;
    }
}

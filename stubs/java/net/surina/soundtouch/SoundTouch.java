// Stand-in for the SoundTouch JNI wrapper (SoundTouch and its native library are not served here).
// processFile reads a 16-bit PCM WAV file and writes the changed voice as a WAV file of the same
// format: the pitch is shifted by time-stretching (overlap-add of Hann windows) and resampling
// (linear interpolation); tempo changes the length only, speed changes length and pitch together.
package net.surina.soundtouch;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public final class SoundTouch {

    private static final String TAG = "SoundTouch";

    private static final int HEADER_LENGTH = 44;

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

    /**
     * @return 0 when the output was written, -1 when the input is no 16-bit PCM WAV file or a file
     *         can't be read or written
     */
    public int processFile(String inputFile, String outputFile) {
        try {
            byte[] wav = Files.readAllBytes(new File(inputFile).toPath());
            if (wav.length < HEADER_LENGTH || wav[0] != 'R' || wav[1] != 'I' || wav[2] != 'F' || wav[3] != 'F') {
                Log.w(TAG, "not a WAV file: " + inputFile);
                return -1;
            }
            ByteBuffer header = ByteBuffer.wrap(wav, 0, HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
            int channels = header.getShort(22);
            int sampleRate = header.getInt(24);
            int bits = header.getShort(34);
            if (bits != 16 || channels < 1 || tempo <= 0 || speed <= 0) {
                Log.w(TAG, "unsupported WAV format or parameters: " + inputFile);
                return -1;
            }
            int frames = (wav.length - HEADER_LENGTH) / 2 / channels;
            ByteBuffer data = ByteBuffer.wrap(wav, HEADER_LENGTH, wav.length - HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
            float[][] in = new float[channels][frames];
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < channels; c++) {
                    in[c][i] = data.getShort();
                }
            }
            float pitch = (float) Math.pow(2.0, pitchSemiTones / 12.0);
            // stretch by pitch / tempo, then resample by pitch * speed: the length changes by
            // 1 / (tempo * speed) and the pitch by pitch * speed
            float[][] out = new float[channels][];
            for (int c = 0; c < channels; c++) {
                out[c] = resample(stretch(in[c], pitch / tempo, sampleRate), pitch * speed);
            }
            int outFrames = out[0].length;
            ByteBuffer result = ByteBuffer.allocate(HEADER_LENGTH + outFrames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
            result.put(wav, 0, HEADER_LENGTH);
            result.putInt(4, 36 + outFrames * channels * 2);
            result.putInt(40, outFrames * channels * 2);
            for (int i = 0; i < outFrames; i++) {
                for (int c = 0; c < channels; c++) {
                    result.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(out[c][i]))));
                }
            }
            try (OutputStream os = new FileOutputStream(outputFile)) {
                os.write(result.array());
            }
            return 0;
        } catch (IOException e) {
            Log.w(TAG, "processFile failed: " + inputFile, e);
            return -1;
        }
    }

    /** Changes the length by factor, keeping the pitch: windows of 40 ms taken at one step and laid at another. */
    private static float[] stretch(float[] in, float factor, int sampleRate) {
        if (Math.abs(factor - 1.0f) < 1e-4f) {
            return in;
        }
        int window = Math.max(16, sampleRate / 25);
        int outStep = window / 2;
        float inStep = outStep / factor;
        int outLength = Math.round(in.length * factor);
        float[] out = new float[outLength];
        float[] weight = new float[outLength];
        for (int n = 0; (long) n * outStep < outLength; n++) {
            int inStart = Math.round(n * inStep);
            int outStart = n * outStep;
            for (int k = 0; k < window && outStart + k < outLength; k++) {
                float w = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * k / window));
                float sample = inStart + k < in.length ? in[inStart + k] : 0f;
                out[outStart + k] += sample * w;
                weight[outStart + k] += w;
            }
        }
        for (int i = 0; i < outLength; i++) {
            if (weight[i] > 1e-3f) {
                out[i] /= weight[i];
            }
        }
        return out;
    }

    /** Reads the samples rate times faster: the length shrinks and the pitch rises by rate. */
    private static float[] resample(float[] in, float rate) {
        if (Math.abs(rate - 1.0f) < 1e-4f) {
            return in;
        }
        int outLength = (int) (in.length / rate);
        float[] out = new float[outLength];
        for (int i = 0; i < outLength; i++) {
            float pos = i * rate;
            int j = (int) pos;
            float frac = pos - j;
            float a = j < in.length ? in[j] : 0f;
            float b = j + 1 < in.length ? in[j + 1] : a;
            out[i] = a + (b - a) * frac;
        }
        return out;
    }
}

// Stand-in for the watch's microphone: what a child says into it, as 16-bit mono PCM at the rate the
// recorder asks for, a tone of a set frequency. read() hands out the samples in real time (a read
// of 20 ms of sound takes 20 ms), as AudioRecord.read does on the watch; a test's audio source
// (Robolectric's ShadowAudioRecord) reads from here.
package com.brirevan.hosts;

public class Microphone {

    private static volatile double frequency = 440.0;

    private static volatile int sampleRate = 8000;

    private static long position;

    /** The tone the child "says" and the rate the recorder reads at. */
    public static synchronized void set(double toneHz, int rate) {
        frequency = toneHz;
        sampleRate = rate;
        position = 0;
    }

    /** Fills length bytes of buffer from offset with the next samples and returns the count, after their time has passed. */
    public static int read(byte[] buffer, int offset, int length) {
        int samples = length / 2;
        long start;
        synchronized (Microphone.class) {
            start = position;
            position += samples;
        }
        for (int i = 0; i < samples; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * frequency * (start + i) / sampleRate));
            buffer[offset + 2 * i] = (byte) (s & 0xff);
            buffer[offset + 2 * i + 1] = (byte) ((s >> 8) & 0xff);
        }
        try {
            Thread.sleep(samples * 1000L / sampleRate);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return samples * 2;
    }
}

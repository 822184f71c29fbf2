/*
 * Measures audio volume through the native "volume" library, loaded once when the class
 * initialises. If loading fails, init returns false, calculate returns 0 and destroy does nothing.
 * Callers use getInstance, then init, then calculate for each buffer, then destroy.
 */
package com.vivo.speechsdk.volume;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VolumeCalculater {

    /**
     * Chunk interval passed to native init.
     */
    private static final int DEF_INTERVAL = 40;

    private static boolean sVolumeLoaded;
    private static VolumeCalculater sInstance;

    static {
        try{
            System.loadLibrary("volume");
            sVolumeLoaded = true;
        }catch(UnsatisfiedLinkError e){
            sVolumeLoaded = false;
        }
    }

    private VolumeCalculater (){
    }

    public static VolumeCalculater getInstance(){
        if(sInstance == null){
            synchronized (VolumeCalculater.class){
                if(sInstance == null) {
                    sInstance = new VolumeCalculater();
                }
            }
        }
        return sInstance;
    }

    public boolean init(){
        if(sVolumeLoaded){
            return init(DEF_INTERVAL);
        }
        return false;
    }

    public int calculate(byte[] data){
        if(sVolumeLoaded){
            short[] audio = bytesToShort(data);
            return calculate(audio);
        }
        return 0;
    }

    public void destroy(){
        if(sVolumeLoaded){
            release();
        }
    }

    private short[] bytesToShort(byte[] data) {
        if(data == null) {
            return null;
        }

        // Reads 16-bit little-endian PCM; an odd trailing byte is dropped, so 5 bytes yield 2
        // samples.
        short[] audio = new short[(int) (data.length /2)];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audio);
        return audio;
    }

    private static native boolean init(int chunkInterval);

    private static native int calculate(short[] audio);

    private static native void release();
}

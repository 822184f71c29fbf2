/*
 * Cuts PCM chunks of any length into fixed 1280-byte frames, encodes each full frame with Opus as
 * little-endian 16-bit samples, and sends the encoded bytes downstream under the same PCM event.
 * Bytes left over from one chunk stay in a shared buffer and are placed ahead of the next chunk.
 * All of this happens under one lock, so concurrent calls never mix frames, and every other event
 * passes through unchanged.
 */
package com.vivo.speechsdk.core.vivospeech.asr.chain;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.vivospeech.asr.audio.opus.Opus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OpusChainHandler implements ChainHandler {

    /**
     * Holds the bytes carried over between calls: position() is their count, which is always below
     * 1280 after a call returns. The buffer is allocated on the first PCM chunk.
     */
    private volatile ByteBuffer buffer;
    private static final String logTag = "OpusChainHandler";
    private final Object lock = new Object();
    /**
     * 1280 bytes give 640 16-bit samples per encoded frame.
     */
    private static final int frameSize = 1280;

    public OpusChainHandler() {
    }

    /**
     * A PCM event whose data is not a byte[] is neither encoded nor forwarded. Example: 300
     * leftover bytes plus a 2000-byte chunk make 2300, so one 1280-byte frame is encoded and sent
     * and 1020 bytes are kept for the next call.
     */
    @Override
    public void process(ChainCallback next, String event, Object data) {
        if ("event_recognize_process_pcm_data".equals(event)) {
            if (data instanceof byte[]) {
                synchronized (lock) {
                    byte[] bufferData = (byte[]) data;
                    if (bufferData != null) {
                        if (buffer == null) {
                            buffer = ByteBuffer.allocate(frameSize);
                        }
                        int remainDataLength = buffer.position();
                        int totalLength = remainDataLength + bufferData.length;
                        byte[] totalBuffer = new byte[totalLength];
                        LogUtil.i(logTag, "remainDataLength =" + remainDataLength + " dataLength =" + bufferData.length);
                        // The leftover bytes are copied to the front so samples stay in order, and
                        // clear resets the position so the buffer can be reused for frames.
                        if (remainDataLength != 0) {
                            System.arraycopy(buffer.array(), 0, totalBuffer, 0, remainDataLength);
                            buffer.clear();
                        }
                        System.arraycopy(bufferData, 0, totalBuffer, remainDataLength, bufferData.length);
                        int dataPos = 0;
                        while (totalLength > 0) {
                            if (totalLength >= frameSize) {
                                // Each full frame is copied into the buffer so that its 1280-byte
                                // backing array holds exactly the samples to encode; clearing
                                // after dispatch frees it for the next frame or the tail.
                                buffer.put(totalBuffer, dataPos, frameSize);
                                totalLength -= frameSize;
                                dataPos += frameSize;
                                short[] shortArray = toShortArray(buffer.array());
                                byte[] shortBuffer = Opus.encode(shortArray);
                                next.dispatch(event, shortBuffer);
                                LogUtil.i(logTag, "totalLength =" + totalLength + " dataPos =" + dataPos + " position =" + buffer.position());
                                buffer.clear();
                            } else {
                                // A tail shorter than a frame stays in the buffer until a later
                                // chunk completes it.
                                buffer.put(totalBuffer, dataPos, totalLength);
                                totalLength = 0;
                            }
                        }

                    }
                }
            }
        } else {
            next.dispatch(event, data);
        }

    }

    private void encodeFrames(ChainCallback next, String event, byte[] data) {
        synchronized (lock) {
            if (data != null) {
                if (buffer == null) {
                    buffer = ByteBuffer.allocate(frameSize);
                }
                int remainDataLength = buffer.position();
                int totalLength = remainDataLength + data.length;
                byte[] totalBuffer = new byte[totalLength];
                LogUtil.i(logTag, "remainDataLength =" + remainDataLength + " dataLength =" + data.length);
                if (remainDataLength != 0) {
                    System.arraycopy(buffer.array(), 0, totalBuffer, 0, remainDataLength);
                    buffer.clear();
                }
                System.arraycopy(data, 0, totalBuffer, remainDataLength, data.length);
                int dataPos = 0;
                while (totalLength > 0) {
                    if (totalLength >= frameSize) {
                        buffer.put(totalBuffer, dataPos, frameSize);
                        totalLength -= frameSize;
                        dataPos += frameSize;
                        short[] shortArray = toShortArray(buffer.array());
                        byte[] shortBuffer = Opus.encode(shortArray);
                        next.dispatch(event, shortBuffer);
                        LogUtil.i(logTag, "totalLength =" + totalLength + " dataPos =" + dataPos + " position =" + buffer.position());
                        buffer.clear();
                    } else {
                        buffer.put(totalBuffer, dataPos, totalLength);
                        totalLength = 0;
                    }
                }

            }
        }
    }

    /**
     * Reads byte pairs as little-endian signed 16-bit values, so {0x34, 0x12} becomes 0x1234. An
     * odd trailing byte is ignored because size is length / 2, and a null input gives null.
     */
    private static short[] toShortArray(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int size = data.length / 2;
            short[] dataLittle = new short[size];
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dataLittle);
            return dataLittle;
        }
    }

}

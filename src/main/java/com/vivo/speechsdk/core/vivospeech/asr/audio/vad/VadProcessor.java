/*
 * Splits incoming PCM audio into 512-byte frames on a pool thread, runs VadCheck on each frame,
 * and forwards every frame to a VadListener along with speech-start and stop notices. Callers feed
 * byte arrays, and VadCheckTask first decodes them when the codec is "opus". It queues them, and
 * its run loop takes them one at a time, carrying leftover bytes shorter than a frame over to the
 * next packet. stop() pushes a marker array that empties the queue and ends the loop, after which
 * onVadStop fires and the task drops its queue, buffer and listener.
 */
package com.vivo.speechsdk.core.vivospeech.asr.audio.vad;

import android.os.SystemClock;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.speechsdk.core.vivospeech.asr.audio.opus.Opus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 在线程池中处理PCM数据做VAD检测
 * 将处理后的数据逐帧回调给监听者
 */
public final class VadProcessor {
    private static final String TAG = "VadProcess";
    /**
     * The marker is matched by reference in run and enqueue, so only this exact array ends
     * processing; a caller array holding the same bytes is treated as audio.
     */
    private static final byte[] POISON_PILL = "i am a poison".getBytes();
    //vad检查，vad处理线程
    private volatile VadCheckTask checkTask;

    public VadProcessor(VadListener listener, String encode) {
        checkTask = new VadCheckTask(encode);
        checkTask.setListener(listener);
    }

    /**
     * Submits the task to the executor from VivoAsrSpeechCore; feed may queue data before the task
     * starts running, and those packets wait in the queue.
     */
    public synchronized void start() {
        if (checkTask != null) {
            VivoAsrSpeechCore.getThreadPoolExecutor().execute(this.checkTask);
        }
    }

    /**
     * Stopping goes through the same queue as audio: enqueue clears pending packets before adding
     * the marker, so audio not yet taken is discarded, and bytes held in the partial-frame buffer
     * are never checked.
     */
    public synchronized void stop() {
       if (this.checkTask != null) {
           this.feed(POISON_PILL);
       }
    }

    /**
     * Null arrays are ignored, and opus decoding happens inside enqueue, so the decode runs on the
     * feeding thread while this lock is held.
     */
    public synchronized void feed(byte[] audioData) {
        if (audioData != null && this.checkTask != null) {
            this.checkTask.enqueue(audioData);
        }
    }

    /**
     * run, processPcm and recordFlag execute on the executor thread and own the window and
     * leftover state, while enqueue is called from the feeding threads.
     */
    final static class VadCheckTask implements Runnable {
        /**
         * toShortArray turns each 512-byte frame into 256 16-bit samples for VadCheck.
         */
        private static final int FRAME_SIZE = 512;
        private static final int WINDOW_SIZE = 3;
        private static final int FLAG_SILENCE = 0;
        private static final int FLAG_VOICE = 1;

        private volatile ByteBuffer remainBuffer;// 每次剩余数据 不够512的话就存在此buffer里

        /**
         * Starts at -1 so the first recorded flag lands in slot 0; after that it cycles 0, 1, 2.
         */
        private int flagIndex = -1;
        /**
         * Slots start at 0 (silence), so at least three voice frames are needed before onVadSpeech
         * fires.
         */
        private volatile int[] flagHistory = new int[WINDOW_SIZE];

        private VadListener listener;

        /**
         * release sets this to null, which is how enqueue notices the task has ended and drops
         * later packets.
         */
        private volatile LinkedBlockingQueue<byte[]> pcmQueue;

        private String codec;

        public VadCheckTask(String encode) {
            this.pcmQueue = new LinkedBlockingQueue<>();

            this.remainBuffer = ByteBuffer.allocate(FRAME_SIZE);
            this.codec = encode;
        }

        /**
         * 注册监听
         *
         * @param listener
         */
        private void setListener(VadListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                LogUtil.i(TAG, "VadCheckThread线程开始");
                while (true) {
                    // Checked before each blocking take, so an interrupt already pending ends the
                    // loop without waiting for data.
                    if (Thread.interrupted()) {
                        LogUtil.i(TAG, "VadCheckThread线程收到中断，返回");
                        break;
                    }
                    // Blocks until a packet arrives; an interrupt while waiting goes to the catch
                    // below.
                    byte[] data = pcmQueue.take();

                    if (data != null) {
                        if (data == POISON_PILL) {
                            LogUtil.i(TAG, " VadCheckThread线程 get poison data");
                            break;
                        } else {
                            processPcm(data);
                        }
                    }

                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "VadCheckThread线程 中断");
                // take clears the interrupt flag when it throws, so it is set again for the pool
                // thread.
                Thread.currentThread().interrupt();
            } finally {
                // onVadStop is always reported, whether the loop ended by pill, interrupt or
                // exception, before references are dropped.
                if (this.listener != null) {
                    this.listener.onVadStop();
                }
                release();
                LogUtil.i(TAG, "VadCheckThread线程关闭");
            }
        }

        /**
         * 添加PCM数据
         *
         * @param packet pcm数据
         */
        public synchronized void enqueue(byte[] packet) {
            // Reads the field once into a local, because release on the worker thread may null it
            // between the check and the add.
            LinkedBlockingQueue<byte[]> queue = this.pcmQueue;
            if (packet != null && queue != null) {
                if (packet == POISON_PILL) {// "i am a poison" 如果是请求停止 则清空接下来的数据 快速停止处理
                    queue.clear();
                    queue.add(packet);
                } else {
                    if ("opus".equals(this.codec)) {
                        long currentTime = SystemClock.elapsedRealtime();
                        packet = Opus.decode(packet);
                        long endTime = SystemClock.elapsedRealtime();
                        LogUtil.v(TAG, "vad opus decode time =" + (endTime - currentTime) + "length =" + packet.length);
                    }
                    queue.add(packet);
                }
            }
        }

        /**
         * Reads the bytes as little-endian 16-bit samples; an odd trailing byte is dropped, e.g.
         * 513 bytes give 256 shorts.
         */
        private static short[] toShortArray(byte[] byteArray) {
            if (byteArray == null) {
                return null;
            }
            short[] shortValues = new short[byteArray.length / 2];
            ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortValues);
            return shortValues;
        }

        /**
         * Writes the result into the three-slot ring, then hands the frame to onVadData even when
         * check is neither 0 nor 1.
         */
        private void recordFlag(int check, byte[] data) {
            if (check == FLAG_SILENCE || check == FLAG_VOICE) {// 静音或者是语音 记录flag 充当滑动窗口
                flagIndex++;
                if (flagIndex >= WINDOW_SIZE) {
                    flagIndex = 0;
                }
                flagHistory[flagIndex] = check;
                // All slots are checked regardless of write position. While voice continues,
                // onVadSpeech repeats for every further voice frame.
                if (flagHistory[0] == FLAG_VOICE && flagHistory[1] == FLAG_VOICE && flagHistory[2] == FLAG_VOICE) {// 连续3次是语音 判定为语音开始
                    if (listener != null) {
                        listener.onVadSpeech(); //------回调
                    }
                }
            } else {
                LogUtil.w(TAG, "VADCheck VSFPA FLAG NOT 0 OR 1, VADCheck==" + check);
            }
            if (listener != null) {
                // The frame is the reused remainBuffer array, which the next frame overwrites, so
                // the listener gets its own copy.
                byte[] copy = new byte[data.length];
                System.arraycopy(data, 0, copy, 0, data.length);
                listener.onVadData(copy);
            }
        }

        private void processPcm(byte[] data) {
            if (data != null) {
                int check;
                byte[] buf;
                short[] shortArray;

                // The position counts leftover bytes from the previous call and is always below
                // 512.
                int remain = remainBuffer.position();// 上一次处理完剩下的数量
                int dataLength = data.length + remain; // 本次数据加上上次剩余的数据，够512就逐帧检测，否则存入remainBuffer等待下次拼接
                byte newData[] = new byte[dataLength]; // 这次需要处理的数量

                LogUtil.i(TAG, "remainDataLength =" + remain + " dataLength =" + data.length);
                int dataPos = 0;
                if (remain != 0) { //上次有数据剩下来
                    System.arraycopy(remainBuffer.array(), 0, newData, 0, remain);
                    remainBuffer.clear();
                }
                System.arraycopy(data, 0, newData, remain, data.length);

                // Example: 100 leftover bytes and 1000 new ones give 1100, so two frames are
                // checked (dataLength drops to 588, then 76) and the last 76 bytes stay in
                // remainBuffer for the next packet.
                while (dataLength > 0) {
                    if (dataLength >= FRAME_SIZE) {
                        // 处理逻辑
                        remainBuffer.put(newData, dataPos, FRAME_SIZE);
                        dataLength -= FRAME_SIZE;
                        dataPos += FRAME_SIZE;

                        // The backing array is exactly 512 bytes and was just filled from position
                        // 0, so it holds one whole frame.
                        buf = remainBuffer.array();
                        shortArray = toShortArray(buf);
                        check = VadCheck.check(shortArray);

                        recordFlag(check, remainBuffer.array());

                        // Resets the position to 0 so the next put starts a new frame at the front
                        // of the array.
                        remainBuffer.clear();
                    } else {
                        remainBuffer.put(newData, dataPos, dataLength);
                        LogUtil.i(TAG, "remain = " + dataLength + " dataPos =" + dataPos);
                        dataLength = 0;
                    }
                }
            }
        }

        /**
         * Runs after the loop ends; from then on enqueue drops packets, because pcmQueue is null.
         */
        private void release() {
            pcmQueue.clear();
            //释放引用
            pcmQueue = null;
            remainBuffer = null;
            listener = null;
        }
    }
}

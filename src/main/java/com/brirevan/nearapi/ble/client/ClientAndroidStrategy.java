/*
 * Sends prepared packets to the peripheral one write at a time and reassembles the peripheral's
 * notification packets into a checked text message. Sending is a chain: onFirstWrite waits and
 * calls sendNextPacket, each write arms a 2-second timeout, and onWriteResult cancels it and
 * schedules the next packet on the executor. After a whole item the chain either moves straight on
 * or waits for a notification. Incoming notifications cancel the pending timeout, pass sequence
 * validation and are appended to a 160-byte buffer until the 0xFF last packet arrives; then the
 * frame checksum is verified and the decoded string is delivered.
 */
package com.brirevan.nearapi.ble.client;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.SystemClock;

import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.BleProfile;
import com.brirevan.nearapi.ble.data.PrepareData;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.nearapi.utils.WaitingThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;

public class ClientAndroidStrategy implements IClientStrategy {
    private static final String TAG = Tag.PREFIX + "ClientAndroidStrategy";
    /**
     * Only one timeout is pending at a time; a write callback or notification interrupts it,
     * otherwise callback.onTimeout fires.
     */
    private Thread waitingThread;
    private ExecutorService executorService;
    /**
     * Index of the next packet within the current PrepareData item; reset to 0 when the item is
     * finished.
     */
    private int writtenCount;
    /**
     * Payload of the last frame that passed verifyChecksum; read by onReceiveComplete.
     */
    private byte[] payloadBytes;
    /**
     * Frame payload length, taken little-endian from bytes 9–10 of the latest packet with index 0
     * or 1.
     */
    private short packetDataLen = 0;
    /**
     * Stores each packet's bytes from offset 3 on; a message longer than 160 bytes is dropped.
     */
    private ByteBuffer receiveBuffer = ByteBuffer.allocate(160);
    /**
     * Next sequence number accepted for 0xAB packets; starts at 1 and reset restores it.
     */
    private byte expectedPacketIndex = 1;
    private IClientStrategyCallback callback;
    private final Object lock = new Object();
    private PrepareData prepareData;

    public ClientAndroidStrategy(IClientStrategyCallback callback) {
        this.callback = callback;
        writtenCount = 0;
        prepareData = PrepareData.getInstance();
    }

    @Override
    public boolean sendNextPacket(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Packet count and data type of the current item are looked up by PrepareData's countA; a
        // count of -1 ends sending with false.
        final int length = prepareData.getI3Value(prepareData.getCountA());
        final int dataType = prepareData.getSlotValue(prepareData.getCountA());
        LogUtil.d(Tag.clientTag, "length = " + length + ", dataType = " + dataType);
        if (length == -1) {
            return false;
        }
        // Worked case: with length 3, three calls write packets 0, 1 and 2, each after a write
        // callback, and the fourth call finds writtenCount == 3 and finishes the item.
        if (writtenCount < length) {
            LogUtil.d(TAG, "new waitingCallbackThread");
            //设置超时，超时则回调onTimeout
            waitingThread = new WaitingThread(2000L, "Have written but not callback, to restart.", "get write callback", new WaitingThread.IAction() {
                @Override
                public void perform() {
                    if (!BleClient.isStop && !BleClient.isToInterrupt) {
                        if (callback != null) {
                            callback.onTimeout();
                        }
                    }
                }
            });
            waitingThread.start();
            writeBytes(prepareData.getPacket(writtenCount, dataType), gatt, characteristic);
            // writtenCount advances whatever writeBytes returned.
            writtenCount++;
            return true;
        } else if (writtenCount == length) {
            writtenCount = 0;
            prepareData.incrementCountA();
            // When more items are pending and getServiceData() is 1, the next item starts after
            // 200 ms without waiting for a notification; otherwise the peripheral's reply is
            // awaited under a 2-second timeout.
            if(!prepareData.isCountAReady() && prepareData.getServiceData() == 1){
                SystemClock.sleep(200);
                // A stop requested meanwhile ends sending.
                if (BleClient.isStop) {
                    return false;
                }
                sendNextPacket(gatt, characteristic);
                return true;
            }else{
                //等待通知，超时则回调onTimeout
                waitingThread = new WaitingThread(2000L, "Have finish written but not notify received, to restart.", "get first notify callback", new WaitingThread.IAction() {
                    @Override
                    public void perform() {
                        if (!BleClient.isStop && !BleClient.isToInterrupt) {
                            if (callback != null) {
                                callback.onTimeout();
                            }
                        }
                    }
                });
                waitingThread.start();
                return true;
            }
        } else {
            // A counter past the length is reset and sending stops.
            writtenCount=0;
            return false;
        }
    }

    /**
     * 写入一个分包，写失败时重试
     */
    @Override
    public boolean writeBytes(final byte[] bytes, final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        LogUtil.i(Tag.transmissionTag, "x, sIsStop = " + BleClient.isStop + ", sIsToInterrupt = " + BleClient.isToInterrupt);
        if(characteristic == null) return false;
        try {
            // Up to 10 attempts, each followed by WRITE_INTERVAL whether or not it succeeded, so
            // writes stay spaced; returns false when stopped, when interrupted or after the tenth
            // refusal.
            int retry = 0;
            do {
                characteristic.setValue(bytes);
                LogUtil.i(Tag.transmissionTag, BleDataUtils.toSpacedHex(bytes));
                // The stop flags are checked before each attempt, so a stop during retries ends
                // the loop.
                if (gatt == null || BleClient.isStop || BleClient.isToInterrupt) {
                    return false;
                }
                boolean b = gatt.writeCharacteristic(characteristic);

                try {
                    Thread.sleep(BleProfile.WRITE_INTERVAL);
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, e);
                }
                if (b) {
                    break;
                } else {
                    retry++;
                }
            } while (retry < 10);
            if (retry >= 10) {
                return false;
            }
        }catch (NullPointerException e){
            LogUtil.e(TAG,e);
        }
        return true;
    }

    @Override
    public void onFirstWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        LogUtil.d(TAG, "firstWrite: ");
        // Requires setExecutorService first; the first packet goes out after FIRST_WRITE_DELAY on
        // that executor, off the caller's thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(BleProfile.FIRST_WRITE_DELAY);
                    sendNextPacket(gatt, characteristic);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReceiveServerData(final BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic) {
        final byte[] value = characteristic.getValue();
        LogUtil.i(Tag.transmissionTag, "onReceiveServerData value:" + BleDataUtils.toSpacedHex(value));
        // A notification answers the pending write or notify timeout, so the timeout is cancelled
        // before the data is handled.
        if (null != waitingThread && !waitingThread.isInterrupted()) {
            LogUtil.d(TAG, "waitingCallbackThread interrupt");
            waitingThread.interrupt();
            waitingThread = null;
        }
        receivePacket(value, gatt, characteristic);

    }

    @Override
    public void onWriteResult(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
            int status) {
        LogUtil.d(TAG, "onCharacteristicWrite: ");
        if (null != waitingThread && !waitingThread.isInterrupted()) {
            LogUtil.d(TAG, "waitingCallbackThread interrupt");
            waitingThread.interrupt();
            waitingThread = null;
        }
        final byte[] value = characteristic.getValue();
        LogUtil.i(Tag.transmissionTag, "value=" + BleDataUtils.toSpacedHex(value));
        // On success the next packet follows after NEXT_PACKET_DELAY on the executor, and this is
        // what drives the send chain; any other status goes to onWriteError.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(BleProfile.NEXT_PACKET_DELAY);
                    sendNextPacket(gatt, characteristic);
                }
            });

        } else {
            callback.onWriteError();
        }
    }

    @Override
    public boolean receivePacket(byte[] data, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The return value depends only on the first byte: false for empty data or 0xBB, true
        // otherwise, even when the packet was rejected.
        LogUtil.d(TAG, "Read Packet From Peripheral Start Data Len: " + data.length);
        int len = data.length;
        byte[] predicatePacket;
        if (len <= 0)
            return false;
        else {
            predicatePacket = validatePacket(data);
            if (predicatePacket != null) {
                assemblePacket(predicatePacket);
            }
        }
        LogUtil.d(TAG, "Read Packet From Peripheral End");
        if ((data[0] & 0xFF) == 0xBB) {
            return false;
        } else {
            return true;
        }

    }

    private void assemblePacket(byte[] data) {
        int len = data.length;
        // Packets of 3 bytes or fewer carry no payload and are ignored.
        if (len > 3) {
            // Packets with index 0 or 1 also carry the frame length at bytes 9–10 (frame bytes 6–7
            // once the 3-byte packet header is stripped), so they need at least 11 bytes; for
            // example 05 00 gives packetDataLen 5.
            if (data[2] == 0) {
                if (len < 11) {
                    LogUtil.w(Tag.transmissionTag, "packet too short for header");
                    return;
                }
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, 9, 2);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                packetDataLen = byteBuffer.getShort();
                LogUtil.d(TAG, "packetDataLen" + packetDataLen);
                byte payload[] = new byte[len - 3];
                System.arraycopy(data, 3, payload, 0, payload.length);
                if (!hasRoomFor(payload.length)) {
                    return;
                }
                receiveBuffer.put(payload);
            } else if (data[2] == 1) {
                if (len < 11) {
                    LogUtil.w(Tag.transmissionTag, "packet too short for header");
                    return;
                }
                ByteBuffer byteBuffer = ByteBuffer.wrap(data, 9, 2);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                packetDataLen = byteBuffer.getShort();
                LogUtil.d(TAG, "packetDataLen" + packetDataLen);
                byte payload[] = new byte[len - 3];
                System.arraycopy(data, 3, payload, 0, payload.length);
                if (!hasRoomFor(payload.length)) {
                    return;
                }
                receiveBuffer.put(payload);
            } else {
                LogUtil.d(TAG, "#####################");
                byte payload[] = new byte[len - 3];
                System.arraycopy(data, 3, payload, 0, payload.length);
                if (!hasRoomFor(payload.length)) {
                    return;
                }
                receiveBuffer.put(payload);
            }
            // Index 0xFF marks the last packet; its payload was appended by the generic branch
            // above, and the frame is then completed.
            if (data[2] == (byte) 0xFF) {    //最后一个分包
                onReceiveComplete();
            }
        }
    }

    @Override
    public void reset() {
        // Clears the sequence and the buffer; packetDataLen and payloadBytes are overwritten by
        // the next header packet or verification.
        expectedPacketIndex = 1;
        receiveBuffer.clear();
    }

    /**
     * An oversized payload discards the whole partial message and restarts the sequence at 1.
     */
    private boolean hasRoomFor(int size) {
        if (size > receiveBuffer.remaining()) {
            LogUtil.w(Tag.transmissionTag, "receive buffer full, drop message");
            reset();
            return false;
        }
        return true;
    }

    @Override
    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    private byte[] validatePacket(byte[] data) {
        if (data.length <= 0)
            return null;
        // 0xAB packets are sequence-checked: byte 2 must be the expected index or 0xFF. For
        // example, after packets 1 and 2 only 3 or 0xFF is accepted. The check and the increment
        // happen under one lock.
        if (data[0] == (byte) 0xAB) {
            if (data.length < 3) {
                return null;
            }
            synchronized (lock) {
                if (data[2] != expectedPacketIndex && data[2] != (byte) 0xFF) {
                    LogUtil.d(TAG, "predicatePacket=" + expectedPacketIndex + " but get " + data[2]);
                    return null;
                }
                LogUtil.d(TAG, "get predicatePacket=" + expectedPacketIndex);
                expectedPacketIndex++;
                return data;
            }
        } else if (data[0] == (byte) 0xAA) {
            return data;
        } else {
            LogUtil.w(Tag.transmissionTag, "get illegal start header");
            return null;
        }
    }

    public void onReceiveComplete() {
        // Verifies the whole backing array from index 0, which is where each frame starts after a
        // reset.
        boolean checkRet = verifyChecksum(receiveBuffer.array());
        LogUtil.i(Tag.finishTag, "checkRet=" + checkRet);
        if (checkRet == true) {
            // Decoded with the platform default charset.
            String legalStext = new String(payloadBytes);
            LogUtil.d(TAG, "#################oops Receiver string:" + legalStext);
            callback.onMessageReceived(legalStext);
        }
        // Buffer and sequence are reset whether or not the frame verified.
        reset();
    }

    private boolean verifyChecksum(byte[] datas) {
        // Frame layout: byte 0 is 0x7E, byte 1 the XOR, bytes 2–3 a little-endian checksum, bytes
        // 4–7 the header, and the payload starts at byte 8 with length packetDataLen.
        if ((datas[0] & 0xFF) == 0x7E) {
            LogUtil.d(TAG, " Command Byte : " + (datas[4] & 0xFF) + "");
            LogUtil.d(TAG, " Fast Data Byte : " + (datas[5] & 0xFF) + "");
            LogUtil.d(TAG, " PayLoad Low eight Bit : " + (datas[6] & 0xFF) + "");
            LogUtil.d(TAG, " PayLoad Hight Hight eight : " + (datas[7] & 0xFF) + "");
            // The checksum is a 16-bit sum of unsigned bytes 4–7 and the payload that wraps on
            // overflow; the XOR covers bytes 2–7, including the checksum bytes, and the payload.
            // Example: bytes 2–7 = 86 00 01 00 02 00 and payload 41 42 give sum 0x0086 and XOR
            // 0x86, so byte 1 must be 0x86.
            short checkSum = 0;
            byte xor = 0;
            checkSum += (datas[4] & 0xFF)/* Command Byte */;
            checkSum += (datas[5] & 0xFF) /* Fast Data Byte */;
            checkSum += (datas[6] & 0xFF) /* PayLoad Low eight Bit */;
            checkSum += (datas[7] & 0xFF) /* PayLoad Hight Hight eight */;
            xor ^= (datas[2]);
            xor ^= (datas[3]);
            xor ^= datas[4];
            xor ^= datas[5];
            xor ^= datas[6];
            xor ^= datas[7];
            // The length must fit in the 160-byte array after the 8-byte header, so it can be at
            // most 152.
            if (packetDataLen < 0 || packetDataLen > datas.length - 8) {
                LogUtil.e(TAG, "packetDataLen out of range: " + packetDataLen);
                return false;
            }
            byte[] payload = new byte[packetDataLen];
            ByteBuffer byteBuffer = ByteBuffer.wrap(payload);
            for (int i = 0; i < packetDataLen; ++i) {
                byteBuffer.put(datas[i + 8]);
            }
            for (byte b : payload) {
                checkSum += (b & 0xFF);
                xor ^= b;
            }
            ByteBuffer bb = ByteBuffer.wrap(datas, 2, 2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            short dataChecksum = bb.getShort();
            LogUtil.d(TAG, "xor:" + xor);
            LogUtil.d(TAG, "checkSum:" + checkSum);
            LogUtil.d(TAG, "data xor:" + datas[1]);
            LogUtil.d(TAG, "data checkSum:" + dataChecksum);
            if (checkSum == dataChecksum && xor == datas[1]) {
                payloadBytes = payload;
                return true;
            } else {
                return false;
            }
        } else {
            LogUtil.e(TAG, "Magic Bytes inVaild");
            return false;
        }
    }

}

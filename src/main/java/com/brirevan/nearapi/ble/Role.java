package com.brirevan.nearapi.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;

import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.client.BleClient;
import com.brirevan.nearapi.ble.client.ClientAndroidStrategy;
import com.brirevan.nearapi.ble.client.IBleClientCallback;
import com.brirevan.nearapi.ble.client.IClientStrategy;
import com.brirevan.nearapi.ble.server.BleServer;
import com.brirevan.nearapi.ble.server.GetPacketFromCentral;
import com.brirevan.nearapi.ble.server.IBleServerCallback;
import com.brirevan.nearapi.utils.Tag;

import java.util.concurrent.ExecutorService;

/**
 * 本机在一次蓝牙会话中的角色：CLIENT 主动连接对方并先写数据，SERVER 被连接、接收数据后以通知回复，
 * UNKNOWN 尚未确定（此时被对方连接即成为 SERVER）。GATT 事件按当前角色处理。
 */
public enum Role {

    CLIENT {
        @Override
        public void onServerConnected(BluetoothDevice device, BluetoothGattServer gattServer, BleServer server) {
            // 作为主设备时本机服务端已关闭，不接受对方的连接
            LogUtil.w(Tag.roleTag, "client role, cancel server connection: " + device.getAddress());
            if (gattServer != null) {
                gattServer.cancelConnection(device);
            }
        }

        @Override
        public void onReceiveClientData(byte[] requestBytes, BluetoothDevice device, int requestId, int offset,
                                        boolean firstNotified, IBleServerCallback callback,
                                        GetPacketFromCentral packetReader, BluetoothGattServer gattServer,
                                        BleServer server) {
            LogUtil.w(Tag.roleTag, "client role, ignore data written by " + device.getAddress());
        }

        @Override
        public void onClientFirstWrite(final IBleClientCallback callback, final BleClient client,
                                       ExecutorService executor, BluetoothGatt gatt,
                                       BluetoothGattCharacteristic writeCharacteristic) {
            if (gatt == null || writeCharacteristic == null || executor == null) {
                LogUtil.e(Tag.clientTag, "first write but gatt, characteristic or executor is null");
                return;
            }
            client.strategy = new ClientAndroidStrategy(new IClientStrategy.IClientStrategyCallback() {
                @Override
                public void onMessageReceived(String message) {
                    if (callback != null) {
                        callback.onMessageReceived(message);
                    }
                }

                @Override
                public void onTimeout() {
                    LogUtil.w(Tag.clientTag, "client transmission timeout");
                    client.disconnect();
                    if (callback != null) {
                        callback.onDisconnected(null);
                    }
                }

                @Override
                public void onWriteError() {
                    LogUtil.w(Tag.clientTag, "client write error");
                    client.disconnect();
                    if (callback != null) {
                        callback.onDisconnected(null);
                    }
                }
            });
            client.strategy.setExecutorService(executor);
            client.strategy.onFirstWrite(gatt, writeCharacteristic);
        }

        @Override
        public void onServerReceiveDataResponse(IClientStrategy strategy, BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic, int status) {
            if (strategy != null) {
                strategy.onWriteResult(gatt, characteristic, status);
            }
        }

        @Override
        public void onReceiveServerData(IClientStrategy strategy, BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
            if (strategy != null) {
                strategy.onReceiveServerData(gatt, characteristic);
            }
        }
    },

    SERVER,

    UNKNOWN;

    /**
     * 当前角色，BleManager 按扫描到的对方地址决定，会话结束时回到 UNKNOWN
     */
    public static volatile Role sRole = UNKNOWN;

    /**
     * 对方连上本机 GATT 服务端
     */
    public void onServerConnected(BluetoothDevice device, BluetoothGattServer gattServer, BleServer server) {
        if (sRole == UNKNOWN) {
            // 扫描到对方之前已被连接
            sRole = SERVER;
        }
        server.connectedDevice = device;
        server.connected.set(true);
        LogUtil.i(Tag.connectionTag, "server connected by " + device.getAddress());
        if (server.callback != null) {
            server.callback.onResult(device);
        }
    }

    /**
     * 对方写入一个分包：应答写请求并交给分包组装
     */
    public void onReceiveClientData(byte[] requestBytes, BluetoothDevice device, int requestId, int offset,
                                    boolean firstNotified, IBleServerCallback callback,
                                    GetPacketFromCentral packetReader, BluetoothGattServer gattServer,
                                    BleServer server) {
        if (gattServer != null) {
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, requestBytes);
        }
        if (!server.connected.get()) {
            // 写请求先于连接回调到达
            onServerConnected(device, gattServer, server);
        }
        LogUtil.d(Tag.serverTag, "receive client data, firstNotified=" + firstNotified);
        if (requestBytes != null) {
            packetReader.receivePacket(requestBytes);
        }
    }

    /**
     * 一个通知发送完成；后续分包由 notifyFirst 的发送循环继续发送
     */
    public void onServerNotifySent(int status, ExecutorService executor, BleServer server) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LogUtil.w(Tag.transmissionTag, "notification sent fail, status=" + status);
        }
    }

    /**
     * 主设备连接并发现服务后开始写数据，只有 CLIENT 会写
     */
    public void onClientFirstWrite(IBleClientCallback callback, BleClient client, ExecutorService executor,
                                   BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic) {
        LogUtil.w(Tag.roleTag, this + " role, no first write");
    }

    /**
     * 主设备收到写回调
     */
    public void onServerReceiveDataResponse(IClientStrategy strategy, BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic, int status) {
        LogUtil.w(Tag.roleTag, this + " role, ignore write response");
    }

    /**
     * 主设备收到对方的通知
     */
    public void onReceiveServerData(IClientStrategy strategy, BluetoothGatt gatt,
                                    BluetoothGattCharacteristic characteristic) {
        LogUtil.w(Tag.roleTag, this + " role, ignore server data");
    }
}

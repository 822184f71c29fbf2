/*
 * Advertises over BLE by calling adapter methods through reflection, with a dynamic proxy standing
 * in for the adapter's nested AdvertiseCallback type. The constructor loads that type by name and
 * builds the proxy once. startAdvertising looks up the adapter on its first call, then writes the
 * advertise data and invokes startAdvertising with the proxy. The advertise data has a
 * manufacturer field (code array, verify head, optional data) and an optional service field (UUID
 * bytes followed by service data). stopAdvertising passes the same proxy. Reflection failures are
 * logged, not thrown, so callers get no error back; the only success signal is the proxy
 * forwarding onAdvertiseStart to the listener.
 */
package com.brirevan.nearapi.ble.sprdstrategy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.interfaces.IAdvertiseResultListener;
import com.brirevan.nearapi.ble.interfaces.IBleAdvertiserStrategy;
import com.brirevan.nearapi.config.BleConfig;
import com.brirevan.nearapi.utils.ScanRecordUtil;
import com.brirevan.nearapi.utils.Tag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Description: sprd的广播策略
 */
public class BleAdvertiserSprdStrategy implements IBleAdvertiserStrategy
{
    private static final String logTag = Tag.baseTag + "BleAdvertiserSprdStrategy";

    /**
     * The nested callback type is looked up by this name at run time: once here for the proxy, and
     * again in each start and stop call.
     */
    private static final String ADVERTISE_CALLBACK_CLASS_NAME = "android.bluetooth.BluetoothAdapter$AdvertiseCallback";

    /**
     * The same proxy instance is passed to both startAdvertising and stopAdvertising, so a stop
     * names the callback that was used at start.
     */
    private Object callbackProxy;

    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * 广播回调接口
     */
    private IAdvertiseResultListener resultListener;

    private BleConfig config;

    public BleAdvertiserSprdStrategy (BleConfig config)
    {
        this.config = config;
        LogUtil.i(Tag.baseTag, "BleAdvertiserSprdStrategy");

        Class advertiseCallbackClass = null;
        try
        {
            advertiseCallbackClass = Class.forName(ADVERTISE_CALLBACK_CLASS_NAME);
            callbackProxy = createCallbackProxy(advertiseCallbackClass);
        }
        catch (ClassNotFoundException e)
        {
            // Only ClassNotFoundException is caught. The strategy is still built, but
            // callbackProxy stays null and later reflected calls pass null as the callback.
            LogUtil.e(logTag, "BleAdvertiser Init Exception = ", e);
        }
    }

    /**
     * 生成广播回调接口的代理
     *
     * @param advertiseCallbackClass 回调接口的涉及类
     * @return 回调接口的代理
     */
    private Object createCallbackProxy (final Class advertiseCallbackClass)
    {
        // The handler dispatches on method name alone. onAdvertiseStart forwards to the listener,
        // onAdvertiseStop only logs its first argument, and every other call returns null.
        return Proxy.newProxyInstance(advertiseCallbackClass.getClassLoader(), new Class[]{advertiseCallbackClass},
                new InvocationHandler()
                {
                    @Override
                    public Object invoke (Object proxy, Method method, Object... args) throws Throwable
                    {
                        String methodName = method.getName();
                        if ("onAdvertiseStart".equals(methodName))
                        {
                            LogUtil.d(logTag, "[" + Thread.currentThread().getStackTrace()[2].getFileName() + "_"
                                    + Thread.currentThread().getStackTrace()[2].getLineNumber() + "_" + Thread.currentThread().getStackTrace()[2].getMethodName() + "]");
                            LogUtil.i(logTag, "onStartSuccess success");
                            // resultListener is read when the callback arrives, so a listener set
                            // after startAdvertising still receives the start notification.
                            if (resultListener != null)
                            {
                                resultListener.onAdvertiseStarted();
                            }
                        }
                        else if ("onAdvertiseStop".equals(methodName))
                        {
                            LogUtil.e(logTag, "onAdvertiseStop code: " + args[0]);
                        }
                        return null;
                    }
                });
    }

    @Override
    public void startAdvertising (Context context)
    {
        // The adapter is fetched once and then reused. buildAdvertiseData reads it, so the lookup
        // has to come first.
        if (bluetoothAdapter == null)
        {
            bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            LogUtil.i(logTag, "bluetooth enabled " + BleUtils.isBluetoothEnabled(context));
        }
        // The advertise data is rewritten from config before every start, so each start carries
        // the current configuration.
        buildAdvertiseData();
        LogUtil.i(logTag, "adapter=" + bluetoothAdapter);
        invokeStartAdvertising();
    }

    /**
     * 通过反射调用广播开启方法
     */
    private void invokeStartAdvertising ()
    {
        // With no adapter nothing happens and nothing is logged.
        if (bluetoothAdapter != null)
        {
            LogUtil.i(Tag.advertiseTag, "开启广播");
            Method startAdvertisingMethod;
            Class advertiseCallbackClass;
            try
            {
                advertiseCallbackClass = Class.forName(ADVERTISE_CALLBACK_CLASS_NAME);
                // The callback class and the method are resolved on every call. Any failure,
                // including an exception thrown inside the invoked method, is caught and logged.
                startAdvertisingMethod = bluetoothAdapter.getClass().getMethod("startAdvertising", advertiseCallbackClass);
                startAdvertisingMethod.invoke(bluetoothAdapter, callbackProxy);
            }
            catch (Exception e)
            {
                LogUtil.e(logTag, "startAdvertise Exception = ", e);
            }
        }
    }

    @Override
    public void stopAdvertising ()
    {
        // Stop does nothing before the first start, because only startAdvertising assigns the
        // adapter.
        if (bluetoothAdapter != null)
        {
            LogUtil.i(Tag.advertiseTag, "停止广播");
            Method stopAdvertisingMethod;
            Class advertiseCallbackClass;
            try
            {
                advertiseCallbackClass = Class.forName(ADVERTISE_CALLBACK_CLASS_NAME);
                stopAdvertisingMethod = bluetoothAdapter.getClass().getMethod("stopAdvertising", advertiseCallbackClass);
                stopAdvertisingMethod.invoke(bluetoothAdapter, callbackProxy);
            }
            catch (Exception e)
            {
                LogUtil.e(logTag, "stopAdvertise Exception = " + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void buildAdvertiseData ()
    {
        //厂商字段，包含厂商代码，厂商校验数据和厂商数据
        byte[] manufacturerData = config.getManufacturerData();
        // Length example: a 2-byte code array, a 2-byte verify head and 4 bytes of manufacturer
        // data give an 8-byte array. With null data it is 4 bytes. The buffer then fills it in
        // that order: code, head, data.
        int dataLength = config.getManufacturerCodeArray().length + config.getManufacturerVerifyHead().length
                + (manufacturerData == null ? 0 : manufacturerData.length);
        byte[] data = new byte[dataLength];

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // Byte order has no effect on put(byte[]), so each array keeps its own byte order.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        byteBuffer.put(config.getManufacturerCodeArray());
        byteBuffer.put(config.getManufacturerVerifyHead());
        if (manufacturerData != null)
        {
            byteBuffer.put(manufacturerData);
        }

        try
        {
            // The advertise data object is fetched from the adapter each time, and both calls
            // below use the configured manufacturer code as the key.
            Method getAdvScanDataMethod = bluetoothAdapter.getClass().getMethod("getAdvScanData");
            Object advScanDataObject = getAdvScanDataMethod.invoke(bluetoothAdapter);

            Class advScanDataClass = advScanDataObject.getClass();
            Method removeManufacturerCodeAndDataMethod = advScanDataClass.getMethod("removeManufacturerCodeAndData", int.class);
            // Removal for the configured code is invoked first, and only then are the new bytes
            // set under that same code.
            removeManufacturerCodeAndDataMethod.invoke(advScanDataObject, config.getManufacturerCode());

            Method setManufacturerDataMethod = advScanDataClass.getMethod("setManufacturerData", int.class, byte[].class);
            setManufacturerDataMethod.invoke(advScanDataObject, config.getManufacturerCode(), data);
        }
        catch (Exception e)
        {
            // Any failure here is logged, and the service field below is still built.
            LogUtil.e(logTag, "createIBeaconAdvertiseData Exception = ", e);
        }

        //服务字段，由服务的Uuid和服务数据组成
        String serviceUuid = config.getServiceUuid();
        // Without a configured service UUID, no service field is written and the method ends after
        // the manufacturer field.
        if (TextUtils.isEmpty(serviceUuid))
        {
            return;
        }
        byte[] uuidData = ScanRecordUtil.uuidToBytes(UUID.fromString(serviceUuid));
        byte[] serviceData = config.getServiceData();
        // Example: if uuidToBytes yields 16 bytes and the service data has 3, the combined array
        // has 19 bytes with the UUID bytes first. The service data must not be null here, because
        // its length is read.
        byte[] serviceUuidAndData = new byte[uuidData.length + serviceData.length];
        System.arraycopy(uuidData, 0, serviceUuidAndData, 0, uuidData.length);
        System.arraycopy(serviceData, 0, serviceUuidAndData, uuidData.length, serviceData.length);
        setServiceData(serviceUuidAndData);
    }

    /**
     * 通过反射设置service data到bluetoothAdapter
     *
     * @param data service data数据
     */
    private void setServiceData (byte[] data)
    {
        try
        {
            Method getAdvScanDataMethod = bluetoothAdapter.getClass().getMethod("getAdvScanData");
            Object advScanDataObject = getAdvScanDataMethod.invoke(bluetoothAdapter);

            Class advScanDataClass = advScanDataObject.getClass();
            Method setServiceDataMethod = advScanDataClass.getMethod("setServiceData", byte[].class);
            // Wrapping data in an Object array passes it as the single byte[] argument. The
            // returned value is only logged.
            Object setServiceDataResult = setServiceDataMethod.invoke(advScanDataObject, new Object[]{data});
            LogUtil.d(logTag, "setServiceDataResult " + setServiceDataResult);
        }
        catch (Exception e)
        {
            LogUtil.e(logTag, "setServiceData Exception = ", e);
        }
    }

    @Override
    public void setAdvertiseResultListener (IAdvertiseResultListener resultListener)
    {
        // This can be replaced at any time; the proxy reads the field as each callback arrives.
        this.resultListener = resultListener;
    }
}

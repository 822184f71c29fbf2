/*
 * Singleton that works out the device's RAM and storage sizes once and grades the device as high
 * or low performance. On the first getInstance it reads the inner model property and matches it,
 * ignoring case, against a built-in table of default sizes. The ram and emmc properties override
 * those defaults. The constructor parses size strings such as "512MB" to bytes, and the RAM figure
 * alone decides the performance level.
 */
package com.brirevan.business.common.utils;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Locale;

/**
 * device info
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";
    //对低内存节点做分级：定义两种设备级别：高、低
    public @interface DevicePerformance{
        /**
         * The annotation type serves only as a holder for these two level constants.
         */
        int DEVICE_HIGH = 1;
        int DEVICE_LOW = 0;
    }
    //低内存的临界值（MB），不高于该值认为是低内存
    private static final long LOW_RAM_THRESHOLD_MB = 512L;

    /**
     * Stays DEVICE_LOW until calculatePerformance runs at the end of the constructor.
     */
    private int devicePerformance = DevicePerformance.DEVICE_LOW;

    private static final String RAM_SIZE_PROP = "ro.ram_size";
    private static final String EMMC_SIZE_PROP = "ro.emmc_size";

    private static final String UNKNOWN_VALUE = "unknown";

    private final String ramSize;
    private final String emmcSize;
    private static final String MB_UNIT = "MB";
    private static final String GB_UNIT = "GB";
    private static final long MB_IN_BYTES = 1024 * 1024;
    private static final long GB_IN_BYTES = 1024 * 1024 * 1024;

    //当前设备的RAM/EMMC大小，单位字节
    private final long ramBytes;
    private final long emmcBytes;

    // 未配置ro属性时，按机型匹配的默认RAM/EMMC大小
    private enum BuildinMapping {
        I20("1GB", "8GB"),
        PHI17("256MB", "512MB"),
        I17D("256MB", "512MB"),
        IDI18("512MB", "4GB"),
        THI18("512MB", "4GB"),
        HKI18("512MB", "4GB"),
        THI13("512MB", "4GB"),
        THI17("256MB", "512MB"),
        I19("512MB", "4GB"),
        DI02("256MB", "512MB"),
        IDI13("512MB", "4GB"),
        I13D("512MB", "4GB"),
        I13C("512MB", "4GB"),
        I17("256MB", "512MB"),
        I18("512MB", "8GB"),
        DI01("256MB", "512MB"),
        HKI13("512MB", "4GB"),
        HKI17("256MB", "512MB"),
        GLI17("256MB", "512MB"),
        I16("256MB", "512MB"),
        I13("512MB", "4GB"),
        I12("512MB", "4GB"),
        I11("512MB", "4GB"),
        IB("512MB", "4GB"),
        F4("512MB", "4GB"),
        F3("512MB", "4GB"),
        /**
         * Fallback for unmatched models. Its "unknown" values parse to 0 bytes, which grades as
         * low performance.
         */
        UNKNOWN(UNKNOWN_VALUE, UNKNOWN_VALUE);

        private final String ramDefault;
        private final String emmcDefault;

        BuildinMapping(String ramDefault, String emmcDefault) {
            this.ramDefault = ramDefault;
            this.emmcDefault = emmcDefault;
        }
    }

    private static DeviceInfo instance;

    private DeviceInfo(String ramSize, String emmcSize) {
        this.ramSize = ramSize;
        this.emmcSize = emmcSize;
        // Bytes must be parsed before calculatePerformance runs, because it reads ramBytes.
        ramBytes = parseSizeBytes(ramSize);
        emmcBytes = parseSizeBytes(emmcSize);
        calculatePerformance();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return that
     * same instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = createFromSystemProperties();
        }
        return instance;
    }

    private static DeviceInfo createFromSystemProperties() {
        String innerModel = SystemProperties.get("ro.product.innermodel", null);
        // Without an inner model the size properties are never read, and both sizes stay
        // "unknown".
        if (innerModel == null) {
            LogUtil.w(TAG, "innerModel == null");
            return new DeviceInfo(UNKNOWN_VALUE, UNKNOWN_VALUE);
        }

        BuildinMapping buildinMapping = null;
        for (BuildinMapping iterator : BuildinMapping.values()) {
            if (iterator.name().equalsIgnoreCase(innerModel)) {
                buildinMapping = iterator;
                break;
            }
        }

        if (buildinMapping == null) {
            buildinMapping = BuildinMapping.UNKNOWN;
        }

        // A set property wins and the table value is only the default, so an unmatched model with
        // no properties ends up "unknown".
        String ramSize = SystemProperties.get(RAM_SIZE_PROP, buildinMapping.ramDefault);
        String emmcSize = SystemProperties.get(EMMC_SIZE_PROP, buildinMapping.emmcDefault);
        LogUtil.i(TAG, String.format(Locale.ROOT, "Prop info: %s - %s", ramSize, emmcSize));
        return new DeviceInfo(ramSize, emmcSize);
    }

    public long getRamBytes() {
        return ramBytes;
    }

    public long getEmmcBytes() {
        return emmcBytes;
    }

    public String getRamSize() {
        return ramSize;
    }

    public String getEmmcSize() {
        return emmcSize;
    }

    public int getDevicePerformance() {
        return devicePerformance;
    }

    /**
     * Accepts a whole number followed by MB or GB in any case: "512mb" gives 536870912 and "1GB"
     * gives 1073741824. Empty input, any other suffix, or a non-integer value such as "1.5GB" or "
     * 512MB" returns 0.
     */
    private static long parseSizeBytes(String size) {
        if (TextUtils.isEmpty(size)) {
            return 0;
        }

        final String originSize = size.toUpperCase(Locale.ROOT);
        String sizeValue;
        long unit;
        if (originSize.endsWith(MB_UNIT)) {
            unit = MB_IN_BYTES;
            sizeValue = originSize.substring(0, originSize.lastIndexOf(MB_UNIT));
        } else if (originSize.endsWith(GB_UNIT)) {
            unit = GB_IN_BYTES;
            sizeValue = originSize.substring(0, originSize.lastIndexOf(GB_UNIT));
        } else {
            return 0;
        }

        long lv;
        try {
            lv = Long.parseLong(sizeValue);
        } catch (NumberFormatException e) {
            return 0;
        }
        return lv * unit;
    }


    /**
     * 根据RAM大小计算设备性能等级：高、低
     */
    private void calculatePerformance() {
        // The threshold is exclusive: 512MB gives 512 and stays low, while 1GB gives 1024 and
        // becomes high. An unparsable size of 0 is low.
        long deviceRam = getRamBytes() / 1024 / 1024;
        //当前只做2级
        if (deviceRam > LOW_RAM_THRESHOLD_MB) {
            devicePerformance = DevicePerformance.DEVICE_HIGH;
        } else {
            devicePerformance = DevicePerformance.DEVICE_LOW;
        }
        LogUtil.i(TAG, "deviceRam [" + deviceRam + "] currentDevicePerformance [" + devicePerformance + "]");
    }
}

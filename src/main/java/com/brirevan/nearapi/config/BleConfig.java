/*
 * Read-only settings for one BLE exchange, created only through the nested Builder.
 * Builder.build() checks the combination of fields before copying them into a new BleConfig. The
 * needConnect flag decides which payload is required: connectTransData when connecting,
 * manufacturerData when only advertising. An optional service UUID must come with service data,
 * and shake detection needs a positive timeout. Getters return the stored references, so the
 * arrays stay shared with whoever supplied them.
 */
package com.brirevan.nearapi.config;

import android.text.TextUtils;

/**
 * 蓝牙配置信息
 *
 */
public class BleConfig {
    private boolean needConnect;
    private int manufacturerCode;
    private byte[] manufacturerCodeArray;
    private byte[] manufacturerVerifyHead;
    private byte[] manufacturerData;
    private String connectTransData;
    private String serviceUuid;
    private byte[] serviceData;
    private long connectTimeout;
    private boolean needShakeDetector;
    private long shakeDetectorTimeout;

    /**
     * Private, so the only way to get an instance is Builder.build(), which has already checked
     * the fields.
     */
    private BleConfig() {
    }

    public boolean isNeedConnect() {
        return needConnect;
    }

    public int getManufacturerCode() {
        return manufacturerCode;
    }

    public byte[] getManufacturerCodeArray() {
        return manufacturerCodeArray;
    }

    public byte[] getManufacturerVerifyHead() {
        return manufacturerVerifyHead;
    }

    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    public String getConnectTransData() {
        return connectTransData;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public byte[] getServiceData() {
        return serviceData;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isNeedShakeDetector() {
        return needShakeDetector;
    }


    public long getShakeDetectorTimeout() {
        return shakeDetectorTimeout;
    }


    /**
     * Fields start at Java defaults (false, 0, null). Each setter only stores its value and
     * returns this for chaining, and every check is deferred to build(), so setters may be called
     * in any order.
     */
    public static class Builder {
        boolean needConnect;
        int manufacturerCode;
        byte[] manufacturerCodeArray;
        byte[] manufacturerVerifyHead;
        byte[] manufacturerData;
        String connectTransData;
        String serviceUuid;
        byte[] serviceData;
        /**
         * Not checked by build(). If it is never set it stays 0 and is passed through unchanged.
         */
        long connectTimeout;

        /**
         * 是否需要连接通信
         * is need build connect bluetooth , default false
         *
         * @param needConnect 是否需要连接通信
         * @return this
         */
        public Builder setNeedConnect(boolean needConnect) {
            this.needConnect = needConnect;
            return this;
        }

        /**
         * 厂商标识，不能为0
         *
         * @param manufacturerCode 厂商标识
         * @return this
         */
        public Builder setManufacturerCode(int manufacturerCode) {
            this.manufacturerCode = manufacturerCode;
            return this;
        }

        /**
         * 厂商标识过滤，不能为空
         *
         * @param manufacturerCodeArray 广播的厂商标识过滤
         * @return this
         */
        public Builder setManufacturerCodeArray(byte[] manufacturerCodeArray) {
            this.manufacturerCodeArray = manufacturerCodeArray;
            return this;
        }

        /**
         * 广播报文ManufacturerData中的校验头，不能为空
         *
         * @param manufacturerVerifyHead 广播报文中的校验头
         * @return this
         */
        public Builder setManufacturerVerifyHead(byte[] manufacturerVerifyHead) {
            this.manufacturerVerifyHead = manufacturerVerifyHead;
            return this;
        }

        /**
         * 广播报文中的ManufacturerData，不需要连接时不能为空
         *
         * @param manufacturerData 广播报文中的数据
         * @return this
         */
        public Builder setManufacturerData(byte[] manufacturerData) {
            this.manufacturerData = manufacturerData;
            return this;
        }

        /**
         * 手机要传输的消息内容，需要连接时不能为空
         *
         * @param connectTransData 手机要传输的消息内容
         * @return this
         */
        public Builder setConnectTransData(String connectTransData) {
            this.connectTransData = connectTransData;
            return this;
        }

        /**
         * ServiceUuid，设置后必须设置ServiceData
         *
         * @param serviceUuid 根据APP需求设置
         * @return this
         */
        public Builder setServiceUuid(String serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        /**
         * ServiceData，APP要发送的数据
         *
         * @param serviceData APP要发送的数据
         * @return this
         */
        public Builder setServiceData(byte[] serviceData) {
            this.serviceData = serviceData;
            return this;
        }

        /**
         * 连接超时时间,单位毫秒
         *
         * @param connectTimeout 连接超时时间
         * @return this
         */
        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        // a flag bit, true need listening shake Detector,else not need listening it
        private boolean needShakeDetector;

        /**
         * a flag bit, we should set true need listening shake Detector, else we should set false not need listening it
         *
         * @param isNeedShakeDetector default false
         * @return this
         */
        public Builder setNeedShakeDetector(boolean isNeedShakeDetector) {
            this.needShakeDetector = isNeedShakeDetector;
            return this;
        }

        /**
         * Must be greater than 0 whenever needShakeDetector is true, otherwise build() throws.
         */
        private long shakeDetectorTimeout;

        /**
         * a timeout config , if need Shake Detector we can set timeout.
         *
         * @param shakeDetectorTimeout shake Detector timeout
         * @return this
         */
        public Builder setShakeDetectorTimeout(long shakeDetectorTimeout) {
            this.shakeDetectorTimeout = shakeDetectorTimeout;
            return this;
        }

        /**
         * Checks run in a fixed order, and the first failing one throws IllegalArgumentException,
         * so each call reports a single problem. Example: needConnect false, manufacturerCode 1, a
         * non-empty head and code array, no service UUID and no manufacturerData. That passes the
         * first four checks and then fails with notNeedConnect -> manufacturerData empty.
         */
        public BleConfig build() {
            BleConfig bleConfig = new BleConfig();

            // 0 is the int default, so leaving setManufacturerCode uncalled fails here.
            if (manufacturerCode == 0) {
                throw new IllegalArgumentException("manufacturerCode invalid");
            }
            if (manufacturerVerifyHead == null || manufacturerVerifyHead.length == 0) {
                throw new IllegalArgumentException("manufacturerVerifyHead invalid");
            }

            if (manufacturerCodeArray == null || manufacturerCodeArray.length == 0) {
                throw new IllegalArgumentException("manufacturerCodeArray invalid");
            }

            // TextUtils.isEmpty treats null and empty alike, so service data is required only
            // after a non-empty UUID was set. Service data without a UUID is accepted.
            if (!TextUtils.isEmpty(serviceUuid)) {
                if (serviceData == null || serviceData.length == 0) {
                    // ServiceUuid存在时, 必须传递ServiceData
                    throw new IllegalArgumentException("serviceData empty");
                }
            }

            // Only one payload is mandatory, chosen by the mode, and the other may stay null. For
            // example, manufacturerData can be null when needConnect is true.
            if (needConnect) {
                if (TextUtils.isEmpty(connectTransData)) {
                    throw new IllegalArgumentException("isNeedConnect -> connectTransData empty");
                }
            } else {
                if (manufacturerData == null || manufacturerData.length == 0) {
                    throw new IllegalArgumentException("notNeedConnect -> manufacturerData empty");
                }
            }

            if (needShakeDetector) {
                // A timeout of 0 or a negative value is rejected. When shake detection is off, the
                // timeout is copied without any check.
                if (shakeDetectorTimeout <= 0) {
                    throw new IllegalArgumentException("isNeedShakeDetector -> shakeDetectorTimeOut zero");
                }
            }

            // Plain field copies: the arrays are the same objects the builder holds, so a caller
            // who changes an array afterwards also changes the config.
            bleConfig.needConnect = this.needConnect;
            bleConfig.manufacturerCode = this.manufacturerCode;
            bleConfig.manufacturerCodeArray = this.manufacturerCodeArray;
            bleConfig.manufacturerVerifyHead = this.manufacturerVerifyHead;
            bleConfig.manufacturerData = this.manufacturerData;
            bleConfig.connectTransData = this.connectTransData;
            bleConfig.serviceUuid = this.serviceUuid;
            bleConfig.serviceData = this.serviceData;
            bleConfig.connectTimeout = this.connectTimeout;
            bleConfig.needShakeDetector = this.needShakeDetector;
            bleConfig.shakeDetectorTimeout = this.shakeDetectorTimeout;

            return bleConfig;
        }
    }
}

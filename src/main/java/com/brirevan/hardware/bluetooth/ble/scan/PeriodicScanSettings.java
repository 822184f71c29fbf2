/*
 * Holds four millisecond timings for the periodic scanner: total timeout, initial delay, scan
 * length and pause. Values are set only through Builder, which starts from its defaults, and the
 * fields have no setters. Builder does not check values. java.util.Timer rejects a negative delay
 * or a period that is not positive, so durations plus pauses must be above zero when
 * BlePeriodicScanner schedules them.
 */
package com.brirevan.hardware.bluetooth.ble.scan;

/**
 * 周期性扫描配置
 *
 */

public final class PeriodicScanSettings {

    /**
     * 扫描超时总时间
     */
    private long scanTimeoutMillis;

    /**
     * 初始化扫描时的延时
     */
    private long initialDelayMillis;

    /**
     * 单次实际扫描的时间
     */
    private long scanDurationMillis;

    /**
     * 暂停扫描的间隔
     */
    private long pauseMillis;


    /**
     * Private, so a Builder is the only way to create settings.
     */
    private PeriodicScanSettings(long scanTimeoutMillis, long initialDelayMillis,
                                long scanDurationMillis, long pauseMillis) {
        this.scanTimeoutMillis = scanTimeoutMillis;
        this.initialDelayMillis = initialDelayMillis;
        this.scanDurationMillis = scanDurationMillis;
        this.pauseMillis = pauseMillis;
    }

    public long getScanTimeoutMillis() {
        return scanTimeoutMillis;
    }

    public long getInitialDelayMillis() {
        return initialDelayMillis;
    }

    public long getScanDurationMillis() {
        return scanDurationMillis;
    }

    public long getPauseMillis() {
        return pauseMillis;
    }

    public static final class Builder {
        /**
         * With these defaults a run lasts 51000 ms, the first scan starts at 2000 ms, and 15000 ms
         * scans are separated by 1000 ms pauses. A new cycle therefore starts about every 16000
         * ms.
         */
        public static final long DEFAULT_SCAN_TIMEOUT_MILLIS = 51000L;
        public static final long DEFAULT_INITIAL_DELAY_MILLIS = 2000L;
        public static final long DEFAULT_SCAN_DURATION_MILLIS = 15000L;
        public static final long DEFAULT_PAUSE_MILLIS = 1000L;

        private long scanTimeoutMillis = DEFAULT_SCAN_TIMEOUT_MILLIS;
        private long initialDelayMillis = DEFAULT_INITIAL_DELAY_MILLIS;
        private long scanDurationMillis = DEFAULT_SCAN_DURATION_MILLIS;
        private long pauseMillis = DEFAULT_PAUSE_MILLIS;

        public Builder setScanTimeoutMillis(long millis) {
            scanTimeoutMillis = millis;
            return this;
        }

        public Builder setInitialDelayMillis(long millis) {
            initialDelayMillis = millis;
            return this;
        }

        public Builder setScanDurationMillis(long millis) {
            scanDurationMillis = millis;
            return this;
        }

        public Builder setPauseMillis(long millis) {
            pauseMillis = millis;
            return this;
        }

        /**
         * The current values are copied, so later Builder setters do not change settings already
         * built.
         */
        public PeriodicScanSettings build() {
            return new PeriodicScanSettings(
                scanTimeoutMillis, initialDelayMillis, scanDurationMillis, pauseMillis
            );
        }
    }
}

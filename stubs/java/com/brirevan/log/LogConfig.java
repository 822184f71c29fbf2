// Stand-in for the watch maker's shared log library (com.brirevan.log.LogConfig): the settings that LogUtil follows.
package com.brirevan.log;

public class LogConfig {
    private static volatile LogConfig sConfig = new LogConfig();

    boolean printConsole = true;
    boolean saveLog;
    ILogger.Level saveLevel = ILogger.Level.Verbose;
    boolean debugVersion;
    String module;
    String appName;

    static LogConfig get() {
        return sConfig;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public enum BuildMode {
            Android, Java
        }

        private final LogConfig config = new LogConfig();

        public Builder isPrintConsole(boolean printConsole) {
            config.printConsole = printConsole;
            return this;
        }

        public Builder saveLog(boolean saveLog) {
            config.saveLog = saveLog;
            return this;
        }

        public Builder setSaveLevel(ILogger.Level level) {
            config.saveLevel = level;
            return this;
        }

        public Builder isDebugVersion(boolean debugVersion) {
            config.debugVersion = debugVersion;
            return this;
        }

        public Builder module(String module) {
            config.module = module;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public LogConfig build(BuildMode mode) {
            sConfig = config;
            return config;
        }
    }
}

/*
 * Holds the logging settings that Log.init reads, built through a mutable Builder whose fields
 * start with defaults and whose setters return the builder for chaining. build copies every
 * Builder field into final fields of a new LogConfig, so a built config does not change when the
 * builder is reused. The Builder constructor picks the log and output cache directories from the
 * context before any setter runs.
 */
package ai.dui.sdk.log;

import android.content.Context;

import java.io.File;

/**
 * 日志配置
 */
public class LogConfig {

    /**
     * Builder辅助类, 默认的各配置
     */
    public static class Builder {
        // 控制台日志等级
        public int consoleLogLevel = Log.LEVEL_VERBOSE;

        // 文件输出日志等级
        public int fileLogLevel = Log.LEVEL_INFO;
        // 日志文件夹
        public String fileLogDir;
        // 日志输出缓存
        public String outputCacheDir;

        // 设置打开日志收集功能时需要传入 apiKey
        public String apiKey = null;

        // 设置打开日志收集功能时需要传入 apiSecret
        public String apiSecret = null;

        // 设置传入设备唯一标识
        public String deviceId = null;

        // 日志存放时间
        public int cacheDays;

        // 是否开启日志收集功能
        public boolean salvageEnabled = false;

        /**
         * Gives 600000; like delayTime (30000), it is carried into LogConfig and shown by
         * toString.
         */
        public int intervalTime = 10 * 60 * 1000;

        public int delayTime = 30 * 1000;

        /**
         * Prefers the external cache directory and falls back to the internal cache when it is
         * null or not writable; with no external storage, for example, fileLogDir becomes the
         * internal cache path plus /alog. The paths are only computed here; no directory is
         * created.
         */
        public Builder(Context context) {
            File fileDir = context.getExternalCacheDir();
            if (fileDir == null || !fileDir.canWrite()) {
                fileDir = context.getCacheDir();
            }
            this.fileLogDir = new File(fileDir, "alog").getAbsolutePath();
            this.outputCacheDir = new File(fileDir, "alog-output-cache").getAbsolutePath();
        }

        /**
         * The console level defaults to LEVEL_VERBOSE here, while Log itself uses LEVEL_NONE until
         * init copies this value.
         */
        public Builder setConsoleLogLevel(int consoleLogLevel) {
            this.consoleLogLevel = consoleLogLevel;
            return this;
        }

        public Builder setFileLogDir(String fileLogDir) {
            this.fileLogDir = fileLogDir;
            return this;
        }

        /**
         * The file level defaults to LEVEL_INFO, so d and v calls reach the console but not the
         * file unless this is lowered.
         */
        public Builder setFileLogLevel(int fileLogLevel) {
            this.fileLogLevel = fileLogLevel;
            return this;
        }

        public Builder setOutputCacheDir(String outputCacheDir) {
            this.outputCacheDir = outputCacheDir;
            return this;
        }

        /**
         * Enabling salvage makes Log.init require apiKey, apiSecret and an Uploader, or it throws.
         */
        public Builder setSalvageEnabled(boolean salvageEnabled) {
            this.salvageEnabled = salvageEnabled;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApiSecret(String apiSecret) {
            this.apiSecret = apiSecret;
            return this;
        }

        public Builder setIntervalTime(int intervalTime) {
            this.intervalTime = intervalTime;
            return this;
        }

        public Builder setDelayTime(int delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        /**
         * Left unset, cacheDays stays 0; DateChecker deletes files whose day difference is at
         * least this value.
         */
        public Builder setCacheDays(int cacheDays) {
            this.cacheDays = cacheDays;
            return this;
        }

        /**
         * 设置设备标识, 不设置时内部会自动获取
         *
         * @param deviceId 设备标识
         * @return builder本身
         */
        @SuppressWarnings("unused")
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
    }

    // 控制台日志等级
    public final int consoleLogLevel;
    // 文件输出日志等级
    public final int fileLogLevel;
    // 日志文件夹
    public final String fileLogDir;
    // 日志输出缓存
    public final String outputCacheDir;
    // apiKey
    public final String apiKey;
    // apiSecret
    public final String apiSecret;
    // 设备标识符
    public final String deviceId;
    // 是否需要日志收集
    public final boolean salvageEnabled;
    public final int intervalTime;
    public final int delayTime;
    // 日志存放时间
    public final int cacheDays;

    public LogConfig(Builder builder) {
        consoleLogLevel = builder.consoleLogLevel;
        fileLogLevel = builder.fileLogLevel;
        fileLogDir = builder.fileLogDir;
        outputCacheDir = builder.outputCacheDir;
        apiKey = builder.apiKey;
        apiSecret = builder.apiSecret;
        deviceId = builder.deviceId;
        salvageEnabled = builder.salvageEnabled;
        intervalTime = builder.intervalTime;
        delayTime = builder.delayTime;
        cacheDays = builder.cacheDays;
    }

    @Override
    public String toString() {
        // Prints apiKey under the label appId; Log.init writes this string to the log, so any
        // field added here appears there too.
        return "LogConfig{" +
                "consoleLogLevel=" + consoleLogLevel +
                ", fileLogLevel=" + fileLogLevel +
                ", fileLogDir='" + fileLogDir + '\'' +
                ", outputCacheDir='" + outputCacheDir + '\'' +
                ", appId='" + apiKey + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", salvageEnabled=" + salvageEnabled +
                ", intervalTime=" + intervalTime +
                ", delayTime=" + delayTime +
                '}';
    }
}

/*
 * Static logging front end that sends each message to a native file appender and, separately, to
 * the platform console, each gated by its own level. init must run first. It loads the native
 * library, opens the appender in the configured directory with the process name as file prefix,
 * and picks the device id. It then finds an Uploader through ServiceLoader, builds the salvager
 * and starts a DateChecker for the same directory and prefix. Until then xlog is null, so the
 * level methods only reach the console, and consoleLogLevel starts at LEVEL_NONE, so even that
 * stays silent. uploadLog later uses the key, secret, uploader and salvager that init stored.
 */
package ai.dui.sdk.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.quavador.kernel.ailog.LogImp;
import com.quavador.kernel.ailog.Xlog;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device.DeviceIdentifier;
import salvage.ReclaimUploader;
import util.StringUtils;

/**
 * 日志
 */
public class Log {

    /**
     * Guards init so only the first call does the setup.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static LogImp xlog;

    public static String apiKey;
    public static String apiSecret;
    /**
     * Levels ascend by severity; a message is kept when the threshold is at or below its level, so
     * LEVEL_NONE (6) passes nothing.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    // 在最开始进行初始设置, 若没有设置, 应该使用默认的级别
    public static int consoleLogLevel = LEVEL_NONE;

    public static int getConsoleLogLevel() {
        return consoleLogLevel;
    }

    /**
     * 设置日志控制台日志等级, 立即生效
     *
     * @param level 目标等级
     */
    public static void setConsoleLogLevel(int level) {
        // Takes effect on the next console check; the file threshold held by the appender is not
        // changed here.
        consoleLogLevel = level;
        android.util.Log.w("ALOG", "new console log level: " + level);
    }

    /**
     * Needs apiKey and apiSecret from init and an Uploader found by init; the name becomes the
     * task description, and the upload result is only logged, not returned.
     */
    public static void uploadLog(String name) throws Exception {
        if (StringUtils.isEmpty(apiKey) || StringUtils.isEmpty(apiSecret)) {
            throw new IllegalStateException("upload log need api key and secret");
        }

        if (uploader == null) {
            throw new IllegalStateException("upload need uploader implement");
        }
        SalvageTask task = salvager.createTask();
        task.setDescription(name);
        boolean result = uploader.upload(task);
        v("ALOG", "Manual upload finish, result=" + result);
    }

    public static void init(Context context) {
        // Builds a config from the Builder defaults for this context.
        LogConfig config = new LogConfig.Builder(context).build();
        init(context, config);
    }

    public static Uploader uploader = null;
    public static ReclaimUploader salvager = null;

    public static void init(Context context, LogConfig config) {
        // getAndSet marks the flag before any check, so a later call returns here even if an
        // earlier one threw partway through.
        if (initialized.getAndSet(true)) {
            android.util.Log.d("ALOG", "had initialized, ignore");
            return;
        }
        // Checked before the native library loads; the empty key and secret and the missing
        // uploader are checked further down.
        if (config.salvageEnabled && config.apiKey == null) {
            throw new IllegalArgumentException("open log salvage need application id");
        }
        android.util.Log.d("ALOG", "initialize start");
        apiKey = config.apiKey;
        apiSecret = config.apiSecret;
        consoleLogLevel = config.consoleLogLevel;
        // The native library has to be loaded before the appender's native methods are called
        // below.
        System.loadLibrary("ailog");
        File cacheDir = new File(context.getFilesDir(), "alog-cache");
        // The same prefix is given to DateChecker below, so deletion strips the same prefix the
        // appender was opened with.
        String namePrefix = getProcessName(context);

        xlog = new Xlog();
        xlog.appenderOpen(config.fileLogLevel, 0,
                cacheDir.getAbsolutePath(), config.fileLogDir,
                namePrefix, config.cacheDays);
        xlog.setConsoleLogOpen(0, false);
        // 输出下日志配置
        i("ALOG", "logConfig: \n" + config.toString());
        i("ALOG", "namePrefix: " + namePrefix);
        i("ALOG", "cacheDir: " + cacheDir.getAbsolutePath());

        // setDeviceId
        String deviceId = null;
        // An explicit deviceId wins; an empty or null one falls back to DeviceIdentifier.
        if (StringUtils.isEmpty(config.deviceId)) {
            deviceId = DeviceIdentifier.loadIdentifier(context);
        } else {
            deviceId = config.deviceId;
        }
        i("ALOG", "deviceId: auto=" + StringUtils.isEmpty(config.deviceId) + ", value=" + deviceId);

        ServiceLoader<Uploader> loader = ServiceLoader.load(Uploader.class);
        Iterator<Uploader> iterator = loader.iterator();
        // Only the first provider found is used; any others on the class path are ignored.
        if (iterator.hasNext()) {
            uploader = iterator.next();
            uploader.initialize(context.getApplicationContext(), deviceId, apiKey, apiSecret);
            i("ALOG", "uploader service found: " + uploader.getClass());
        } else {
            i("ALOG", "uploader service not found");
        }

        // 初始化Salvage
        salvager = new ReclaimUploader(apiKey, apiSecret, deviceId, config.fileLogDir, config.outputCacheDir);

        // These checks throw only after uploader and salvager are assigned, so a failure leaves
        // them set with initialized already true.
        if (config.salvageEnabled) {
            if (StringUtils.isEmpty(apiKey) || StringUtils.isEmpty(apiSecret)) {
                throw new IllegalStateException("open log salvage need api key and secret");
            }

            if (uploader == null) {
                throw new IllegalStateException("open log salvage need upload implement");
            }
        }

        // 监听日期变化
        new DateChecker(context, config.cacheDays, config.fileLogDir, namePrefix);
        android.util.Log.d("ALOG", "initialize finish");
    }

    /**
     * Does nothing before init because xlog is still null.
     */
    public static void flush() {
        if (xlog != null) {
            xlog.appenderFlush(0, false);
        }
    }

    public static void flushSync() {
        if (xlog != null) {
            xlog.appenderFlush(0, true);
        }
    }

    public static boolean isSalvageEnabled() {
        return false;
    }
    
    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }
    
    public static void v(String tag, String msg, Throwable tr) {
        // The file check asks the appender for its level, set from fileLogLevel at init. With
        // LEVEL_INFO (2), for example, a verbose call is skipped because 2 <= 0 fails. The console
        // check below uses consoleLogLevel independently.
        if (xlog != null && xlog.getLogLevel(0) <= LEVEL_VERBOSE) {
            String log = msg;
            if (tr != null) {
                // The stack trace is appended only for the file copy; the console call receives
                // msg and tr separately.
                log = msg + "\n" + android.util.Log.getStackTraceString(tr);
            }
            // A null msg without a throwable becomes an empty string for the appender.
            if (log == null) {
                log = "";
            }
            // Passes the process id, the calling thread id and the main thread id; the empty
            // strings and 0 fill the remaining fields.
            xlog.logV(0, tag, "", "", 0, android.os.Process.myPid(),
                    Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), log);
        }
        // 控制台显示
        if (consoleLogLevel <= LEVEL_VERBOSE) {
            android.util.Log.v(tag, msg, tr);
        }
    }
    
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }
    
    /**
     * Same flow as v, with LEVEL_DEBUG as the threshold and logD on the appender.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (xlog != null && xlog.getLogLevel(0) <= LEVEL_DEBUG) {
            String log = msg;
            if (tr != null) {
                log = msg + "\n" + android.util.Log.getStackTraceString(tr);
            }
            if (log == null) {
                log = "";
            }
            xlog.logD(0, tag, "", "", 0, android.os.Process.myPid(),
                    Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), log);
        }
        if (consoleLogLevel <= LEVEL_DEBUG) {
            android.util.Log.d(tag, msg, tr);
        }
    }
    
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }
    
    /**
     * Same flow as v at LEVEL_INFO; with the Builder default file level of LEVEL_INFO, this is the
     * lowest level that reaches the file.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (xlog != null && xlog.getLogLevel(0) <= LEVEL_INFO) {
            String log = msg;
            if (tr != null) {
                log = msg + "\n" + android.util.Log.getStackTraceString(tr);
            }
            if (log == null) {
                log = "";
            }
            xlog.logI(0, tag, "", "", 0, android.os.Process.myPid(),
                    Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), log);
        }
        // 控制台显示
        if (consoleLogLevel <= LEVEL_INFO) {
            android.util.Log.i(tag, msg, tr);
        }
    }
    
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }
    
    /**
     * Same flow as v at LEVEL_WARNING.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (xlog != null && xlog.getLogLevel(0) <= LEVEL_WARNING) {
            String log = msg;
            if (tr != null) {
                log = msg + "\n" + android.util.Log.getStackTraceString(tr);
            }
            if (log == null) {
                log = "";
            }
            xlog.logW(0, tag, "", "", 0, android.os.Process.myPid(),
                    Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), log);
        }
        // 控制台显示
        if (consoleLogLevel <= LEVEL_WARNING) {
            android.util.Log.w(tag, msg, tr);
        }
    }
    
    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }
    
    /**
     * Same flow as v at LEVEL_ERROR.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (xlog != null && xlog.getLogLevel(0) <= LEVEL_ERROR) {
            String log = msg;
            if (tr != null) {
                log = msg + "\n" + android.util.Log.getStackTraceString(tr);
            }
            if (log == null) {
                log = "";
            }
            xlog.logE(0, tag, "", "", 0, android.os.Process.myPid(),
                    Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), log);
        }
        // 控制台显示
        if (consoleLogLevel <= LEVEL_ERROR) {
            android.util.Log.e(tag, msg, tr);
        }
    }
    
    public static void f(String tag, String msg) {
        f(tag, msg, null);
    }
    
    /**
     * Fatal messages use logF for the file, but the console has no fatal priority here and prints
     * them as errors. With consoleLogLevel at LEVEL_NONE (6), the check 6 <= 5 fails and nothing
     * is printed.
     */
    public static void f(String tag, String msg, Throwable tr) {
        if (xlog != null && xlog.getLogLevel(0) <= LEVEL_FATAL) {
            String log = msg;
            if (tr != null) {
                log = msg + "\n" + android.util.Log.getStackTraceString(tr);
            }
            if (log == null) {
                log = "";
            }
            xlog.logF(0, tag, "", "", 0, android.os.Process.myPid(),
                    Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), log);
        }
        // 控制台显示
        if (consoleLogLevel <= LEVEL_FATAL) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    /**
     * Returns the name the system lists for this pid, or "main" when the running-process list is
     * null or has no entry for it. The result names the log files, so each process found in the
     * list gets its own prefix.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return "main";
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;

            }
        }
        return "main";
    }

    public static final String sysInfo;

    static {
        // Built once when the class loads, from the platform Build fields; the catch keeps class
        // loading from failing and leaves whatever was appended before the error.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("VERSION.RELEASE:[").append(Build.VERSION.RELEASE)
                    .append("] VERSION.CODENAME:[").append(Build.VERSION.CODENAME)
                    .append("] VERSION.INCREMENTAL:[").append(Build.VERSION.INCREMENTAL)
                    .append("] BOARD:[").append(Build.BOARD)
                    .append("] DEVICE:[").append(Build.DEVICE)
                    .append("] DISPLAY:[").append(Build.DISPLAY)
                    .append("] FINGERPRINT:[").append(Build.FINGERPRINT)
                    .append("] HOST:[").append(Build.HOST)
                    .append("] MANUFACTURER:[").append(Build.MANUFACTURER)
                    .append("] MODEL:[").append(Build.MODEL)
                    .append("] PRODUCT:[").append(Build.PRODUCT)
                    .append("] TAGS:[").append(Build.TAGS)
                    .append("] TYPE:[").append(Build.TYPE)
                    .append("] USER:[").append(Build.USER).append("]");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sysInfo = sb.toString();
    }

    public static String getSysInfo() {
        return sysInfo;
    }
}

/*
 * Deletes old .xlog files from the log directory whenever the system reports a date or clock
 * change. The constructor registers a receiver on the application context for both broadcasts.
 * Each broadcast hands a task to a cached thread pool, and that task runs deleteExpiredLogs. That
 * method is synchronized, so overlapping broadcasts scan the directory one at a time. Files are
 * checked only when such a broadcast arrives, not at construction.
 */
package ai.dui.sdk.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 监听时间修改和day修改的事件,并删除记录的文件
 */
public class DateChecker {

    public int cacheDays;
    public String logDir;
    public String namePrefix;
    public String tag = "DateChecker";

    public final class DateChangeReceiver extends BroadcastReceiver {

        @Override
        @SuppressWarnings("all")
        public final void onReceive(Context context, Intent intent) {
            Log.d(tag, "receive broadcast " + intent);
            executor.execute(new CheckRunnable());
        }

        public final class CheckRunnable implements Runnable {

            @Override
            public final void run() {
                deleteExpiredLogs();
            }
        }
    }

    public ExecutorService executor;

    public DateChecker(Context context, int cacheDays, String logDir, String namePrefix) {
        this.cacheDays = cacheDays;
        this.logDir = logDir;
        this.namePrefix = namePrefix;
        executor = Executors.newCachedThreadPool();

        Log.d(tag, "register android.intent.action.DATE_CHANGED");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        context.getApplicationContext().registerReceiver(new DateChangeReceiver(), mFilter);
    }

    public final synchronized void deleteExpiredLogs() {
        File dirFile = new File(logDir);
        File[] files = dirFile.listFiles();
        // listFiles returns null when logDir does not exist or is not a directory, so nothing is
        // deleted then.
        if (files == null) {
            Log.e("ALOG", "Local log file not found");
            return;
        }
        for (File file : files) {
            Log.d(tag, "file name : " + file.getName());
            String name = file.getName();
            if (file.isFile() && name.endsWith(".xlog")) {
                // Strips namePrefix, the .xlog suffix and every underscore wherever they occur in
                // the name; what remains is handed to TimeUtil as the file's date.
                String fileDate = name.replace(namePrefix, "").replace(".xlog", "").replace("_", "");
                Log.d(tag, "fileDate : " + fileDate);
                String curDate = TimeUtil.getDateString(System.currentTimeMillis());
                Log.d("ALOG", "curDay is : " + curDate);
                int differ = TimeUtil.getDayDiffer(fileDate, curDate);
                Log.d(tag, "differ : " + differ);
                // A file is removed once its day difference reaches cacheDays: with cacheDays 3, a
                // difference of 3 deletes it and 2 keeps it.
                if (differ >= cacheDays) {
                    Log.d(tag, "delete : " + name);
                    file.delete();
                }
            }
        }
    }
}

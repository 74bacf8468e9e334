/*
 * Reports whether the calling app's process is in the foreground, and wraps that answer in a
 * Bundle under "is_foreground" so it can be passed on.
 */
package asr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Iterator;

public class ProcessUtils {

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        Iterator<ActivityManager.RunningAppProcessInfo> it = activityManager.getRunningAppProcesses().iterator();
        while (it.hasNext()) {
            ActivityManager.RunningAppProcessInfo next = it.next();
            // The loop stops at the first process whose name equals the package name. Any
            // importance other than IMPORTANCE_FOREGROUND gives false, and finding no match also
            // gives false.
            if (next.processName.equals(context.getPackageName())) {
                if (next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public static Bundle buildForegroundBundle(Context context) {
        Bundle bundle = null;
        // A null context yields a null Bundle rather than one holding false.
        if (context != null) {
            boolean isForeground = isAppForeground(context);
            bundle = new Bundle();
            bundle.putBoolean("is_foreground", isForeground);
        }
        return bundle;
    }
}

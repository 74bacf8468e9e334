/*
 * Holds one process-wide handle to the registry's service collector in a static field. connect
 * clears the handle, checks that the installer's content provider can be acquired, and only then
 * fetches the collector from AppContext. isConnected rechecks the installer before it trusts a
 * stored handle. The synchronized methods lock the class, so connect, reset, getCollector and
 * isConnected do not interleave.
 */
package app.rpc;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;

import reflect.ProviderUris;
import reflect.Reflection;
import remote.AppContext;

public class ServiceCollectorHolder {
    public static final ComponentName INSTALLER_COMPONENT = new ComponentName(
            "com.alibaba.ailabs.genie.smartapp",
            "com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller");

    public static IServiceCollector collector;

    public static boolean isInstallerAvailable() {
        Object provider = null;
        try {
            Uri uri = ProviderUris.fromComponent(INSTALLER_COMPONENT);
            // acquireUnstableProvider is reached by reflection; any failure, including a missing
            // method, is logged and leaves provider null, so the check reports false.
            provider = Reflection.getMethod(ContentResolver.class, "acquireUnstableProvider", Uri.class).invoke(
                    AppContext.getContext().getContentResolver(), uri);
        } catch (Throwable throwable) {
            Log.e("ServiceCollectorHolder", "connecting. check: " + throwable.getLocalizedMessage());
        }
        boolean result = provider != null;
        Log.d("ServiceCollectorHolder", "connecting. check result = " + result);
        return result;
    }

    public static synchronized void reset() {
        collector = null;
    }

    public synchronized static void connect() {
        try {
            reset();
            Context context = AppContext.getContext();
            // With no application context, or later an unreachable installer, connect returns with
            // collector still null.
            if (context == null) {
                return;
            }
            Log.d("ServiceCollectorHolder", "connect() called. pkg = " + context.getPackageName());
            if (!isInstallerAvailable()) {
                Log.e("ServiceCollectorHolder", "connecting. failed to checkValid GenieRegistryInstaller");
                return;
            }
            ServiceCollectorHolder.collector = AppContext.getService(
                    INSTALLER_COMPONENT,
                    "com.alibaba.genie.waft.gcs.registry.ServiceCollector",
                    IServiceCollector.class);
        } catch (Throwable throwable) {
            Log.e("ServiceCollectorHolder", "static initializer: ServiceCollector create", throwable);
        }
    }

    synchronized static public IServiceCollector getCollector() {
        return collector;
    }

    public synchronized static boolean isConnected() {
        boolean connected = AppContext.isAvailable(INSTALLER_COMPONENT);
        // The conditions short-circuit in order, so the provider probe runs only when AppContext
        // reports the installer available and a collector is stored.
        connected = connected && collector != null;
        connected = connected && isInstallerAvailable();
        Log.d("ServiceCollectorHolder", "isConnect() called. " + connected);
        return connected;
    }
}

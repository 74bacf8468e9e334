/*
 * Interface that resolves a service name to an IBinder for callers.
 */
package app.remote;

import android.os.IBinder;

public interface ServiceLocator {
    IBinder lookupService(String serviceName);
}

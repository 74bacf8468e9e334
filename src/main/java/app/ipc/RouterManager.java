/*
 * Hands out one RouterStub per router name from a process-wide RouterManager. The name comes from
 * a URI's host. Creation is double-checked on the class lock, and each lookup is serialized on the
 * manager. Every stub keeps a back-reference to the manager so it can reach the application
 * context.
 */
package app.ipc;

import android.content.Context;
import android.net.Uri;

import com.alibaba.ailabs.ipc.server.MultiProvider;

import java.util.HashMap;
import java.util.Map;

public final class RouterManager {
    public final Map<String, RouterStub> routers = new HashMap<>();
    public final Context context;
    public static RouterManager instance;

    /**
     * The first caller's context decides the stored application context, and later calls ignore
     * their argument.
     */
    public static RouterManager getInstance(Context c) {
        if (instance == null) {
            synchronized (RouterManager.class) {
                if (instance == null) {
                    instance = new RouterManager(c);
                }
            }
        }
        return instance;
    }

    public RouterManager(Context c) {
        // Only the application context is kept, so the manager never holds an Activity or Service
        // context.
        this.context = c.getApplicationContext();
    }

    public RouterStub getRouter(MultiProvider provider, Uri uri) {
        // The URI host is the router name, so URIs that differ only in path or query share one
        // stub.
        return getRouterByName(provider, uri.getHost());
    }

    public RouterStub getRouterByName(MultiProvider provider, String name) {
        synchronized (this) {
            RouterStub old = routers.get(name);
            // The provider only matters when the name is first seen; later calls with another
            // provider get the existing stub. HashMap accepts a null key, so every host-less URI
            // shares one stub.
            if (old == null) {
                old = new RouterStub(provider, this, name);
                routers.put(name, old);
            }
            return old;
        }
    }

    public Context getContext() {
        return context;
    }
}

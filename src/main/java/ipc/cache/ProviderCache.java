/*
 * Process-wide caches that hand out one UriProvider per Uri and one BinderProxy per IBinder,
 * creating each on first request. Both maps are static and concurrent, so any thread may call the
 * getters, and entries stay until someone removes them from the public maps directly.
 */
package ipc.cache;

import android.net.Uri;
import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;

import remote.BinderProxy;
import remote.BinderProxyImpl;
import remote.UriProvider;
import remote.UriProviderImpl;

/**
 * 维护远程协议缓存
 */
public class ProviderCache {
    public static final ConcurrentHashMap<Uri, UriProvider> uriCache
        = new ConcurrentHashMap<Uri, UriProvider>();
    public static final ConcurrentHashMap<IBinder, BinderProxy> binderCache
        = new ConcurrentHashMap<IBinder, BinderProxy>();

    public static BinderProxy getProxy(IBinder iBinder) {
        BinderProxy proxy = binderCache.get(iBinder);
        if (proxy == null) {
            proxy = new BinderProxyImpl(iBinder);
            // Two threads can both miss and each build a proxy. putIfAbsent stores only the first,
            // and the other thread adopts the stored one, so every caller for a given key gets the
            // same instance. A null key throws NullPointerException from ConcurrentHashMap.
            BinderProxy cached = binderCache.putIfAbsent(iBinder, proxy);
            if (cached != null) {
                proxy = cached;
            }
        }
        return proxy;
    }

    public static UriProvider getProvider(Uri uri) {
        UriProvider provider = uriCache.get(uri);
        if (provider == null) {
            provider = new UriProviderImpl(uri);
            // Same race handling as getProxy: the instance already stored wins over the one just
            // built.
            UriProvider cached = uriCache.putIfAbsent(uri, provider);
            if (cached != null) {
                provider = cached;
            }
        }
        return provider;
    }
}

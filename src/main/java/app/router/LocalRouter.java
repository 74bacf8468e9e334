/*
 * Acts as this process's router endpoint. It keeps registries of local and remote servers and
 * resolves a name to a binder or server object through queryBinder. It also talks to a separate
 * RouterService, the multi router, which it fetches by uri. Connection upkeep runs as messages on
 * one background HandlerThread: the multi router is watched with linkToDeath, and when it is null
 * or dead it is refetched with RetryPolicy backoff. The client and its published servers are then
 * registered again. Server binders are watched by DeathWatcher, and every ServerManager call made
 * here is posted to that thread.
 */
package app.router;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import routeraidl.RemoteRouter;
import routeraidl.RouterService;

import com.alibaba.ailabs.ipc.event.Event;

import app.ipc.registry.DeathWatcher;
import app.ipc.registry.RegisterInfo;
import app.remote.ServiceLocator;

import connection.ServerConnection;
import connection.ServerManager;

import event.EventDispatcher;

import routerutil.ProcessUtils;
import routerutil.RetryPolicy;
import routerutil.RouterLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * transfer call to multi router (by uri) or local context(by uri)
 */
public class LocalRouter extends RemoteRouter.Stub implements DeathWatcher.DeathCallback, IBinder.DeathRecipient, ServiceLocator, Handler.Callback {

    private static final String TAG = "LocalRouter";
    private static final int MSG_CHECK_MULTI_ROUTER = 1;
    private static final int MSG_REREGISTER_REMOTE = 2;
    private static final int MSG_RECONNECT_ROUTER = 3;
    private static final int MSG_REREGISTER_CLIENT = 4;
    private static final int MSG_ON_MULTI_ROUTER_CONN= 5;
    /**
     * Shared by every LocalRouter and created lazily by getMainHandler on a started HandlerThread
     * named ipc_core, not on the app's main looper.
     */
    public static Handler sHandler;

    public final EventDispatcher eventDispatcher = new EventDispatcher();

    /**
     * Runs on the sHandler looper with this object as callback, so every MSG_* message reaches
     * handleMessage on the ipc_core thread.
     */
    public Handler handler;
    public String uri;
    public Context context;
    public ServerManager serverManager;
    public RouterService multiRouter;
    public boolean retryEnabled = true;
    /**
     * Backoff step for multi router reconnects. RetryPolicy.nextRetry advances it on each failed
     * attempt, and it is reset to 0 once a live router is applied.
     */
    public int retryCount;
    /**
     * Servers registered by this process and reachable directly. queryBinder checks this map first
     * and never tries remote lookup for a name found here.
     */
    public final Map<String, RegisterInfo> localServers = new ConcurrentHashMap<>();
    /**
     * Holds remote binders cached from multi router lookups, plus this process's servers published
     * through the multi router. Concurrent maps are used because binder calls and the handler
     * thread both touch them.
     */
    public final Map<String, RegisterInfo> remoteServers = new ConcurrentHashMap<>();

    public LocalRouter(Context context, String uri) {
        this.uri = uri;
        this.context = context.getApplicationContext();
        handler = new Handler(getMainHandler().getLooper(), this);
    }

    private Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        if (sHandler == null) {
            synchronized (LocalRouter.class) {
                if (sHandler == null) {
                    HandlerThread thread = new HandlerThread("ipc_core");
                    thread.start();
                    sHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sHandler;
    }

    /**
     * Applies a multi router on the handler thread. It moves the death link from the old binder to
     * the new one. For a null or dead service it schedules a backed-off reconnect. Otherwise it
     * resets retryCount and registers this client if the router changed and needRegister is set.
     */
    public final void updateMultiRouter(RouterService service, boolean needRegister) {
        boolean sameMultiRouter = multiRouter == service;
        if (!sameMultiRouter) {
            if (multiRouter != null) {
                try {
                    multiRouter.asBinder().unlinkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != service)
                try {
                    service.asBinder().linkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            multiRouter = service;
        }

        if (service == null || !service.asBinder().isBinderAlive()) {
            RouterLogger.info(TAG, "multi router  = " + service);
            // At most one reconnect is pending. When it fires, handleMessage calls getMultiRouter,
            // which refetches and comes back here. The loop ends once a live router is found or
            // retryEnabled is false.
            if (retryEnabled && !handler.hasMessages(MSG_RECONNECT_ROUTER)) {
                retryCount = RetryPolicy.nextRetry(retryCount);
                long retryTime = RetryPolicy.retryDelay(retryCount);
                handler.sendEmptyMessageDelayed(MSG_RECONNECT_ROUTER, retryTime);

                RouterLogger.info(TAG, "try to reconnect multi router, retryTime = " + retryTime);
            }
        } else {
            retryCount = 0;
            // Applying the same router again does not re-register, so repeated updates with one
            // service register the client once.
            if (!sameMultiRouter && needRegister) {
                registerClient(service, null);
            }
        }
    }

    /**
     * Points info at a new binder for serverName and replaces its DeathWatcher. A null or dead
     * binder leaves info with no binder, and listeners are told afterwards on the handler thread.
     */
    public final void bindServer(final String serverName, final RegisterInfo info, IBinder binder) {
        IBinder old = info.getBinder();
        // The same binder, including both null, means nothing changed: no watcher change and no
        // notification.
        if (binder == old) {
            return;
        }

        DeathWatcher watcher = info.getTarget();
        if (old != null && watcher != null) {
            watcher.unlink(old);
            info.setTarget(null);
        }

        if (binder != null && binder.isBinderAlive()) {
            // Type 1 marks a server watcher; onBinderDied relies on it and on serverName as user
            // data.
            watcher = new DeathWatcher(this, 1, serverName);
            watcher.link(binder);
            info.setTarget(watcher);
            info.setBinder(binder);
        } else {
            info.setBinder(null);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // info.getBinder() is read when the task runs, so listeners see the binder
                    // current at that moment, which may differ from the argument if bindServer ran
                    // again.
                    getServerManager().onServerBinderChanged(serverName, info.getBinder());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Unregister a previously registered connection listener.
     * @param serverName remote server name
     * @param connection connection
     */
    public void unregisterServerConnection(final String serverName, final ServerConnection connection) {
        if (serverName == null || connection == null) {
            RouterLogger.info(TAG, "unregisterServerConnection, fail serverName = " + serverName + ",serverConnection = " + connection);
            return;
        }
        // Posted so that ServerManager's connection list changes on the same thread that delivers
        // binder changes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getServerManager().removeConnection(serverName, connection);
            }
        });
    }

    @Override
    public void dispatchEvent(final Event event) throws RemoteException {
        // This arrives on a binder thread. Dispatch moves to the handler thread so listeners run
        // one at a time, in arrival order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getEventDispatcher().dispatch(event);
            }
        });
    }

    @Override
    public void binderDied() {
        RouterLogger.info(TAG, "multi router is Died");
        // Clears the router after a 100 ms delay via MSG_ON_MULTI_ROUTER_CONN.
        // updateMultiRouter(null, true) then drops the death link and starts the reconnect loop.
        scheduleMultiRouter(null, true);
    }

    @Override
    public void onBinderDied(int type, Object userData) {
        RouterLogger.info(TAG, "onDied-> type = " + type + " userData = " + (userData != null ? userData.toString() : null));

        // Only type 1 watchers from bindServer are handled, and their user data is the server
        // name. The RegisterInfo keeps the dead binder until queryBinder replaces it for type 1
        // local or remote entries.
        if (type == 1) {
            try {
                final String serverName = (String) userData;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getServerManager().onServerBinderChanged(serverName, null);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeRemoteServer(String name) throws RemoteException {
        // Dropping the cache entry makes the next queryBinder for this name ask the multi router
        // again.
        remoteServers.remove(name);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_MULTI_ROUTER:
            case MSG_RECONNECT_ROUTER:
                // getMultiRouter refetches and, because it runs on this thread, applies the result
                // at once via updateMultiRouter.
                getMultiRouter();
                break;
            case MSG_REREGISTER_REMOTE:
                // obj is the server name queued by registerRemoteServer. If the entry has been
                // removed since, the retry is dropped.
                final String name = (String) msg.obj;
                RegisterInfo info = remoteServers.get(name);
                if (info != null) {
                    registerRemoteServer(getMultiRouter(), name, info); // 重连逻辑
                }
                break;
            case MSG_REREGISTER_CLIENT:
                reregisterRemoteServers(); // 重连逻辑
                break;
            case MSG_ON_MULTI_ROUTER_CONN:
                updateMultiRouter((RouterService) msg.obj, msg.arg1 != 0);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public IBinder lookupService(String serverName) {
        Object obj = queryBinder(serverName);
        // Type 3 entries make queryBinder return a server object, which is not an IBinder and
        // comes back here as null.
        return obj != null && (obj instanceof IBinder) ? (IBinder) obj : null;
    }

    @Override
    public Bundle dispatchCall(int callId, Bundle data) throws RemoteException {
        // Calls are not handled; every callId gets null.
        return null;
    }

    @Override
    public void onMultiRouterConnected(IBinder binder) throws RemoteException {
        RouterService service = RouterService.Stub.asInterface(binder);
        RouterLogger.info(TAG, "onConnMultiRouter  multiRouter = " + binder);
        // Applied without needRegister, so this announcement alone does not register the client
        // again.
        scheduleMultiRouter(service, false);

        // A pending reregistration is replaced, so a burst of connect callbacks leads to one pass.
        // The update above was queued first with the same 100 ms delay, so multiRouter is set
        // before reregisterRemoteServers runs.
        handler.removeMessages(MSG_REREGISTER_CLIENT);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_REREGISTER_CLIENT), 100);// delay 异步处理
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    /**
     * Returns a live cached router or fetches one synchronously by uri, which can block the
     * caller. The result may be null.
     */
    public final RouterService getMultiRouter() {
        RouterService service = null;
        try {
            service = multiRouter;
            if (service != null && service.asBinder().isBinderAlive()) {
                return service;
            }

            service = getMultiRouterDirect();

            // On the handler thread, the fetched router is applied immediately and any queued
            // update that would overwrite it is cancelled. From other threads it is only queued,
            // so multiRouter may still be stale when this returns.
            if (Looper.myLooper() == handler.getLooper()) {
                handler.removeMessages(MSG_ON_MULTI_ROUTER_CONN);
                updateMultiRouter(service, true);
            } else {
                scheduleMultiRouter(service, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            RouterLogger.info(TAG, "getMultiRouter fail" + e.toString());
        }
        return service;
    }

    /**
     * get aidl RouterService
     * @return RouterService
     */
    public final RouterService getMultiRouterDirect() {
        RouterService service = null;
        try {
            RouterLogger.debug(TAG, "start to getMultiRouterDirect  1 uri = " + uri);
            // ProcessUtils.fetchBinder resolves the router binder from uri. A null binder or any
            // exception yields a null service.
            IBinder binder = ProcessUtils.fetchBinder(getContext(), uri);
            RouterLogger.debug(TAG, "end to getMultiRouterDirect  2 uri = " + uri + ", binder = " + binder);
            if (binder != null) {
                service = RouterService.Stub.asInterface(binder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    /**
     * Per-server backoff: the retry step is kept in the RegisterInfo flags and advances on every
     * call, so each failed registration waits the next RetryPolicy delay.
     */
    public final long computeRetryDelay(RegisterInfo info) {
        int retryCount = RetryPolicy.nextRetry(info.getFlags());
        info.setFlags(retryCount);
        return RetryPolicy.retryDelay(retryCount);
    }

    /**
     * Resolves a name in three steps: the local registry, a live cached remote binder, then a
     * blocking query to the multi router whose answer is cached. It returns an IBinder, a type 3
     * server object, or null.
     */
    public Object queryBinder(String name) {
        Context context = getContext();

        // Find local server.
        RegisterInfo info = localServers.get(name);
        if (info != null) {
            int type = info.getType();
            // Types 0 and 1 hold a binder (1 is fetched through a content provider), type 3 holds a server object.
            if (type == 0 || type == 1) {
                IBinder binder = info.getBinder();
                // A type 1 binder that is missing or dead is refetched by the entry's uri and
                // stored and watched through bindServer. Type 0 binders are returned as stored.
                if (type == 1 && (binder == null || !binder.isBinderAlive())) {
                    binder = ProcessUtils.fetchBinder(context, info.getUri());
                    RouterLogger.info(TAG, "get local server binder from content provider serverName = " + name + " binder = " + binder);
                    bindServer(name, info, binder);
                }
                return binder;
            } else if (type == 3) {
                return info.getServer();
            } else {
                RouterLogger.info(TAG, "no support local server = " + name);
            }
            // A local entry of any other type returns null without trying remote lookup.
            return null;
        }

        // Find cached remote server.
        RegisterInfo remoteInfo = remoteServers.get(name);
        if (remoteInfo != null) {
            IBinder binder = remoteInfo.getBinder();
            // A dead cached binder falls through to a fresh query. remoteInfo is reused, so
            // bindServer swaps the binder in place.
            if (binder != null && binder.isBinderAlive()) {
                return binder;
            }
        }

        // Find remote server, REQUIRE communication of remote server, do not run on UI thread.
        try {
            RouterService multiRouter = getMultiRouter();
            if (multiRouter == null) {
                RouterLogger.info(TAG, "get multi router fail,  server name = " + name);
                return null;
            }
            IBinder binder = multiRouter.queryServer(name);
            if (binder != null && binder.isBinderAlive()) {
                if (remoteInfo == null) {
                    remoteInfo = new RegisterInfo(false, null);
                    remoteServers.put(name, remoteInfo);
                }
                bindServer(name, remoteInfo, binder);
            } else {
                // A dead binder from the query is neither cached nor returned.
                binder = null;
            }
            RouterLogger.info(TAG, "get remote server name= " + name + ", binder = " + binder);
            return binder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ServerManager getServerManager() {
        if (serverManager == null) {
            synchronized(this) {
                if (serverManager == null) {
                    serverManager = new ServerManager(getMainHandler(), this);
                }
            }
        }
        return serverManager;
    }

    /**
     * register client to aidl router.
     * @param service RouterService
     * @param bundle 可为null
     */
    public final void registerClient(RouterService service, Bundle bundle) {
        try {
            // The router receives this process's pid, its package name and this stub as the
            // callback object. A failure is only printed, and no retry is queued here.
            final int pid = android.os.Process.myPid();
            final String packageName = context.getPackageName();
            service.registerClient(pid, packageName, this, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleMultiRouter(RouterService service, boolean needRegister) {
        // Only the latest request within 100 ms survives: any pending update is removed before the
        // new one is queued, with needRegister packed into arg1.
        handler.removeMessages(MSG_ON_MULTI_ROUTER_CONN);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_ON_MULTI_ROUTER_CONN, (needRegister ? 1 : 0), 0, service), 100);// delay 异步
    }

    public final void registerRemoteServer(RouterService multiRouter, String serverName, RegisterInfo info) {
        // Only entries whose isLocal() is false and isLocalProcess() is true are published to the
        // multi router. Anything else is logged and skipped.
        if (info == null || info.isLocal() || !info.isLocalProcess()) {
            RouterLogger.info(TAG, "multi router= " + multiRouter + ", info = " + (info != null ? info.toString() : "null"));
            return;
        }

        boolean isRegisterSucceed = false;
        if (multiRouter != null) {
            try {
                Bundle extras = new Bundle();
                extras.putInt("type", info.getType());
                extras.putString("uri", null);
                multiRouter.registerServer(serverName, info.getBinder(), extras);
                isRegisterSucceed = true;
            } catch (Exception e) {
                e.printStackTrace();
                RouterLogger.info(TAG, "register multi router fail ");
            }
        } else {
            RouterLogger.info(TAG, "multi router null ");
        }

        // A failure, from a null router or a remote exception, queues one retry per server name,
        // with a delay that grows through computeRetryDelay. hasMessages matches obj by reference.
        if (!isRegisterSucceed && !handler.hasMessages(MSG_REREGISTER_REMOTE, serverName)) {
            handler.sendMessageDelayed(Message.obtain(handler, MSG_REREGISTER_REMOTE, serverName), computeRetryDelay(info));
        }
    }

    /**
     * Register service
     * @param key key
     * @param info RegisterInfo
     */
    public void registerServer(String key, RegisterInfo info) {
        // Every entry passed here is marked as coming from this process, which
        // registerRemoteServer requires before publishing.
        info.setLocalProcess(true);
        RegisterInfo old = null;
        // isAvailable is checked first, so an entry that qualifies both ways goes only into
        // localServers.
        if (info.isAvailable()) {
            old = localServers.put(key, info);
            RouterLogger.debug(TAG, "register local server = " + info.toString());
        } else if (info.isAvailableRemote()) {
            old = remoteServers.put(key, info);
            RouterLogger.debug(TAG, "register remote server = " + info.toString());
            // getMultiRouter may fetch the router synchronously here. A null router still leads to
            // a scheduled retry.
            registerRemoteServer(getMultiRouter(), key, info);
        } else {
            RouterLogger.info(TAG, " fail param register server = " + info.toString());
        }

        if (old != null && old != info) {
            RouterLogger.info(TAG, "remove has old server = " + old.toString());
        }
    }

    public void registerServerConnection(final String serverName, final ServerConnection connection, final boolean rebind) {
        if (serverName == null || connection == null) {
            RouterLogger.info(TAG, "registerServerConnection, fail serverName = " + serverName + ",serverConnection = " + connection);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                getServerManager().addConnection(serverName, connection, rebind);
            }
        });
    }

    public final void reregisterRemoteServers() {
        // A snapshot is iterated because registerServer puts entries back into remoteServers while
        // the loop runs.
        Map<String, RegisterInfo> map = new HashMap<>();
        map.putAll(remoteServers);
        for (String key : map.keySet()) {
            RegisterInfo info = map.get(key);
            if (info == null || info.isLocal() || !info.isLocalProcess()) {
                continue;
            }
            // registerServer re-puts the entry and publishes it with the current multi router,
            // retrying per server on failure.
            registerServer(key, info);
        }
    }

}

/*
 * Binder service acting as a hub between client processes and named servers. Clients register by
 * pid and get this stub's binder back. Events are broadcast to every live client except the
 * sender. Servers register, unregister or are looked up by name, and removals are pushed to
 * clients. Death callbacks prune both maps, and all map access is synchronized on the stub.
 */
package app.ipc;

import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.remote.RemoteRouter;
import app.remote.RouterService;

import com.alibaba.ailabs.ipc.bean.BinderWrapper;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.server.MultiProvider;

import app.ipc.registry.BinderCursor;
import app.ipc.registry.ClientInfo;
import app.ipc.registry.DeathWatcher;
import app.ipc.registry.ServerInfo;

import app.util.ProcessUtils;
import app.util.RouterLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RouterStub extends RouterService.RouterServiceStub implements
        DeathWatcher.DeathCallback {
    /**
     * Client records keyed by the caller-supplied pid; a second registration for the same pid
     * replaces the first.
     */
    public final Map<Integer, ClientInfo> clientRouters;
    /**
     * Server records keyed by server name; the latest valid registration for a name wins.
     */
    public final Map<String, ServerInfo> serverRouters;

    /**
     * Built around this stub's own binder and returned by getCursor, so the binder can be handed
     * out as a cursor.
     */
    public final BinderCursor binderCursor;
    public RouterManager manager;
    public MultiProvider provider;

    public RouterStub(MultiProvider provider, RouterManager manager, String token) {
        this.clientRouters = new ArrayMap<>();
        this.serverRouters = new HashMap<>();
        this.binderCursor = new BinderCursor(this.asBinder());
        this.manager = manager;
        this.provider = provider;
    }

    @Override
    public Bundle call(int code, Bundle extras) throws RemoteException {
        // Ignores its code and extras and always returns null.
        return null;
    }

    @Override
    public void registerLocalRouter(int pid, String packageName, IBinder binder,
                  Bundle extras) throws RemoteException {
        // A call with an empty package name or a missing or dead binder is only logged and
        // registers nothing.
        boolean valid = binder != null && binder.isBinderAlive();
        if (TextUtils.isEmpty(packageName) || !valid) {
            RouterLogger.warn("MultiRouter",
                    "register local router, pid = " + pid + ",packageName =" + packageName + ",localRouter isAlive = " + valid);
            return;
        }

        ClientInfo localRouter = new ClientInfo();
        localRouter.setPackageName(packageName);
        localRouter.setPid(pid);
        localRouter.setDestroyed(false);
        localRouter.rebind(this, binder);

        ClientInfo oldClientInfo;
        synchronized (this) {
            // put returns whatever was stored for this pid. That displaced record is rebound with
            // null so it no longer holds the old binder.
            oldClientInfo = clientRouters.put(pid, localRouter);
            if (oldClientInfo != null) {
                oldClientInfo.rebind(this, null);
            }
        }

        try {
            // This callback runs after the lock is released, so the outgoing binder call never
            // holds the registry lock. A failure is only printed, and the client stays registered.
            RemoteRouter.Stub.asInterface(binder).registerMultiRouter(this.asBinder());
            RouterLogger.info("MultiRouter", " register multi->local server success packageName = "
                    + localRouter.getPackageName() + ", pid = " + localRouter.getPid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RouterLogger.info("MultiRouter", "register local router, clientInfo = " +
                localRouter.toString());
    }

    @Override
    public IBinder getServer(String serverName) throws RemoteException {
        // The provider interceptor is asked with type 2 for lookups; 0 is used for registration
        // and 1 for unregistration.
        if (this.isIntercepted(2, serverName)) {
            RouterLogger.warn("MultiRouter",
                    "getServer interceptor serverName = " + serverName + ",pid = " + Binder.getCallingPid());
            return null;
        }

        ServerInfo serverInfo;
        IBinder iBinder = null;
        synchronized (this) {
            serverInfo = serverRouters.get(serverName);
            if (serverInfo == null) {
                RouterLogger.warn("MultiRouter", "getServer no server name = " + serverName +
                        "multi router = " + this);
                return null;
            }

            BinderWrapper wrapper = serverInfo.getBinderWrapper();
            // A live wrapped binder is returned at once. A missing wrapper or a dead binder falls
            // through to the refresh below.
            if (wrapper != null) {
                iBinder = wrapper.getBinder();
                if (iBinder.isBinderAlive()) {
                    return iBinder;
                }
            }
        }

        // Servers registered by uri can be fetched again when their binder is gone
        if (serverInfo.getType() == 1) {
            // The lookup runs outside the lock. Only a live result is bound back into the record,
            // so later calls can take the fast path.
            iBinder = ProcessUtils.queryBinder(manager.getContext(), serverInfo.getUri());
            if (iBinder != null && iBinder.isBinderAlive()) {
                serverInfo.bind(this, iBinder);
            }
        }
        // For type 1 this is the queried binder or null. Otherwise it is the wrapped binder that
        // failed the liveness check, or null when there was no wrapper.
        return iBinder;
    }

    @Override
    public void sendEvent(Event event) throws RemoteException {
        // The sender is matched by pid and package together. With an event from pid 100 and
        // package "a", the client (100, "a") is skipped, but (100, "b") or (200, "a") still
        // receive it.
        int fromPid = event.getPid();
        String packageName = event.getPackageName();

        synchronized (this) {
            Iterator<Map.Entry<Integer, ClientInfo>> iterator = clientRouters.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, ClientInfo> entry = iterator.next();
                ClientInfo targetRouter = entry.getValue();
                RouterLogger.debug("MultiRouter",
                        "send clientInfo= " + targetRouter.toString() + ",event:" + event.toString());

                if (!targetRouter.isDestroyed() &&
                        (fromPid != targetRouter.getPid() || !TextUtils.equals(packageName, targetRouter.getPackageName()))) {
                    try {
                        // Each dispatch has its own try, so one failing client does not stop
                        // delivery to the rest. All calls are made while holding the lock.
                        RemoteRouter.Stub.asInterface(targetRouter.getBinder()).dispatchEvent(event);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    RouterLogger.warn("MultiRouter",
                            "isDestroy" + targetRouter.isDestroyed() + ", pid = " + targetRouter.getPid() +
                                    ", packageName" + targetRouter.getPackageName() + ", event pid= " + fromPid + ", event packageName = " + event.getPackageName());
                }
            }
        }
    }

    @Override
    public void unregisterRemoteServer(String token) throws RemoteException {
        if (this.isIntercepted(1, token)) {
            RouterLogger.warn("MultiRouter",
                    "unregisterRemoteServer interceptor serverName = " + token + ",pid = " + Binder.getCallingPid());
            return;
        }

        synchronized (this) {
            // An unknown name returns quietly, and no client is notified.
            ServerInfo router = serverRouters.remove(token);
            if (router == null) {
                return;
            }
            // The server record is unbound before clients are told, so getServer cannot hand back
            // its binder any more.
            router.bind(this, null);

            Iterator<Map.Entry<Integer, ClientInfo>> iterator = clientRouters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ClientInfo> entry = iterator.next();
                ClientInfo info = entry.getValue();
                IBinder remote = info.getBinder();
                // Only clients that are not marked destroyed and whose binder is alive are told
                // about the removal; the others are logged.
                if (!info.isDestroyed() && remote != null && remote.isBinderAlive()) {
                    try {
                        RemoteRouter.Stub.asInterface(remote).unregisterRemoteServer(token);
                        RouterLogger.info("MultiRouter", " unregister remoute server packageName = "
                                + info.getPackageName() + ", pid = " + info.getPid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RouterLogger.warn("MultiRouter",
                            "isDestroy" + info.isDestroyed() + ", binder = " + remote +
                                    ",isBinderAlive = " + (remote != null && remote.isBinderAlive()));
                }
            }
        }
    }

    @Override
    public void registerRemoteServer(String serverName, IBinder binder, Bundle extras) throws RemoteException {
        if (this.isIntercepted(0, serverName)) {
            RouterLogger.warn("MultiRouter",
                    "registerRemoteServer interceptor serverName = " + serverName + ",pid = " + Binder.getCallingPid());
            return;
        }

        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setServerName(serverName);

        // Type defaults to 0 with no extras. Type 1 stores a uri and type 2 stores a package name
        // and action; any other value stores neither.
        int type = 0;
        if (extras != null) {
            type = extras.getInt("type", 0);
            if (type == 1) {
                String uri = extras.getString("uri", null);
                serverInfo.setUri(uri);
            } else if (type == 2) {
                String packageName = extras.getString("packageName", null);
                serverInfo.setPackageName(packageName);
                String action = extras.getString("action", null);
                serverInfo.setAction(action);
            }
        }

        serverInfo.setType(type);
        // The binder is bound before the validity check, so isValid can see it. An invalid record
        // is only logged and never reaches the map.
        serverInfo.bind(this, binder);
        if (serverInfo.isValid()) {
            synchronized (this) {
                // A replaced server under the same name is unbound so it no longer holds its
                // binder.
                ServerInfo oldServer = serverRouters.put(serverInfo.getServerName(), serverInfo);
                if (oldServer != null) {
                    oldServer.bind(this, null);
                    RouterLogger.warn("MultiRouter", "replace has serverInfo = " + serverInfo.toString());
                }
            }

            RouterLogger.warn("MultiRouter", "registerRemoteServer multi router = " + this +
                    "serverInfo = " + serverInfo.toString());
        } else {
            RouterLogger.warn("MultiRouter", " fail serverInfo = " + serverInfo.toString());
        }
    }

    public Cursor getCursor() {
        return binderCursor;
    }

    public final boolean isIntercepted(int type, String serverName) {
        boolean intercepted = provider.intercept(type, serverName);
        if (intercepted) {
            // The calling pid is only meaningful inside a binder transaction; here it is used to
            // log which package was refused.
            int callingPid = Binder.getCallingPid();
            RouterLogger.warn("MultiRouter",
                    "unregisterRemoteServer refuse, packageName = " + ProcessUtils.getPackageNameByPid(this.manager.getContext(), callingPid)
                            + ", serverName=" + serverName + ", pid = " + callingPid);
        }
        return intercepted;
    }

    @Override
    public void onBinderDied(int type, Object dead) {
        ClientInfo info;
        switch (type) {
            case 0:
                info = (ClientInfo) dead;

                synchronized (this) {
                    int pid = info.getPid();
                    ClientInfo old = clientRouters.get(pid);
                    // The record is removed only if the one now mapped to this pid still has a
                    // dead binder. A client that re-registered under the same pid after the death
                    // is kept.
                    if (old != null && !old.getBinder().isBinderAlive()) {
                        old.setDestroyed(true);
                        clientRouters.remove(pid);
                        RouterLogger.warn("MultiRouter",
                                "local router died, pid = " + pid + " packageName = " + info.getPackageName());
                    }
                }
                break;
            case 1:
                ServerInfo serverInfo = (ServerInfo) dead;
                String serverName = serverInfo.getServerName();

                if (!serverInfo.isValid()) {
                    synchronized (this) {
                        ServerInfo oldServer = serverRouters.get(serverName);
                        // The identity check removes the entry only if it is still this exact
                        // record, so a newer server registered under the same name survives.
                        if (oldServer == serverInfo) {
                            serverRouters.remove(serverName);
                            RouterLogger.warn("MultiRouter", "died, remove serverName = " + serverName);
                        }
                    }
                }
                break;
        }
    }
}

/*
 * Holds how a named server can be reached. It can be reached through a binder (type 0), a uri
 * (type 1), or a package name plus action (type 2). For type 0 the binder is kept in a
 * BinderWrapper, and target holds the DeathWatcher that bind links to it. isValid checks that the
 * name and the fields for the current type are set. bind replaces the binder and its watcher as
 * one step.
 */
package app.ipc.registry;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.BinderWrapper;

import app.ipc.RouterStub;

public class ServerInfo {

    // 0: binder, 1: uri, 2: package name and action
    public int type = 0;
    public String serverName;
    public BinderWrapper binderWrapper;
    public String uri;
    public String action;
    public String packageName;
    public Object target;

    public BinderWrapper getBinderWrapper() {
        return binderWrapper;
    }

    /**
     * Returns null when no wrapper is set, for example after bind was given a dead binder.
     */
    public IBinder getBinder() {
        return getBinderWrapper() != null ? getBinderWrapper().a() : null;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUri() {
        return uri;
    }

    public <T> T getTarget() {
        return (T) target;
    }

    /**
     * A missing name always fails. After that, only the fields for the current type are checked.
     * For example, type 2 with an action but no packageName fails, while a type outside 0 to 2
     * passes once the name is set.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(getServerName())) {
            return false;
        }
        if (type == 0) {
            if (binderWrapper == null || binderWrapper.a() == null || !binderWrapper.a().isBinderAlive()) {
                return false;
            }
        } else if (type == 1) {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
                return false;
            }
        }
        return true;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setBinderWrapper(BinderWrapper binderWrapper) {
        this.binderWrapper = binderWrapper;
    }

    /**
     * Works like ClientInfo.rebind. The old watcher, kept in target, is unlinked from the old
     * binder. Both fields are then cleared, and a live new binder gets a fresh watcher of kind 1
     * that reports this ServerInfo.
     */
    public void bind(RouterStub stub, IBinder binder) {
        final IBinder oldBinder = getBinder();
        final DeathWatcher oldDeathWatcher = getTarget();
        if (oldBinder != null && oldDeathWatcher != null) {
            oldDeathWatcher.unlink(oldBinder);
        }
        setTarget(null);
        setBinderWrapper(null);
        if (binder != null && binder.isBinderAlive()) {
            final DeathWatcher watcher = new DeathWatcher(stub, 1, this);
            // The watcher and the wrapper are stored before linking. A link failure is only
            // printed, so the fields stay set even if the watcher can never fire.
            setTarget(watcher);
            setBinderWrapper(new BinderWrapper(binder));
            watcher.link(binder);
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
                "type=" + type +
                ", serverName='" + serverName + '\'' +
                ", binder=" + binderWrapper +
                ", uri='" + uri + '\'' +
                ", action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}

/*
 * Describes one registration entry of type 0 (binder), 1 (uri) or 3 (server object), marked as
 * local or remote. isAvailable and isAvailableRemote check whether the entry can be used on its
 * own side, and each one returns false straight away for entries of the other side.
 */
package app.ipc.registry;

import android.os.IBinder;
import android.text.TextUtils;

public class RegisterInfo {

    public IBinder binder;
    public String uri;
    public Object target;
    public int flags;
    // 0: binder, 1: uri, 3: server object
    public int type;
    public boolean isLocal = true;
    public Object server;
    public boolean isLocalProcess = false;

    /**
     * This constructor always creates a type-0 entry. Callers that want a uri or server entry
     * change the type afterwards with setType.
     */
    public RegisterInfo(final boolean isLocal, final IBinder binder) {
        setType(0);
        setLocal(isLocal);
        setBinder(binder);
    }

    public IBinder getBinder() {
        return binder;
    }

    public int getFlags() {
        return flags;
    }

    public Object getServer() {
        return server;
    }

    public String getUri() {
        return uri;
    }

    public <T> T getTarget() {
        return (T) target;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isLocalProcess() {
        return isLocalProcess;
    }

    public int getType() {
        return type;
    }

    /**
     * A local entry counts as available when its payload exists. Type 3 needs a server, type 1
     * needs a non-empty uri, and type 0 needs a live binder. For example, a local type-0 entry
     * whose process has died returns false. Any other type is unavailable.
     */
    public boolean isAvailable() {
        if (!isLocal) {
            return false;
        }
        if (type == 3) {
            return server != null;
        } else if (type == 1) {
            return !TextUtils.isEmpty(uri);
        } else if (type == 0) {
            return binder != null && binder.isBinderAlive();
        }
        return false;
    }

    /**
     * For remote entries, only types 0 and 1 can pass. A remote type-3 entry falls through to
     * false.
     */
    public boolean isAvailableRemote() {
        if (isLocal) {
            return false;
        }
        if (type == 1) {
            return !TextUtils.isEmpty(uri);
        } else if (type == 0) {
            return binder != null && binder.isBinderAlive();
        }
        return false;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setLocalProcess(boolean localProcess) {
        isLocalProcess = localProcess;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "RegisterInfo{" +
                "isLocalProcess=" + isLocalProcess +
                ", type=" + type +
                ", isLocal=" + isLocal +
                ", server=" + server +
                ", binder=" + binder +
                ", uri='" + uri + '\'' +
                '}';
    }
}

/*
 * Keeps the record for one connected client: its package name, pid, binder and the DeathWatcher on
 * that binder. rebind swaps binders so that at most one watcher stays linked. When the binder
 * dies, the watcher reports this record to the RouterStub with kind 0.
 */
package app.ipc.registry;

import android.os.IBinder;

import app.ipc.RouterStub;

public class ClientInfo {

    public String packageName;
    public int pid;
    public IBinder binder;
    public Object deathWatcher;
    public boolean destroyed;

    public IBinder getBinder() {
        return binder;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    /**
     * The cast is unchecked, so the caller's target type decides what comes back. rebind reads the
     * result as a DeathWatcher.
     */
    public <T> T getDeathWatcher() {
        return (T) deathWatcher;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public final void setBinder(IBinder binder) {
        this.binder = binder;
    }

    /**
     * First unlinks the old watcher from the old binder. Then it clears both fields, and it links
     * a new watcher only if the new binder is alive. The old watcher therefore can no longer
     * report this record after a rebind.
     */
    public void rebind(RouterStub stub, IBinder binder) {
        final IBinder oldBinder = getBinder();
        final DeathWatcher oldDeathWatcher = getDeathWatcher();
        if (oldBinder != null && oldDeathWatcher != null) {
            oldDeathWatcher.unlink(oldBinder);
        }
        // Clearing happens before the liveness check, so a null or dead binder leaves the client
        // with neither a binder nor a watcher.
        setDeathWatcher(null);
        setBinder(null);
        if (binder != null && binder.isBinderAlive()) {
            // Kind 0 tells the stub's onBinderDied that info is a ClientInfo.
            final DeathWatcher watcher = new DeathWatcher(stub, 0, this);
            watcher.link(binder);
            setDeathWatcher(watcher);
            setBinder(binder);
        }
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }


    public void setDeathWatcher(Object deathWatcher) {
        this.deathWatcher = deathWatcher;
    }

    @Override
    public String toString() {
        return "ClientInfo{" +
                "packageName='" + packageName + '\'' +
                ", pid=" + pid +
                ", binder=" + binder +
                ", isDestroy=" + destroyed +
                '}';
    }
}

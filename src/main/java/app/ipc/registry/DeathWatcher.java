/*
 * Turns a binder's death into a call on a DeathCallback, passing along a kind code and the record
 * it watches. link and unlink accept null and absorb failures, so a watcher that fails to link
 * simply never fires.
 */
package app.ipc.registry;

import android.os.IBinder;

public class DeathWatcher implements IBinder.DeathRecipient {
    public DeathCallback callback;
    // 0 when watching a ClientInfo binder, 1 when watching a ServerInfo binder
    public int kind;
    public Object info;

    public DeathWatcher(final DeathCallback callback, final int kind, final Object info) {
        this.callback = callback;
        this.kind = kind;
        this.info = info;
    }

    /**
     * linkToDeath throws if the binder is already dead. That failure is printed and swallowed
     * here, so callers get no sign of it.
     */
    public void link(final IBinder binder) {
        if (binder != null) {
            try {
                binder.linkToDeath(this, 0);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void unlink(final IBinder binder) {
        if (binder != null) {
            try {
                binder.unlinkToDeath(this, 0);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void binderDied() {
        // The field is copied into a local, so the null check and the call both use the same
        // reference.
        DeathCallback callback = this.callback;
        if (callback != null) {
            try {
                callback.onBinderDied(kind, info);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public interface DeathCallback {
        void onBinderDied(final int kind, final Object info);

    }

}

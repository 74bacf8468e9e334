/*
 * Sends numbered commands with Bundle payloads to a remote IRemoteCommu endpoint, using the
 * IBinder cached in RemoteBinder. callRemote gets the endpoint from getRemote, which reuses the
 * stored binder while it is alive, and otherwise asks findBinder for a replacement and caches it.
 * tryCall reduces the reply to success or failure, and postCall defers tryCall to the handler
 * returned by MainLooperHandler.getMainHandler().
 */
package app.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import ipc.IRemoteCommu;
import ipc.MainLooperHandler;

public class CommandClient extends RemoteBinder {



    public CommandClient(Context context) {
        this(context, null,null);
    }

    public CommandClient(Context context,IBinder binder,DeathListener listener) {
        super(context);
        setBinder(binder);
        setDeathListener(listener);
    }


    /**
     * The result of tryCall is dropped, and data is read only when the runnable runs, so changes
     * made to it before then are sent.
     */
    public void postCall(final int method, final Bundle data) {
        MainLooperHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                tryCall(method, data);
            }
        });
    }


    /**
     * Returns null when there is no live endpoint or the call throws; otherwise it returns
     * whatever invoke gave back, which may itself be null.
     */
    public Bundle callRemote(int methodId, Bundle data) {
        IRemoteCommu remote = getRemote();
        if (remote != null && remote.asBinder().isBinderAlive()) {
            try {
                if (data != null) {
                    // Setting this app's class loader lets Parcelable values in data be
                    // unmarshalled with its own classes.
                    data.setClassLoader(getClass().getClassLoader());
                }
                return remote.invoke(methodId, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public boolean tryCall(int methodId, Bundle data) {
        Bundle result = callRemote(methodId, data);
        // True only for a non-null reply; an endpoint that never replies null makes false mean no
        // link or an exception.
        return result != null;
    }

    public final IRemoteCommu getRemote() {
        IBinder binder = getBinder();
        if (binder != null && binder.isBinderAlive()) {
            return IRemoteCommu.Stub.asInterface(binder);
        }

        // Cached binder is gone; try to obtain a fresh one
        IBinder newBinder = findBinder(context);
        if (newBinder != null && newBinder.isBinderAlive()) {
            setBinder(newBinder);
            return IRemoteCommu.Stub.asInterface(newBinder);
        }

        return null;
    }

    /**
     * Returns null, so getRemote can only reconnect when a subclass overrides this.
     */
    public IBinder findBinder(Context context) {
        return null;
    }
}

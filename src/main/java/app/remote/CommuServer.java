/*
 * Exposes a CommuServer to other processes through CommuStub, the IRemoteCommu binder built in the
 * constructor and kept in the inherited binder field. Each incoming invoke is logged and routed to
 * handleCommand, which subclasses can override; this base version logs a warning and returns an
 * empty bundle. Exceptions from handling are caught, and a null result is replaced, so callers get
 * a bundle back.
 */
package app.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import ipc.IRemoteCommu;
import log.RouterLogger;

public class CommuServer extends RemoteBinder {


    public CommuServer(Context context) {
        super(context);
        // getVersion reports this in place of the RemoteBinder default.
        version = 0;
        binder = new CommuStub(this);
    }

    public Bundle handleCommand(int method, Bundle data) {
        RouterLogger.warn("CommuSvr", "onCustomCommu: no process, method = " + method + "data = " + (data != null ? data.toString() : "null"));
        return createStringBundle(null);
    }


    public static class CommuStub extends IRemoteCommu.Stub {
        public final CommuServer server;

        public CommuStub(CommuServer server) {
            this.server = server;
        }

        @Override
        public Bundle invoke(int method, Bundle data) throws RemoteException {
            Bundle result = null;


            try {
                RouterLogger.debug("CommuSvr", "onCustomCommu: call method = " + method + ",data = " + data);
                if (data != null) {
                    data.setClassLoader(getClass().getClassLoader());
                }
                result = server.handleCommand(method, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                // Always hand back a non-null bundle
                result = new Bundle();
            }
            return result;

        }

        @Override
        public int getVersion() throws RemoteException {
            return server != null ? server.getVersion() : -1;
        }
    }
}

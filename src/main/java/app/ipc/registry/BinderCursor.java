/*
 * Passes one IBinder through a Cursor: the cursor has a single column and no rows, and the binder
 * travels in its extras Bundle as a BinderWrapper under "binder", next to an "is_residency_server"
 * flag. extractBinder reads it back on the receiving side.
 */
package app.ipc.registry;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.bean.BinderWrapper;

public class BinderCursor extends MatrixCursor {

    public static final String[] COLUMNS = { "col" };
    public Bundle extras = new Bundle();

    public BinderCursor(final IBinder binder) {
        super(COLUMNS);
        setBinder(binder);
        setResidencyServer(true);
    }

    /**
     * Returns null for a null cursor and for any failure, such as missing extras or a value that
     * is not a BinderWrapper.
     */
    public static IBinder extractBinder(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            Bundle bundle =  cursor.getExtras();
            // Without BinderWrapper's class loader, a Bundle that came from another process cannot
            // rebuild the parcelable.
            bundle.setClassLoader(BinderWrapper.class.getClassLoader());
            return ((BinderWrapper) bundle.getParcelable("binder")).a();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public void setBinder(final IBinder binder) {
        extras.putParcelable("binder", new BinderWrapper(binder));
    }

    /**
     * This override makes getExtras return the bundle that setBinder and setResidencyServer fill.
     */
    @Override
    public Bundle getExtras() {
        return extras;
    }

    public void setResidencyServer(boolean residencyServer) {
        extras.putBoolean("is_residency_server", residencyServer);
    }

}

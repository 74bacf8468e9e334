/*
 * Holds the state shared by both ends of a binder link: an application context, the current
 * IBinder, a version number and an optional death listener. As an IBinder.DeathRecipient
 * registered on a binder, binderDied first runs the onBinderDied hook and then notifies the
 * listener. The static helpers build reply bundles under short keys.
 */
package app.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

public class RemoteBinder implements IBinder.DeathRecipient {

    public interface DeathListener {
        void onDeath(RemoteBinder binder);
    }

    public int version = 2140052906;
    public Context context;
    public IBinder binder;
    public DeathListener deathListener;



    public RemoteBinder(Context context) {
        // Keeping the application context means holding this object does not keep an Activity
        // alive; context must not be null.
        this.context = context.getApplicationContext();
    }

    /**
     * A null argument leaves its key absent, so readers check each key.
     */
    public static Bundle createBundle(Parcelable data, String error, IBinder binder) {
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putParcelable("d", data);
        }
        if (error != null) {
            bundle.putString("e", error);
        }
        if (binder != null) {
            bundle.putBinder("b", binder);
        }

        return bundle;
    }

    public static Bundle createStringBundle(String error) {

        return createBundle(null, error, null);
    }


    public IBinder getBinder() {
        return binder;
    }

    @Override
    public void binderDied() {
        onBinderDied();
        DeathListener listener = getDeathListener();
        if (listener != null) {
            listener.onDeath(this);
        }
    }

    public void onBinderDied() {

    }

    public DeathListener getDeathListener() {
        return deathListener;
    }

    public int getVersion() {
        return version;
    }

    public Context getContext() {
        return context;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public void setDeathListener(DeathListener deathListener) {
        this.deathListener = deathListener;
    }
}

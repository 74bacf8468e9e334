/*
 * Finds service registrar classes named in this app's provider metadata, gathers the services they
 * report, and hands each one to a remote service collector. discoverServices reads the metadata,
 * loads the matching classes through loadServices, makes sure ServiceCollectorHolder is connected,
 * and then sends one ServiceMetadata per service. A single instance is created lazily, and its
 * lock also serializes registrar loading.
 */
package app.rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.alibaba.genie.waft.gcs.rpc.GenieServicePublisher;
import com.alibaba.genie.waft.gcs.rpc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import registry.ServiceRegistrar;
import errors.ServiceLookupException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GenieRpcInitializer {
    public static final Object lock = new Object();
    public static volatile GenieRpcInitializer instance;

    @NonNull
    public static GenieRpcInitializer getInstance(@NonNull Context context) {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GenieRpcInitializer(context);
                }
            }
        }
        return instance;
    }

    public final Context context;

    public GenieRpcInitializer(Context context) {
        this.context = context;
    }

    public void discoverServices() {
        try {
            ComponentName component = new ComponentName(context.getPackageName(), GenieServicePublisher.class.getName());
            ProviderInfo info = context.getPackageManager().getProviderInfo(component, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;

            // Metadata keys whose value equals this resource string are treated as registrar class
            // names.
            String startupValue = context.getString(R.string.waft_gcs_startup);

            if (metaData == null) {
                return;
            }

            Set<String> keys = metaData.keySet();

            List<Pair<String, String>> services = new ArrayList<>();
            for (String key : keys) {
                // An absent or null value yields null, which never equals startupValue, so that
                // key is skipped.
                Object value = metaData.getString(key, null);
                if (startupValue.equals(value)) {
                    // A key that names no loadable class throws ClassNotFoundException, which ends
                    // discovery at the catch below, so later keys and any services already
                    // gathered are dropped.
                    Class<?> cls = Class.forName(key);
                    if (ServiceRegistrar.class.isAssignableFrom(cls)) {
                        services.addAll(loadServices((Class<? extends ServiceRegistrar>) cls));
                    }
                }
            }
            // With no services, the collector is never contacted and no connection is attempted.
            if (services.isEmpty()) {
                return;
            }
            boolean connected = ServiceCollectorHolder.isConnected();
            if (!connected) {
                // connect first clears any old collector, so a failed reconnect leaves none.
                ServiceCollectorHolder.connect();
            }
            IServiceCollector serviceCollector = ServiceCollectorHolder.getCollector();
            // the registry may be unreachable, leaving no collector
            if (serviceCollector == null) {
                return;
            }
            for (Pair<String, String> pair : services) {
                // The publisher is this app's package with GenieServicePublisher, the same
                // provider whose metadata was read; each pair's two strings are passed on as they
                // are.
                ServiceMetadata serviceMetadata = new ServiceMetadata(
                        context.getPackageName(), GenieServicePublisher.class.getName(),
                        pair.first, pair.second
                );
                serviceCollector.collect(serviceMetadata);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | ServiceLookupException e) {
            Log.e("GenieRPCInitializer", "discover: ", e);
        }
    }

    /**
     * Instantiates the registrar through its no-arg constructor and calls create with the context
     * before getServices, then returns the registrar's own list. A null list, or any Throwable
     * including a failing constructor, gives an empty list, so one bad registrar does not stop
     * discovery.
     */
    public final List<Pair<String, String>> loadServices(Class<? extends ServiceRegistrar> cls) {
        synchronized (lock) {
            try {
                ServiceRegistrar registrar = cls.getDeclaredConstructor().newInstance();
                registrar.create(context);
                List<Pair<String, String>> services = registrar.getServices();
                if (services == null) {
                    return new ArrayList<>(0);
                }
                return services;
            } catch (Throwable e) {
                return new ArrayList<>(0);
            }
        }
    }
}

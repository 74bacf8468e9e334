/*
 * Calls android.os.SystemProperties.get through reflection, since that class is not part of the
 * public SDK.
 */
package sysprop;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads Android system properties ("ro.build.*" and the like); "" when a property is unset or
 * can't be read.
 */
public class SystemPropertyReader {
    public String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            Log.e("SystemPropertyReader", e.toString());
            return "";
        }
    }
}

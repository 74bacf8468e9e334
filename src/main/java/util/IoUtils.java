/*
 * Two null-tolerant close helpers, so cleanup code can call them whether or not the cursor or
 * client was ever obtained.
 */
package util;

import android.content.ContentProviderClient;
import android.database.Cursor;

/**
 * Closes content-provider resources, ignoring null.
 */
public class IoUtils {
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void releaseClient(ContentProviderClient client) {
        if (client != null) {
            client.close();
        }
    }
}

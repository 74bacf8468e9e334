package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics SDK, which can't be had here: it logs each event.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event: " + eventId);
    }
}

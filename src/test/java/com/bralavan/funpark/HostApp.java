/*
 * Prepares the package manager, secure settings and media player shadows before the app's own
 * startup runs, so that startup sees a device with a recognizer and playable media.
 */
package com.bralavan.funpark;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.Settings;
import android.speech.RecognitionService;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app as a device runs it, for the tests and the start: a speech recognition service is
 * installed and chosen in the settings, and the media player can play every source, before
 * FunParkApp starts.
 */
public class HostApp extends FunParkApp {
    @Override
    public void onCreate() {
        ComponentName service = new ComponentName("host.speech", "host.speech.RecognitionService");
        shadowOf(getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        Settings.Secure.putString(getContentResolver(), "voice_recognition_service", service.flattenToString());
        // Sources without their own registered info play for 1000 ms with no preparation delay, so
        // every clip and music url can be started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // super.onCreate comes last, so all of the above is in place when the app starts.
        super.onCreate();
    }
}

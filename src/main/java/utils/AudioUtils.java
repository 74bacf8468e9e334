/*
 * Static pass-throughs to SoundPlayer: preload and play forward directly, while stop reaches into
 * its shared instance's SoundPool.
 */
package utils;

import android.content.Context;

import app.voice.SoundPlayer;

import java.util.List;

/**
 * Short clips (keys, right and wrong sounds) through SoundPlayer's pool.
 */
public class AudioUtils {
    public static void preload(Context context, List<String> urls) {
        SoundPlayer.preloadInBackground(context, urls);
    }

    public static void play(Context context, String url) {
        SoundPlayer.play(context, url);
    }

    /**
     * Silences the clips that are playing; later plays sound as usual.
     */
    public static void stop() {
        // Both checks let stop be called before any clip has been loaded; it does nothing then.
        if (SoundPlayer.instance != null && SoundPlayer.instance.soundPool != null) {
            SoundPlayer.instance.soundPool.autoPause();
        }
    }
}

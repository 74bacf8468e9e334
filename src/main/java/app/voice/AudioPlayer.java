/*
 * Plays music through one shared MediaPlayer held in a static field. Every start, pause and stop
 * is synchronized on the class. Each play first releases the previous player, so only one sound
 * source exists at a time.
 */
package app.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * The one music player: background loops and whole songs. Playing anything replaces what was
 * playing.
 */
public class AudioPlayer {
    public static MediaPlayer player;

    public static void play(Context context, String url) {
        start(context, url, false);
    }

    public static void playLoop(Context context, String url) {
        start(context, url, true);
    }

    /**
     * The current player is released first. Playback begins only when asynchronous preparation
     * finishes, but player is set at once, so a stop during preparation still releases it.
     */
    private static synchronized void start(Context context, String url, boolean loop) {
        stop();
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(context.getApplicationContext(), Uri.parse(url));
            mp.setLooping(loop);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();
            player = mp;
        } catch (Exception e) {
            Log.e("AudioPlayer", "play failed: " + url, e);
        }
    }

    public static synchronized void pause() {
        // Pauses only a player that is actually playing. A paused player stays held until stop or
        // the next play releases it.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            // release frees the player's resources; clearing the field lets later calls see that
            // nothing is loaded.
            player.release();
            player = null;
        }
    }
}

/*
 * Keeps one current toast in a static field and does all showing on the main thread through one
 * shared Handler. show replaces the previous toast unless hidden is set. showThenRun adds a spoken
 * pass whose completion posts the follow-up back to the main thread. cancelCallbacks empties that
 * Handler's queue, dropping pending shows and follow-ups alike.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.voice.VoicePlaybackManager;

/**
 * Toasts from any thread: everything is posted to the main looper. A screen that pauses drops
 * the pending posts (cancelCallbacks) and takes down the shown toast (hide).
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static Toast toast;
    public static boolean hidden;
    public static boolean speaking;
    public static String lastText = "";

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        MAIN.post(() -> {
            if (hidden) {
                return;
            }
            // Cancelling the old toast first means a quick series of messages shows only the
            // latest one.
            if (toast != null) {
                toast.cancel();
            }
            lastText = text;
            // Uses the application context, so the toast holds no screen that may finish before it
            // disappears.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
            toast.show();
        });
    }

    /**
     * Shows and speaks the text, and runs then once it has been spoken.
     */
    public static void showThenRun(Context context, String text, Runnable then) {
        show(context, text);
        // Posted after show's own post, so the text appears before speaking starts.
        MAIN.post(() -> {
            speaking = true;
            VoicePlaybackManager.speakWithCallback(context, text, () -> {
                speaking = false;
                // Posted rather than run directly, so then always runs on the main thread,
                // whichever thread the speech callback uses.
                MAIN.post(then);
            });
        });
    }

    public static void cancelCallbacks() {
        MAIN.removeCallbacksAndMessages(null);
    }

    public static void hide(Context context) {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void resume() {
        hidden = false;
    }

    public static void cancel(Context context) {
        cancelCallbacks();
        if (toast != null) {
            toast.cancel();
            // Cleared so a later hide or show finds no toast to cancel.
            toast = null;
        }
    }

    public static void setState(boolean hidden, boolean speaking, String lastText) {
        ToastUtil.hidden = hidden;
        ToastUtil.speaking = speaking;
        ToastUtil.lastText = lastText;
    }
}

package app.voice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside cloud TTS engine that TtsFactory falls back to, which can't be had
 * here: it logs each text task and completes it at once.
 */
public class FallbackTtsEngine implements TtsEngine {
    public AsrClient listener;

    @Override
    public void setListener(AsrClient listener) {
        this.listener = listener;
    }

    @Override
    public AsrClient getListener() {
        return listener;
    }

    @Override
    public void playTask(Context context, SpeechTask next, NluResult onFinish) {
        Log.d("FallbackTts", "speak: " + next.text);
        if (onFinish != null) {
            onFinish.onComplete();
        }
    }

    /**
     * Empty, because playTask never starts any sound, so there is nothing to stop.
     */
    @Override
    public void stop(Context context) {
    }

    @Override
    public void shutdown(Context context) {
    }

    @Override
    public void notifyFinished(Context context) {
        if (listener != null) {
            listener.startListening();
        }
    }
}

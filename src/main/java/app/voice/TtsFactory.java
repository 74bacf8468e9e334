/*
 * Always returns a new FallbackTtsEngine; the context argument is not consulted.
 */
package app.voice;

import android.content.Context;

/**
 * Makes the engine used when the system TextToSpeech fails to start.
 */
public class TtsFactory {
    public static TtsEngine create(Context context) {
        return new FallbackTtsEngine();
    }
}

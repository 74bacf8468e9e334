/*
 * The interface through which screens start the recognizer, give it the callback for its results,
 * and tell it which activity is in front.
 */
package app.voice;

import android.app.Activity;

/**
 * The recognizer side of the voice loop: the TTS engine starts listening through it once speech
 * has finished.
 */
public interface AsrClient {
    void startListening();

    AsrClient setListener(RecognitionCallback listener);

    void onActivityAttached(Activity activity);

    void release();
}

package app.voice;

import android.speech.RecognitionListener;

/**
 * Receives what SystemAsrClient forwards from the platform recognizer.
 */
public interface RecognitionCallback extends RecognitionListener {
}

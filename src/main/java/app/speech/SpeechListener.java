/*
 * Callbacks for a speech session: init, start and stop, speech boundaries, raw audio chunks with
 * their sizes, volume changes, results and errors.
 */
package app.speech;

import com.quavador.AIError;
import com.quavador.AIResult;

public interface SpeechListener {

    void onStart();

    void onError(AIError error);

    void onResult(AIResult aiResult);

    void onAudioBuffer(byte[] audioData, int size);

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onAudioData(byte[] data, int size);

    void onInit(int status);

    void onStop();

    void onRmsChanged(float rmsdB);

}

/*
 * The speech engine VoicePlaybackManager uses. It plays queued tasks, carries the recognizer to
 * start afterwards, and can be stopped, notified of completion or shut down.
 */
package app.voice;

import android.content.Context;

/**
 * A speech engine that VoicePlaybackManager speaks text tasks through.
 */
public interface TtsEngine {
    void setListener(AsrClient listener);

    AsrClient getListener();

    void playTask(Context context, SpeechTask next, NluResult onFinish);

    void stop(Context context);

    void shutdown(Context context);

    void notifyFinished(Context context);
}

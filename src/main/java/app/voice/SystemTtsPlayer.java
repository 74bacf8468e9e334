/*
 * Implements TtsEngine on the platform TextToSpeech. The constructor starts the engine's async
 * setup. Until onInit succeeds, text is added to pendingText and spoken once ready. If setup
 * fails, a replacement engine from TtsFactory takes the same listener and is installed into
 * VoicePlaybackManager. At most one NluResult callback is held at a time; it runs once when the
 * utterance finishes, fails or is stopped. onDone also resets BaseActivity's recognition dialog.
 */
package app.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.bralavan.funpark.BaseActivity;

import java.util.Locale;
import java.util.UUID;

public class SystemTtsPlayer implements TtsEngine {
    public static SystemTtsPlayer instance;
    public static boolean pending;
    /**
     * Set to null after a failed setup.
     */
    public TextToSpeech tts;
    public boolean ready;
    public Context context;
    public AsrClient stateListener;
    public String pendingText = "";
    /**
     * Replaced by each speakText call, and taken and cleared before it runs.
     */
    public NluResult callback;

    public SystemTtsPlayer(Context context) {
        this.context = context;
        tts = new TextToSpeech(context, status -> onInit(context, status));
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Log.d("SystemTTS", "onStart: start to tts " + utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                Log.d("SystemTTS", "onDone: Done to tts " + utteranceId);
                // The callback is cleared before it fires, so one it starts speech with keeps its
                // own. The dialog code below requires BaseActivity.instance to be non-null.
                NluResult done = callback;
                callback = null;
                if (done != null) {
                    done.onComplete();
                }
                if (BaseActivity.instance.recognitionDialog != null) {
                    BaseActivity.instance.recognitionDialog.setSpeaking(false);
                    if(!BaseActivity.instance.recognitionDialog.continuous){
                        BaseActivity.instance.stopListening();
                    } else {
                        BaseActivity.instance.recognitionDialog.setListening(false);
                    }
                }
            }

            // An error ends the utterance the same way a normal finish does, so the callback and
            // the dialog reset still happen.
            @Override
            public void onError(String utteranceId) {
                onDone(utteranceId);
            }

        });
    }

    public static SystemTtsPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemTtsPlayer.class) {
                if (instance == null) {
                    instance = new SystemTtsPlayer(context);
                }
            }
        }
        return instance;
    }

    private void onInit(Context context, int status) {
        if (status == TextToSpeech.SUCCESS) {
            // ready is set before speaking pendingText, so speakText speaks it instead of
            // appending it again.
            ready = true;
            tts.setLanguage(Locale.CHINA);
            if (!pendingText.isEmpty()) {
                speakText(pendingText, callback);
                pendingText = "";
            }
            Log.d("SystemTTS", "SystemTTS: is ready to use!");
        } else {
            TtsEngine player = TtsFactory.create(context);
            player.setListener(getListener());
            VoicePlaybackManager.getInstance().setTtsEngine(player);
            // ready stays false after this, so later speakText calls on this object only append to
            // pendingText.
            tts = null;
            Log.d("SystemTTS", "SystemTTS: not ready to use fallback exampleco TTS!");
        }
    }

    @Override
    public void setListener(AsrClient listener) {
        stateListener = listener;
    }

    @Override
    public void shutdown(Context context) {
        if (tts == null) {
            return;
        }
        tts.stop();
        tts.shutdown();
    }

    /**
     * Requires setListener to have been given a non-null client.
     */
    @Override
    public void notifyFinished(Context context) {
        stateListener.startListening();
    }

    @Override
    public void playTask(Context context, SpeechTask next, NluResult onFinish) {
        speak(next.text, onFinish);
    }

    @Override
    public void stop(Context context) {
        stopSpeaking();
    }

    @Override
    public AsrClient getListener() {
        return stateListener;
    }

    /**
     * The previous utterance's callback runs, through stopSpeaking, before the new one is stored.
     */
    public String speak(String text, NluResult callback) {
        this.stopSpeaking();
        return speakText(text, callback);
    }

    /**
     * Returns the utterance id, or "" when nothing was spoken. Before setup, "a" then "b" leaves
     * pendingText "ab", spoken later as one utterance with the last callback. QUEUE_FLUSH drops
     * anything still queued in the engine.
     */
    public final String speakText(String text, NluResult callback) {
        this.callback = callback;
        if (tts == null || !ready) {
            if (!ready) {
                pendingText += text;
            }
            return "";
        }
        String uuid = UUID.randomUUID().toString();
        Log.d("SystemTTS", "play: " + uuid + " text: " + text);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, uuid);
        return uuid;
    }

    public void stopSpeaking() {
        if (ready) {
            tts.stop();
        }
        // Cleared before it runs, so the callback fires once even if the engine later reports the
        // stopped utterance done.
        NluResult done = callback;
        callback = null;
        if (done != null) {
            done.onComplete();
        }
    }
}

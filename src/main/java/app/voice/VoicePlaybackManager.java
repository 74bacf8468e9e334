/*
 * Plays a queue of SpeechTask items one at a time: "text" items go through the current TtsEngine
 * and "url" items through player. Each finished item calls playNext, which takes the next item; an
 * empty queue calls finishPlayback. That runs onFinish once, then the one-shot actions from
 * setPendingActions: the ding sound, opening pendingUrl and shutting down the TTS engine. The busy
 * flag gates playNext so items stopped by interrupt don't advance the queue, and playQueue and
 * speakWithCallback clear it after installing a new queue. The static instance must have a
 * TtsEngine set before any playback.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.bralavan.funpark.BaseActivity;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class VoicePlaybackManager {
    public final VoicePlayer player;
    /**
     * Replaced by playQueue and speakWithCallback; playNext needs it non-null.
     */
    public LinkedList<SpeechTask> queue;
    public TtsEngine ttsEngine;
    public NluResult onFinish;
    public boolean busy;
    public static VoicePlaybackManager instance;
    public boolean playDing;
    public String pendingUrl = "";
    public boolean stopOnFinish;
    /**
     * Written by pause and resume and read only through isPaused.
     */
    public static Boolean paused = false;

    public VoicePlaybackManager() {
        player = new VoicePlayer();
    }

    public static void interrupt(Context context) {
        VoicePlaybackManager manager = getInstance();
        // busy is set first, so the onDone callback fired by stopping the engine reaches playNext
        // and returns without starting anything. finishPlayback then runs the previous onFinish
        // and any pending actions.
        manager.busy = true;
        manager.ttsEngine.stop(context);
        if (manager.player.isPlaying()) {
            manager.player.stop();
        }
        manager.finishPlayback(context);
    }

    public static void resume() {
        paused = false;
    }

    public static void pause() {
        paused = true;
    }

    public static void stopTts(Context context) {
        VoicePlaybackManager manager = getInstance();
        manager.ttsEngine.shutdown(context);
    }

    public static VoicePlaybackManager getInstance() {
        if (instance != null) {
            Log.d("TTS", "use tts player from cache");
            return instance;
        }
        // The prepared listener is registered only here, when the shared instance is first built.
        instance = new VoicePlaybackManager();

        instance.player.setOnPreparedListener(player -> onPlayerPrepared(player));

        return instance;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Called once prepareAsync in playMusic finishes, so the media starts as soon as it is ready.
     */
    public static void onPlayerPrepared(MediaPlayer player) {
        Log.d("TTS", "use tts player play music prepared");
        instance.player.start();
    }

    public static void notifyTtsFinished(Context context) {
        VoicePlaybackManager manager = getInstance();
        manager.ttsEngine.notifyFinished(context);
    }

    private void onTtsDone(Context context) {
        playNext(context);
    }

    private void onPlayerCompletion(Context context, MediaPlayer mp) {
        Log.d("TTS", "use tts player load music finished: setPlayerListener");
        // Reset so the player can take the next item's data source.
        player.reset();
        playNext(context);
    }

    /**
     * Requires BaseActivity.instance and its recognitionDialog to be non-null.
     */
    public static void resetVoiceUi() {
        BaseActivity.instance.recognitionDialog.setSpeaking(false);
        BaseActivity.instance.recognitionDialog.setListening(true);
        BaseActivity.instance.startListening();
    }

    /**
     * From Android P the listening restart is posted to the main executor; on older versions it
     * runs on the calling thread. If the asset can't be opened the failure is logged and no ding
     * plays.
     */
    public static void playDingSound(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.getMainExecutor().execute(() -> VoicePlaybackManager.notifyTtsFinished(context));
        } else {
            VoicePlaybackManager.getInstance().getTtsEngine().notifyFinished(context);
        }

        AssetFileDescriptor afd = null;
        String asset = "drawguess_asr_ding.mp3";
        try {
            afd = context.getResources().getAssets().openFd(asset);
        } catch (IOException e) {
            Log.e("TTS", "openMic fail to play audio: " + asset, e);
        }
        if (afd != null) {
            SoundPlayer.playAsset(asset, afd);
        }
    }

    public static void playQueue(Context context, List<SpeechTask> tasks, NluResult callback) {

        // An empty or null list returns without interrupting current playback.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        // Interrupting first runs the old onFinish before the new callback is stored.
        interrupt(context);
        VoicePlaybackManager manager = getInstance();
        manager.onFinish = callback;
        manager.queue = new LinkedList<>(tasks);
        manager.busy = false;
        manager.playNext(context);

    }

    private void startActivity(Context context,String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * These run at the next finishPlayback, and interrupt calls that too. Setting them just before
     * playQueue or speakWithCallback makes them run at once during that call's interrupt.
     */
    public static void setPendingActions(boolean playDing, boolean stopOnFinish, String url) {
        VoicePlaybackManager manager = getInstance();
        manager.playDing = playDing;
        manager.stopOnFinish = stopOnFinish;
        manager.pendingUrl = url;
    }

    public static void speakText(Context context, String text) {
        speakWithCallback(context, text, null);
    }

    public static void speakThenResetUi(Context context, String text) {
        speakWithCallback(context, text, () -> resetVoiceUi());
    }

    public static void speakWithCallback(Context context, String text, NluResult callback) {

        // Empty text returns without interrupting anything.
        if (text.isEmpty()) {
            return;
        }
        interrupt(context);
        VoicePlaybackManager manager = getInstance();
        manager.onFinish = callback;
        manager.queue = new LinkedList<>();
        SpeechTask task = new SpeechTask();
        task.text = text;
        task.type = "text";
        manager.queue.add(task);
        manager.busy = false;
        manager.playNext(context);

        // Requires BaseActivity.instance to be non-null; the dialog is updated after playback has
        // started.
        if (BaseActivity.instance.recognitionDialog != null) {
            BaseActivity.instance.recognitionDialog.setSpeaking(true);
            BaseActivity.instance.recognitionDialog.update(context);
            BaseActivity.instance.recognitionDialog.show();
        }
    }

    public final void finishPlayback(Context context) {
        // Cleared before it runs, so a callback that starts new speech keeps its own onFinish. The
        // actions then run in order: callback, ding, url, engine shutdown.
        NluResult callback = this.onFinish;
        this.onFinish = null;
        if (callback != null) {
            callback.onComplete();
        }
        if (playDing) {
            playDing = false;
            VoicePlaybackManager.playDingSound(context);
        }

        if(!pendingUrl.isEmpty()){
            startActivity(context,pendingUrl);
            pendingUrl="";
        }

        if (stopOnFinish) {
            stopOnFinish = false;
            stopTts(context);
        }

    }

    public TtsEngine getTtsEngine() {
        return ttsEngine;
    }

    /**
     * task.text holds the media location. Playback starts in onPlayerPrepared, and a failure skips
     * straight to the next item.
     */
    public final void playMusic(Context context, SpeechTask task) {
        Log.d("TTS", "use tts player play music: " + task.text);
        try {
            player.reset();
            player.setDataSource(context, task.text);
            player.prepareAsync();
            player.setLooping(false);
        } catch (Exception e) {
            Log.d("TTS", "use tts player play music failed: " + task.text, e);
            playNext(context);
        }
    }

    public final void playNext(Context context) {
        if (busy) {
            return;
        }
        // An item whose type is neither "text" nor "url" is taken off the queue and nothing
        // further is started.
        SpeechTask next = queue.pollFirst();
        if (next != null) {
            if (next.type.equals("text")) {
                playTts(context, next);
            } else if (next.type.equals("url")) {
                // The completion listener is set for each url item, so it captures this call's
                // context.
                setCompletionListener(context);
                playMusic(context, next);
            }
        } else {
            finishPlayback(context);
        }
    }

    public final void playTts(Context context, SpeechTask next) {
        Log.d("TTS", "use tts player play tts: " + next.text);
        // The engine's finish callback calls onTtsDone, which moves on to the next item.
        ttsEngine.playTask(context, next, () -> onTtsDone(context));
    }

    public VoicePlaybackManager setTtsEngine(TtsEngine player) {
        this.ttsEngine = player;
        return this;
    }

    public final void setCompletionListener(Context context) {
        player.setOnCompletionListener(mp -> onPlayerCompletion(context, mp));
    }


}

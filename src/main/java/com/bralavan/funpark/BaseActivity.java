/*
 * Base screen for the app. It records the display size, keeps four main-thread handlers, owns the
 * listening bubble and links itself to the recognizer. onResume makes the screen in front the
 * recognizer's callback, so platform results arrive in onResults. onResults updates the bubble and
 * passes the best sentence to onVoiceResult for a subclass to handle. startListening shows the
 * bubble before asking the recognizer, and any recognizer error closes the bubble again.
 */
package com.bralavan.funpark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.voice.AsrClient;
import app.voice.RecognitionCallback;
import app.voice.TtsEngine;
import app.voice.VoicePlaybackManager;

import com.bralavan.funpark.games.GameBallonActivity;
import com.bralavan.funpark.games.GameBearPickFruitActivity;
import com.bralavan.funpark.games.GameCatActivity;
import com.bralavan.funpark.games.GameFrogActivity;
import com.bralavan.funpark.games.GameHamsterActivity;
import com.bralavan.funpark.games.GameRainActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * What every screen stands on: its handlers, the screen size, the listening bubble and the voice
 * loop. The resumed screen is the recognizer's callback and gets the best result in
 * onVoiceResult.
 */
public class BaseActivity extends Activity implements RecognitionCallback {
    /**
     * Points to the screen most recently created or resumed; nothing here ever clears it.
     */
    public static BaseActivity instance;
    public RecognitionDialog recognitionDialog;
    public int screenWidth;
    public int displayHeight;

    /**
     * Messages sent to handler go to handleMessage, and those sent to uiHandler go to onUiMessage,
     * both on the main thread. Returning true marks them handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });
    public final Handler uiHandler = new Handler(Looper.getMainLooper(), msg -> {
        onUiMessage(msg);
        return true;
    });
    /**
     * Plain main-thread handlers for posting runnables, with no message routing.
     */
    public final Handler speechHandler = new Handler(Looper.getMainLooper());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * startGame picks one of these six at random. Each game receives the "type" and "word" extras.
     */
    private static final Class<?>[] GAMES = {GameFrogActivity.class, GameRainActivity.class,
            GameHamsterActivity.class, GameBallonActivity.class, GameCatActivity.class,
            GameBearPickFruitActivity.class};
    private static final Random GAME_RANDOM = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        instance = this;
        recognitionDialog = new RecognitionDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, because returning to an existing screen does not run onCreate.
        instance = this;
        AsrClient listener = asrClient();
        // A recognizer exists only once an engine is set and carries one. Without it, the screen
        // simply receives no results.
        if (listener != null) {
            listener.setListener(this);
            listener.onActivityAttached(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bubble is a dialog belonging to this activity, so it is closed before another screen
        // comes to the front.
        recognitionDialog.dismiss();
    }

    public void handleMessage(Message msg) {
    }

    public void onUiMessage(Message msg) {
    }

    /**
     * A heard sentence; true when the screen has handled it.
     */
    public boolean onVoiceResult(String text) {
        return false;
    }

    /**
     * Both rely on findViewById's generic return type. The cast to ImageView happens at the call,
     * and a view of another type throws ClassCastException.
     */
    public ImageView findView(int id) {
        return findViewById(id);
    }

    public ImageView findImageView(int id) {
        return findViewById(id);
    }

    /**
     * Dims the view while it is pressed, so a tap shows.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void clickStatusChange(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event to the view's normal handling, so its click
            // listener still fires.
            return false;
        });
    }

    /**
     * Opens one of the six word games, picked at random, asking for words of this type (and this
     * word, when there is one).
     */
    public void startGame(int type, String word) {
        Intent intent = new Intent(this, GAMES[GAME_RANDOM.nextInt(GAMES.length)]);
        intent.putExtra("type", type);
        // word may be null, and the game then receives a null extra.
        intent.putExtra("word", word);
        startActivity(intent);
    }

    public void startListening() {
        // The bubble shows even when no recognizer is present to start.
        recognitionDialog.setListening(true);
        recognitionDialog.show();
        AsrClient listener = asrClient();
        if (listener != null) {
            listener.startListening();
        }
    }

    public void stopListening() {
        recognitionDialog.setListening(false);
        recognitionDialog.dismiss();
    }

    private static AsrClient asrClient() {
        TtsEngine engine = VoicePlaybackManager.getInstance().getTtsEngine();
        return engine == null ? null : engine.getListener();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The first entry is the recognizer's best guess. With no results, the bubble and
        // onVoiceResult get an empty string. onVoiceResult's return value is not looked at here.
        String best = texts == null || texts.isEmpty() ? "" : texts.get(0);
        recognitionDialog.setText(best);
        recognitionDialog.setListening(false);
        onVoiceResult(best);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Partial results only update the bubble's text; they never reach onVoiceResult.
        ArrayList<String> texts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            recognitionDialog.setText(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        // Any recognizer error closes the bubble, whatever its code.
        stopListening();
    }

    /**
     * The remaining recognizer callbacks need no action here.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}

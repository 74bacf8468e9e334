/*
 * Gives screen tests a shared server and a fresh app state around every test, plus helpers that
 * bridge the test thread and the app's looper and background threads. waitFor and awaitReply poll
 * against a five-second wall-clock deadline, because server replies arrive on other threads.
 * waitFor runs the main looper between polls, and awaitReply deliberately does not. Other helpers
 * start activities through a full setup, read the request the app last sent to a route, and check
 * that clips and music reached the shadow sound pool and media player.
 */
package com.bralavan.funpark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import app.bot.BotRequest;
import app.voice.AudioPlayer;
import app.voice.SoundPlayer;
import app.voice.SystemAsrClient;
import app.voice.SystemTtsPlayer;
import app.voice.VoicePlaybackManager;

import com.bralavan.funpark.util.HanziWriterView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentServer;

/**
 * Starts the content-server stand-in for each test, points the app at it, starts the speech
 * engine as the host would, and clears the app's process-wide state afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", application = HostApp.class)
public abstract class AppTestBase {
    /**
     * Obtained once per test from ContentServer.get() and reset, so answers set by one test do not
     * carry into the next.
     */
    protected ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.get();
        server.reset();
        // Done before any activity starts, so the screens' first requests already go to this
        // server.
        BotRequest.getInstance().setBaseUrl(server.baseUrl());
        // The host's speech engine has started.
        shadowOf(SystemTtsPlayer.instance.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void clearState() {
        SystemTtsPlayer.instance = null;
        VoicePlaybackManager.instance = null;
        VoicePlaybackManager.paused = false;
        // The recognizer is destroyed before its reference is dropped, so it disconnects from the
        // recognition service rather than lingering.
        if (SystemAsrClient.recognizer != null) {
            SystemAsrClient.recognizer.destroy();
        }
        SystemAsrClient.recognizer = null;
        SystemAsrClient.recognitionIntent = null;
        BaseActivity.instance = null;
        AudioPlayer.stop();
        SoundPlayer.release();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because the conditions usually wait
        // on server replies handled on background threads.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs everything already due on the main looper without advancing its clock. The
            // short sleep that follows gives background threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle after the condition holds, so work the condition's change posted also runs
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, without running the main looper, until the server's reply is queued on the handler. */
    protected static void awaitReply(Handler handler, int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // hasMessages only inspects the queue, so the reply stays unhandled until the test runs
        // the looper itself.
        while (!handler.hasMessages(what)) {
            assertTrue("no reply", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the app to send this action to this route and returns what it sent. */
    protected ContentServer.Request waitRequest(String route, String action) {
        // server.last gives the most recent request for this route and action, and null until one
        // has arrived.
        waitFor(() -> server.last(route, action) != null);
        return server.last(route, action);
    }

    /** Waits for the clip's download, lets the pool finish loading it and checks it was played. */
    protected static void assertPlays(Activity activity, String url) {
        // soundIds gains the url once the download finished and the clip was loaded into the pool
        // under a sample id.
        waitFor(() -> SoundPlayer.instance != null && SoundPlayer.instance.soundIds.containsKey(url));
        // The shadow pool does not report load completion by itself. If the clip has not played
        // yet, the listener SoundPlayer registered is called with status 0, which makes it play
        // the clip.
        if (!played(url)) {
            SoundPool pool = SoundPlayer.instance.soundPool;
            // The listener is held in a private field of the shadow and is read by reflection.
            SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(shadowOf(pool), "listener");
            loaded.onLoadComplete(pool, SoundPlayer.instance.soundIds.get(url), 0);
        }
        assertTrue(url, played(url));
    }

    /**
     * Whether the pool played the sample loaded for this url. Matched by sample id: the shadow
     * pool's path records are not safe for loads from several download threads at once.
     */
    protected static boolean played(String url) {
        Integer id = SoundPlayer.instance.soundIds.get(url);
        List<ShadowSoundPool.Playback> plays = ReflectionHelpers.getField(shadowOf(SoundPlayer.instance.soundPool), "playedSounds");
        // A url with no sample id yet counts as not played.
        return id != null && plays.stream().anyMatch(play -> play.soundId == id);
    }

    /** Waits until the music player plays this url. */
    protected static void assertMusicPlays(String url) {
        // Compared as a DataSource built the same way the player receives its source, so the plain
        // url matches.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url));
        // The STARTED state is required as well, because the player may already hold the source
        // while it is still preparing.
        waitFor(() -> AudioPlayer.player != null && source.equals(shadowOf(AudioPlayer.player).getDataSource())
                && shadowOf(AudioPlayer.player).getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** Drags a finger along the line between two points of the 1024 box. */
    protected static void trace(HanziWriterView writer, float[] line) {
        for (int i = 0; i <= 4; i++) {
            float[] p = {line[0] + (line[2] - line[0]) * i / 4, line[1] + (line[3] - line[1]) * i / 4};
            // The points are given in the writer's 1024 box, and sceneMatrix maps them to the view
            // pixels where the touch lands.
            writer.sceneMatrix.mapPoints(p);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Using i as the event time keeps the events in strictly increasing order.
            writer.dispatchTouchEvent(MotionEvent.obtain(0, i, action, p[0], p[1], 0));
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // A bare intent is enough when a screen needs no action or extras.
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The class is set on the caller's intent, so tests can pass one that already carries an
        // action or extras, as the home screens do.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup drives the activity through create, start, resume and becoming visible, so the
        // screen is laid out and has sent its first requests.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, checked to be of the given class. */
    protected static Intent nextStarted(Activity activity, Class<?> type) {
        // The shadow hands each started intent out once, so a second call for the same start
        // returns null and fails here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // Compares only class names, so the check works whatever package the intent names.
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}

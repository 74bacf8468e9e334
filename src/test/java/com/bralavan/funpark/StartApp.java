/*
 * Runs the app as a scripted session driven by system properties. After launch, each
 * comma-separated step either taps a view or feeds heard words to the recognizer, then lets two
 * seconds pass. If the step started another screen, that screen is built from the started intent
 * and becomes the one later steps act on. After every step, show writes a numbered image and
 * prints the visible texts and any new speech. The step counter and saidCount persist across steps
 * for that purpose.
 */
package com.bralavan.funpark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.bot.BotRequest;
import app.voice.SystemAsrClient;
import app.voice.SystemTtsPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ContentServer;

/**
 * The start command (not part of the test run): mvn -q test -Dtest=StartApp
 * [-Dactivity=class] [-Dtap=id,id#N,say:words...] (id#N: the N-th cell of that list; say:words:
 * the recognizer hears the words). Starts the stand-in server and the launcher (or the named
 * screen) as the host would, taps the named views in order, and after each step writes
 * target/screens/N.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land", application = HostApp.class)
public class StartApp {
    /**
     * Number of the next image file, starting at 0 for the launch screen.
     */
    private int step;
    /**
     * How many entries of the TTS history have already been printed.
     */
    private int saidCount;

    @Test
    public void start() throws Exception {
        // The same preparation as AppTestBase.startServer, repeated here because this class does
        // not extend it.
        BotRequest.getInstance().setBaseUrl(ContentServer.get().baseUrl());
        shadowOf(SystemTtsPlayer.instance.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String name = System.getProperty("activity", HomeActivity.class.getName());
        // asSubclass throws if the named class is not an Activity, which ends the run before
        // anything is shown.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        show(activity);
        String taps = System.getProperty("tap", "");
        // An empty property gives no steps, since splitting an empty string would otherwise yield
        // one empty tap.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            if (tap.trim().startsWith("say:")) {
                say(tap.trim().substring(4));
            } else if (!tap(activity, tap.trim())) {
                break;
            }
            settle();
            // Only one started intent is followed per step. The old activity is left as it is, and
            // the new one is built from the intent so it gets the intent's action and extras.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(nextType, next).setup().get();
                settle();
            }
            show(activity);
        }
    }

    /** "id" taps that view; "id#N" taps the N-th cell of that list or grid where a finger would. */
    private static boolean tap(Activity activity, String tap) {
        // For id#N, parts[0] is the resource id name looked up in the app's package and parts[1]
        // is the cell index.
        String[] parts = tap.split("#");
        View view = activity.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
        if (view == null) {
            System.out.println("no view " + tap + " on " + activity.getClass().getSimpleName());
            return false;
        }
        if (parts.length == 1) {
            view.performClick();
            return true;
        }
        int n = Integer.parseInt(parts[1]);
        // The same N is used as the child index here and as both position and id in
        // performItemClick, and it counts laid-out child views.
        View cell = ((ViewGroup) view).getChildAt(n);
        // Lists and grids with an item listener get an item click, as a finger on a row would.
        // Other groups, such as a RecyclerView, get a click on the cell or on a clickable view
        // inside it.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getOnItemClickListener() != null) {
            ((AdapterView<?>) view).performItemClick(cell, n, n);
        } else {
            clickable(cell).performClick();
        }
        return true;
    }

    /** The cell when it takes a click, else the first view inside it that does. */
    private static View clickable(View view) {
        // Leaf views, and views with their own listener, are returned as they are.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = clickable(((ViewGroup) view).getChildAt(i));
            // Only a descendant that really has a listener is taken. If none does, the search
            // falls back to the cell itself.
            if (inner.hasOnClickListeners()) {
                return inner;
            }
        }
        return view;
    }

    /** The device's recognizer hears these words, as when the child speaks to the device. */
    private static void say(String words) {
        // The recognizer exists only after the app created it, so words given before that are
        // printed and dropped.
        if (SystemAsrClient.recognizer == null) {
            System.out.println("no recognizer: " + words);
            return;
        }
        Bundle heard = new Bundle();
        // A single result holding the whole phrase, under the key SpeechRecognizer uses for
        // recognition results.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        // Delivers the bundle to the app's recognition listener as if the service had answered.
        shadowOf(SystemAsrClient.recognizer).triggerOnResults(heard);
    }

    /** Two seconds pass on the main looper, with the network's answers coming in. */
    private static void settle() throws InterruptedException {
        // 40 rounds, each with 50 ms of looper time and a real 50 ms sleep, so both posted delays
        // and network threads get about two seconds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero width or height before the window is
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The class runs in native graphics mode, so drawing produces real pixels in the image.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // step++ names the files 0.png, 1.png and so on in run order.
        File file = new File(dir, step++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        List<String> spoken = shadowOf(SystemTtsPlayer.instance.tts).getSpokenTextList();
        // Only texts spoken since the previous image are printed, since the shadow keeps the whole
        // history.
        for (String said : spoken.subList(saidCount, spoken.size())) {
            texts.append("  says: ").append(said).append('\n');
        }
        saidCount = spoken.size();
        // A non-null last intent means the app has asked the recognizer to listen at some point.
        if (SystemAsrClient.recognizer != null && shadowOf(SystemAsrClient.recognizer).getLastRecognizerIntent() != null) {
            texts.append("  (the recognizer listens)\n");
        }
        System.out.println("== " + activity.getClass().getName() + " -> " + file + "\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden branches are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed along with plain text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

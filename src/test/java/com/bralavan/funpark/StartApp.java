package com.bralavan.funpark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bot.BotRequest;
import app.voice.SystemTtsPlayer;

import java.io.File;
import java.io.FileOutputStream;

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
 * [-Dactivity=class] [-Dtap=id,id#N...] (id#N: the N-th cell of that list). Starts the stand-in server and the launcher (or the named
 * screen) as the host would, taps the named views in order, and after each step writes
 * target/screens/N.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class StartApp {
    private int step;

    @Test
    public void start() throws Exception {
        BotRequest.getInstance().setBaseUrl(ContentServer.get().baseUrl());
        shadowOf(SystemTtsPlayer.instance.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String name = System.getProperty("activity", HomeActivity.class.getName());
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
        String taps = System.getProperty("tap", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            // "id" taps that view; "id#N" taps the N-th cell of that list or grid.
            String[] parts = tap.trim().split("#");
            View view = activity.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
            if (view == null) {
                System.out.println("no view " + tap + " on " + activity.getClass().getSimpleName());
                break;
            }
            if (parts.length > 1) {
                int n = Integer.parseInt(parts[1]);
                if (view instanceof android.widget.AdapterView) {
                    ((android.widget.AdapterView<?>) view).performItemClick(((ViewGroup) view).getChildAt(n), n, n);
                } else {
                    ((ViewGroup) view).getChildAt(n).performClick();
                }
            } else {
                view.performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(nextType, next).setup().get();
            }
            show(activity);
        }
    }

    private void show(Activity activity) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, step++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getName() + " -> " + file + "\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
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

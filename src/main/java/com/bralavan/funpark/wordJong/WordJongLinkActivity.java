/*
 * Runs a timed matching game: tiles fetched from a bot event are laid out in a grid, and tapping
 * two tiles with the same text hides them. loadOptions asks for the tiles, and its reply fills
 * options, then sends an empty message so the handler runs buildBoard and starts the one-second
 * tick chain that raises elapsedSeconds until finished is set. onCardClicked keeps the first tap
 * in selectedOption and the firstCard fields, judges the second tap, and schedules hideMatchedPair
 * or resetMismatchedPair. When every tile is hidden, submitResult sends the time, and its reply
 * fills and shows the result panel, whose restart button reloads the board.
 */
package com.bralavan.funpark.wordJong;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bot.BotRequest;
import app.bot.BotResult;

import app.voice.NluResult;
import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import listener.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class WordJongLinkActivity extends BaseActivity {
    /**
     * Container the tiles are added to; buildBoard empties it before each rebuild.
     */
    public RelativeLayout boardLayout;
    public int screenWidth;

    /**
     * Tiles from the last options reply, each a JSON object whose "option" string is its text;
     * index i here is tile i on the board. Each reply replaces the list rather than clearing it.
     */
    public List<JSONObject> options = new ArrayList();
    /**
     * Text of the first tapped tile of a pair; the empty string means no tile is waiting for a
     * partner.
     */
    public String selectedOption = "";
    /**
     * Views of the first tapped tile, read on the second tap to mark or hide both tiles.
     */
    public RelativeLayout firstCardLayout;
    public ImageView firstCardImage;

    public TextView firstCardText;
    /**
     * Counts hidden tiles, not pairs, so it rises by 2 per match and the game ends once it reaches
     * options.size().
     */
    public Integer matchedCount = 0;
    /**
     * Seconds shown on the timer, raised once per tick and sent as the result time.
     */
    public Integer elapsedSeconds = 0;
    /**
     * Set when all tiles are hidden or the screen is destroyed; onTick checks it to end the tick
     * chain.
     */
    public Boolean finished = false;
    public TextView timerText;

    /**
     * One of these is played at random on each match.
     */
    public final String[] matchSoundUrls = new String[]{
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU1JUIwJThGJUU2JUI4JUI4JUU2JTg4JThGJUU4JThFJUI3JUU1JUJFJTk3JUU2JTk4JTlGJUU2JTk4JTlGJUU5JTk3JUFBJUU0JUJBJUFFJUU5JTlGJUIzJUU2JTk1JTg4JUU5JTgwJTlBJUU3JTk0JUE4Lm1wMzE2MjI3MTY5OTI%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A43%3A13Z%2F-1%2F%2Fb9e2fe85d39aff663d9872c8d22fe4adb6805d06961a3d8bcbf9032abadc9fcf",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MSVFNCVCOCVBQWdvb2QlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIwMg%3D%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A46%3A43Z%2F-1%2F%2F249dcfa30ecc16aed846d94ebdfa7011f7e556179370e750c58d22d124cc9d4f",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MiVFNCVCOCVBQW5pY2UlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIzMQ%3D%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A47%3A12Z%2F-1%2F%2F5e05832a0edbea4faabd46a1ce0f6d67298dfbb9db752c4cfd18bdd38ba015b1",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MyVFNCVCOCVBQWV4Y2VsbGVudCVFOSU5RiVCMyVFNiU5NSU4OC5tcDMxNjIyNzE3MjQy.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A47%3A22Z%2F-1%2F%2Fe1c25522567bde3d8ce7d63b5be2bcd1f561eaaf1047b7257777b9f46266a720"
    };

    public final String wrongSoundUrl = "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU5JTk0JTk5JUU4JUFGJUFGJUU5JTlGJUIzJUU2JTk1JTg4Lm1wMzE2MjI3NzYzMDE%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-04T03%3A11%3A42Z%2F-1%2F%2F8f6084f14a8a6041fe02f1ba830dcb8f37526b1ece119b208c65f0ce689b2624";
    /**
     * Played on every tap, before any match or wrong sound.
     */
    public final String pickSoundUrl = "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFDJUFDJUU0JUI4JTgwJUU0JUI4JThCJUU5JTgwJTg5JUU0JUI4JUFEJUU5JTlGJUIzJUU2JTk1JTg4LndhdjE2MzU5MTU1MTM%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-11-03T04%3A58%3A34Z%2F-1%2F%2F72542e88b6ad071753aba2e0a8fa15ea0fb928b9d4ef66933809cd3ffa6663c8";
    /**
     * Played when the result reply arrives.
     */
    public final String resultSoundUrl = "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU2JUI4JUI4JUU2JTg4JThGJUU2JTg4JTkwJUU1JThBJTlGJUU3JUJCJTkzJUU2JTlEJTlGJUU5JTlGJUIzJUU2JTk1JTg4Lm1wMzE2MjA4ODc0MzA%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-05-13T06%3A30%3A30Z%2F-1%2F%2F6f9b653c4b448788fcfffeee3af1e508411038795eeed47e7bc00546fdce0c7a";

    private void onCloseClicked(View v) {
        finish();
    }

    private void onExitClicked(View v) {
        finish();
    }

    /**
     * Restart requests a new tile set, then resets the counters and hides the result panel; the
     * board is rebuilt when the reply arrives, and that reply also starts a new tick chain.
     */
    private void onRestartClicked(View v) {
        loadOptions();

        finished = false;
        matchedCount = elapsedSeconds = 0;
        timerText.setText("时间：" + elapsedSeconds + "s");
        findViewById(R.id.resultLayout).setVisibility(View.INVISIBLE);
    }

    /**
     * Runs 200 ms after a match. Example: with 12 tiles, the sixth match takes matchedCount from
     * 10 to 12, which is not below 12, so the game ends and the time is submitted.
     */
    private void hideMatchedPair(RelativeLayout firstLayout, RelativeLayout layout) {
        firstLayout.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.INVISIBLE);

        matchedCount = matchedCount + 2;
        if (matchedCount >= options.size()) {
            finished = true;
            submitResult();
        }
    }

    /**
     * Puts both tiles of a failed pair back to the normal image and word colour; they stay visible
     * and can be tapped again.
     */
    private void resetMismatchedPair(ImageView firstImage, TextView firstText, ImageView image, TextView textView) {
        image.setImageDrawable(getDrawable(R.drawable.word_jong_option));
        firstImage.setImageDrawable(getDrawable(R.drawable.word_jong_option));
        textView.setTextColor(getResources().getColor(R.color.wordColor, getResources().newTheme()));
        firstText.setTextColor(getResources().getColor(R.color.wordColor, getResources().newTheme()));
    }

    /**
     * Handles a tap on tile i. The first tap of a pair stores its text and views and highlights
     * it; the second is judged against them and clears selectedOption either way, so the third tap
     * starts a new pair. Tiles match when they are different layouts with equal option text, so
     * any two tiles sharing a text can pair. Tapping the first tile again counts as a mismatch,
     * and both marks land on that one tile.
     */
    private void onCardClicked(int i, RelativeLayout layout, ImageView image, TextView textView, View v) {
        try {
            SoundPlayer.play(this, pickSoundUrl);
            if (selectedOption.equals("")) {
                // getString throws JSONException when the tile has no "option" key; the catch
                // below only logs it, leaving the state as it was before the throw.
                selectedOption = options.get(i).getString("option");
                firstCardLayout = layout;
                firstCardImage = image;
                firstCardText = textView;

                image.setImageDrawable(getDrawable(R.drawable.word_jong_option_selected));
                textView.setTextColor(getResources().getColor(R.color.wordSelectColor, getResources().newTheme()));
            }
            else {
                // match
                if (layout != firstCardLayout && selectedOption.equals(options.get(i).getString("option"))) {
                    // nextInt(length) gives an index from 0 to length minus 1, so any of the match
                    // sounds can be picked.
                    SoundPlayer.play(this, matchSoundUrls[random.nextInt(matchSoundUrls.length)]);
                    image.setImageDrawable(getDrawable(R.drawable.word_jong_option_selected));
                    textView.setTextColor(getResources().getColor(R.color.wordSelectColor, getResources().newTheme()));
                    // The 200 ms delay lets the highlighted pair show before it disappears. The pair's
                    // first card is kept here, as a tap meanwhile picks a new first card.
                    RelativeLayout firstLayout = firstCardLayout;
                    handler.postDelayed(() -> {
                        hideMatchedPair(firstLayout, layout);
                    }, 200);
                }
                else {
                    SoundPlayer.play(this, wrongSoundUrl);
                    image.setImageDrawable(getDrawable(R.drawable.word_jong_option_error));
                    firstCardImage.setImageDrawable(getDrawable(R.drawable.word_jong_option_error));
                    textView.setTextColor(getResources().getColor(R.color.wordErrorColor, getResources().newTheme()));
                    firstCardText.setTextColor(getResources().getColor(R.color.wordErrorColor, getResources().newTheme()));
                    // After 200 ms both cards return to the unselected look, the first one kept here
                    // as a tap meanwhile picks a new first card.
                    ImageView firstImage = firstCardImage;
                    TextView firstText = firstCardText;
                    handler.postDelayed(() -> {
                        resetMismatchedPair(firstImage, firstText, image, textView);
                    }, 200);
                }
                selectedOption = "";
            }
        }
        catch (JSONException e) {
            Log.e("WordJongLinkActivity", e.toString());
        }
    }

    /**
     * Loads the board background straight into its ImageView with disk caching, and the result
     * panel's background through a custom target, because that panel is a LinearLayout whose
     * background is set, not an image.
     */
    private void loadBackground() {
        ImageView bgImage = findViewById(R.id.bgImage);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/74cecf9b-7bee-a67d-9e7b-1d50ddb7e1b4/%E5%AD%A6%E7%AE%97%E6%9C%AF%E8%83%8C%E6%99%AF.png")
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(bgImage);

        LinearLayout linearLayout = findViewById(R.id.resultLayout);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/Bg_4%402x.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        linearLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Shared generator used to choose the match sound.
     */
    public final Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_jong_link);

        // Speaks the game rules once on entry.
        VoicePlaybackManager.speakText(getApplicationContext(), "点击两个相同的汉字，即可消除，用时越短，排名越高");

        // Full display width in pixels; buildBoard scales every tile size and offset by it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        boardLayout = findViewById(R.id.boardLayout);
        timerText = findViewById(R.id.timerText);

        // The board appears only when the reply arrives, not during onCreate.
        loadOptions();

        // Posting the background load runs it on a later pass of the handler's looper, after
        // onCreate returns.
        handler.post(() -> {
            loadBackground();
        });

        bindButtons();

        // Only the match, wrong and pick sounds are passed for preloading.
        List<String> soundUrls = new ArrayList<>(Arrays.asList(matchSoundUrls));
        soundUrls.add(wrongSoundUrl);
        soundUrls.add(pickSoundUrl);
        SoundPlayer.preloadInBackground(getApplicationContext(), soundUrls);
    }

    /**
     * Wires the three buttons found by id; close and exit both finish the activity, and restart
     * reloads the game.
     */
    public final void bindButtons() {
        {
            LinearLayout doneButton = findViewById(R.id.closeButton);
            doneButton.setOnClickListener((v) -> onCloseClicked(v));
        }

        {
            LinearLayout exitButton = findViewById(R.id.exitButton);
            exitButton.setOnClickListener((v) -> onExitClicked(v));
        }

        {
            LinearLayout restartButton = findViewById(R.id.restartButton);
            restartButton.setOnClickListener((v) -> onRestartClicked(v));
        }
    }

    public final void loadOptions() {
        // Asks the bot for the tile set with an empty event body.
        BotRequest.getInstance().sendEvent(this, "wordJong", "Link", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed request is only logged: no board is built and no timer starts.
                Log.e("WordJongLinkActivity", e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull BotResult botResult) {
                JSONObject event = botResult.extraData;

                try {
                    // 解析选项
                    options = new ArrayList<>();
                    // Each element of the "options" array becomes one tile, in array order.
                    for (int i = 0; i < event.getJSONArray("options").length(); ++i) {
                        options.add(event.getJSONArray("options").getJSONObject(i));
                    }

                    // The handler ignores the message content and simply rebuilds the board on its
                    // looper's thread rather than in this callback.
                    Message message = new Message();
                    handler.sendMessage(message);

                    // The first tick comes one second later; onTick keeps the chain going while
                    // the game runs.
                    scheduleTick();
                }
                catch (Exception error) {
                    Log.e("WordJongLinkActivity", error.toString());
                }
            }

            @Override
            public NluResult createTracker(@NonNull Call call, @NonNull BotResult botResult) {
                return null;
            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void buildBoard() {
        try {
            boardLayout.removeAllViews();

            for (int i = 0; i < options.size(); ++i) {
                RelativeLayout layout = new RelativeLayout(this);
                // tiles in rows of 6, sized and placed relative to a 640-wide layout
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70 * screenWidth / 640, 72 * screenWidth / 640);
                int col = i % 6;
                int row = i / 6;
                layoutParams.setMargins((8 + 86 * col) * screenWidth / 640, (7 + 86 * row) * screenWidth / 640, 0, 0);
                layout.setLayoutParams(layoutParams);

                ImageView image = new ImageView(this);
                image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setImageDrawable(getDrawable(R.drawable.word_jong_option));
                layout.addView(image);

                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(40);
                textView.setText(options.get(i).getString("option"));
                textView.setTextColor(getResources().getColor(R.color.wordColor, getResources().newTheme()));
                layout.addView(textView);

                // A copy of i for the lambda, which can only capture effectively final locals.
                int capturedI = i;
                layout.setOnClickListener((v) -> {
                    onCardClicked(capturedI, layout, image, textView, v);
                });

                boardLayout.addView(layout);
            }
        }
        catch (Exception e) {
            Log.e("WordJongLinkActivity", e.toString());
        }
    }

    /**
     * Posts a single tick; onTick schedules the next one while the game runs, so one chain adds
     * one second per second.
     */
    public final void scheduleTick() {
        handler.postDelayed(() -> {
            onTick();
        }, 1000);
    }

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            buildBoard();
        }
    };

    /**
     * Once finished is set no further tick is posted, so the chain ends.
     */
    private void onTick() {
        if (!finished) {
            elapsedSeconds = elapsedSeconds + 1;
            timerText.setText("时间：" + elapsedSeconds + "s");
            scheduleTick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clock stops with the screen, and a later options reply finds the game finished.
        finished = true;
        // Drops pending ticks, board builds and the delayed 200 ms tile updates so none of them
        // run on the destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends the elapsed seconds as "time" in a Result event. On reply it plays the finish sound
     * and shows rank and time on the result panel.
     */
    public final void submitResult() {
        JSONObject event = new JSONObject();
        try {
            event.put("time", elapsedSeconds);
        }
        catch (Exception e) {
            // If this fails, it is logged and the event is sent without the time.
            Log.e("WordJongLinkActivity", e.toString());
        }

        BotRequest.getInstance().sendEvent(this, "wordJong", "Result", event, new CallbackListener() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("WordJongLinkActivity", e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull BotResult botResult) {
                JSONObject result = botResult.extraData;

                Log.e("WordJongLinkActivity", result.toString());
                SoundPlayer.play(WordJongLinkActivity.this, resultSoundUrl);
                // Posted to the handler so the result views are changed on its looper's thread.
                handler.post(() -> {
                    showRank(result);
                });
            }

            private void showRank(JSONObject result) {
                TextView rankTextView = findViewById(R.id.rankTextView);

                // Shown when the reply has no integer "rank"; a rank of 3 becomes "3名".
                String rankString = "9999名";
                try {
                    rankString = result.getInt("rank") + "名";
                }
                catch (JSONException e) {
                    Log.e("WordJongLinkActivity", e.toString());
                }

                rankTextView.setText(rankString);

                TextView timeTextView = findViewById(R.id.timeTextView);
                // elapsedSeconds no longer changes here, since onTick stopped counting once
                // finished was set.
                timeTextView.setText("耗时 " + elapsedSeconds + "s");

                findViewById(R.id.resultLayout).setVisibility(View.VISIBLE);
            }

            @Override
            public NluResult createTracker(@NonNull Call call, @NonNull BotResult botResult) {
                return null;
            }
        });
    }
}

/*
 * Runs a word-recognition game with floating balloons. On each resume it asks the server for
 * words; the reply's title becomes the prompt, and each entry of its list becomes one tappable
 * balloon rising into place. A tap reads that entry's "right" flag. A right tap hides the balloon
 * and bumps correctCount, and a second later the game either ends at four or fetches a fresh set;
 * a wrong tap shakes the balloon. The balloons index into words, so the list swap and the rebuild
 * are both posted to the handler, in that order.
 */
package com.bralavan.funpark.games;

import okhttp3.Call;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import network.HttpClient;
import network.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ResponseResult;
import utils.AudioUtils;
import utils.ToastUtil;

/**
 * 选择正确气球 Activity
 */
public class GameBallonActivity extends BaseActivity {

    public final String TAG = "GameBallonActivity";

    public ImageView backButton;
    public TextView titleView;
    public RelativeLayout backgroundLayout;

    public String title = "";
    /**
     * Entries from the server's "list" array, each read for "word" (the label) and "right"
     * (whether tapping it scores); a balloon's position in this list is the index its click
     * handler passes back.
     */
    public List<JSONObject> words = new ArrayList<>();

    public Random random = new Random();

    /**
     * One image is picked at random for each balloon, so colours differ between balloons and
     * rounds and carry no meaning for the game.
     */
    public String[] balloonUrls = {
            "https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/balloon_blue.png",
            "https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/balloon_green.png",
            "https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/balloon_orange.png",
            "https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/balloon_purple.png",
            "https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/balloon_red.png"
    };

    /**
     * Counts correct taps across every round. Nothing here resets it, so the tally carries over
     * when onResume deals a new round, and four correct taps end the game.
     */
    public int correctCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_ballon);

        // Any exception while wiring the views is only logged, so it skips whatever setup steps
        // follow it, such as the click listeners.
        try {
            titleView = findViewById(R.id.title);

            backgroundLayout = findViewById(R.id.activity_background);
            // The background is a layout rather than an ImageView, so the image is received in a
            // CustomTarget and set as the layout's background by hand.
            Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/bg_1.png").into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    backgroundLayout.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });

            backButton = findViewById(R.id.back);
            Glide.with(GameBallonActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/btn_backhome.png").into(backButton);
            backButton.setOnClickListener(this::onBackClick);

            ImageView exit = findViewById(R.id.exit);
            Glide.with(GameBallonActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/ic_praise.png").into(exit);
            findViewById(R.id.complete_btn).setOnClickListener(this::onExitClick);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to the screen discards the
        // balloons shown and deals a new set.
        loadWords();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onExitClick(View v) {
        finish();
    }

    private void checkCompletion() {
        // Reached one second after each correct tap. Below four it starts the next round; the
        // fourth correct tap, in whatever round, shows the star instead and stops further
        // fetching.
        if (correctCount >= 4) {
            findViewById(R.id.ic_star).setVisibility(View.VISIBLE);
            ToastUtil.show(getApplicationContext(), "恭喜你，完成了游戏");
        } else {
            loadWords();
        }
    }

    private void onBalloonClick(int i, RelativeLayout btn, View view) {
        try {
            // A missing or non-boolean "right" throws JSONException, which is logged and leaves
            // the tap without effect.
            if (words.get(i).getBoolean("right")) {
                AudioUtils.play(GameBallonActivity.this, "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU2JUFEJUEzJUU3JUExJUFFJUU2JThGJTkwJUU3JUE0JUJBJUU5JTlGJUIzLm1wMzE2MzA0Njk1NzQ%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-09-01T04%3A12%3A55Z%2F-1%2F%2FYOUR_SIGNATURE");
                // The balloon is only hidden; it stays in the layout until the next render clears
                // all balloons.
                btn.setVisibility(View.INVISIBLE);

                correctCount++;
                // Completion is checked a second later on the handler rather than at once, so the
                // current board stays that long before a new set replaces it.
                handler.postDelayed(() -> checkCompletion(), 1000);
            } else {
                AudioUtils.play(GameBallonActivity.this, "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU5JTk0JTk5JUU4JUFGJUFGJUU2JThGJTkwJUU3JUE0JUJBJUU5JTlGJUIzLm1wMzE2MzA0Njk2MjY%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-09-01T04%3A13%3A46Z%2F-1%2F%2FYOUR_SIGNATURE");
                // Wrong-answer shake: translationX runs from 0 to 8 px, scaled by
                // CycleInterpolator(4). Its sine output swings between -1 and 1 four times in 300
                // ms, so the balloon moves ±8 px four times and ends back at 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        btn,
                        View.TRANSLATION_X.getName(),
                        0, 8
                );
                animator.setDuration(300);
                animator.setInterpolator(new CycleInterpolator(4));
                animator.start();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    public final void scheduleRender() {
        // Rendering touches views, so it is posted to the handler instead of running on whatever
        // thread called this, which for loadWords is the network callback.
        handler.post(this::renderBalloons);
    }

    private void renderBalloons() {
        titleView.setText(title);

        ViewGroup balloonsView = findViewById(R.id.activity_balloons);
        // All old balloons are dropped first, so each render shows one balloon per current entry
        // in words.
        balloonsView.removeAllViews();

        for (int i = 0; i < words.size(); i++) {
            try {
                // Sizes are laid out for a 640-unit-wide screen and scaled to the actual width
                RelativeLayout balloon = new RelativeLayout(GameBallonActivity.this);
                // With screenWidth 1280 each balloon is 158×240 px. Balloon i=2 sits (60+300)·2 =
                // 720 px from the left and 160 to 278 px from the top; the random part gives each
                // balloon its own height.
                RelativeLayout.LayoutParams balloonLayoutParams = new RelativeLayout.LayoutParams(
                        screenWidth * 79 / 640,
                        screenWidth * 120 / 640
                );
                balloonLayoutParams.setMargins(
                        (60 + i * 150) * screenWidth / 640,
                        (80 + random.nextInt(60)) * screenWidth / 640,
                        0, 0
                );
                balloon.setLayoutParams(balloonLayoutParams);

                Glide.with(GameBallonActivity.this)
                        .load(balloonUrls[random.nextInt(balloonUrls.length)])
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                balloon.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });

                TextView word = new TextView(GameBallonActivity.this);
                LinearLayout.LayoutParams wordLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The word sits 16 units below the balloon's top, e.g. 32 px at width 1280.
                wordLayoutParams.setMargins(0, screenWidth * 16 / 640, 0, 0);
                word.setLayoutParams(wordLayoutParams);
                word.setText(words.get(i).getString("word"));
                word.setGravity(Gravity.CENTER);
                word.setTextColor(getColor(R.color.white));
                word.setTextSize(40f);
                balloon.addView(word);

                // Copied into a final local so the lambda captures this balloon's own index.
                final int wordIdx = i;

                balloon.setOnClickListener((v) -> {
                    onBalloonClick(wordIdx, balloon, v);
                });

                // The balloon starts 600 units below its final place (1200 px at width 1280) and
                // rises to it over two seconds. The animation moves only the drawing; the layout
                // margins stay put.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 600f * screenWidth / 640,
                        Animation.ABSOLUTE, 0f
                );
                translateAnimation.setDuration(2000);
                balloon.startAnimation(translateAnimation);

                balloonsView.addView(balloon);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public final void loadWords() {
        JSONObject params = new JSONObject();
        try {
            // A missing "word" extra is null, which org.json's put treats as removing the key, so
            // the request then has no "word"; "type" defaults to 0.
            params.put("word", getIntent().getStringExtra("word"));
            params.put("type", getIntent().getIntExtra("type", 0));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // The callback below is the only place a reply reaches words and title.
        HttpClient.getInstance().request(GameBallonActivity.this, "GetGameWords", params, new Callback() {

            @Override
            public void onResponse(Call call, HttpResponse response) {
                JSONObject resultObject = response.data;
                try {
                    // The title is stored before the list is read, so if "list" then fails, the
                    // new title sits unused until a later render.
                    title = resultObject.getString("title");
                    // words is replaced by a new list instead of being cleared, only once the
                    // whole list has been read: if "list" is missing, words keeps the list the
                    // balloons on screen were built from and no render is scheduled. The swap runs
                    // on the UI thread just before the rebuild, so no tap reads the new list
                    // through an old balloon's index.
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < resultObject.getJSONArray("list").length(); i++)
                        list.add(resultObject.getJSONArray("list").getJSONObject(i));
                    handler.post(() -> words = list);
                    scheduleRender();

                    // The prompt toast tells the player to tap the balloon with the title written
                    // on it.
                    ToastUtil.show(getApplicationContext(), "点击写了" + title + "的气球");
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged: no retry is made, and the previous board, if
                // any, stays.
                Log.e(TAG, e.toString());
            }

            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }
        });
    }

}

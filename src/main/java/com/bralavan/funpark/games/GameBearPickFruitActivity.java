/*
 * Runs a word-recognition game in which a bear picks fruits. On each resume it fetches words from
 * the server; the reply's title becomes the prompt, and each list entry becomes one fruit that
 * grows into place. Tapping a fruit reads its "right" flag. A right tap hides the fruit and shows
 * the happy face, and a second later the game either finishes at four correct taps or fetches a
 * new round. A wrong tap shows the sad face and shakes the fruit. The fruits index into words, so
 * the list swap and the rebuild are both posted to the handler, in that order.
 */
package com.bralavan.funpark.games;

import network.HttpResponse;

import okhttp3.Call;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import network.HttpClient;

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
 * 小熊摘苹果 Activity
 */
public class GameBearPickFruitActivity extends BaseActivity {

    public TextView titleView;
    public RelativeLayout backgroundLayout;
    /**
     * Feedback faces, both hidden at the start of each render and shown by taps; a wrong then a
     * right tap in one round leaves both visible until the next render.
     */
    public ImageView happyFace, sadFace;


    public String title = "";
    /**
     * Server entries, read for "word" and "right"; each fruit's click handler keeps its index into
     * this list.
     */
    public List<JSONObject> words = new ArrayList<>();

    public final Random random = new Random();

    /**
     * Correct taps over every round. It is never reset here, so a new round dealt by onResume
     * keeps the tally; at four the game ends.
     */
    public int correctCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_bearpickfruit);

        happyFace = findViewById(R.id.ic_happy);
        Glide.with(GameBearPickFruitActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/%E8%A1%A8%E6%83%85-3.png").into(happyFace);

        sadFace = findViewById(R.id.ic_sad);
        Glide.with(GameBearPickFruitActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/%E8%A1%A8%E6%83%85-1.png").into(sadFace);

        ImageView bear = findViewById(R.id.activity_bear);
        Glide.with(GameBearPickFruitActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_bear.png").into(bear);

        titleView = findViewById(R.id.title);
        backgroundLayout = findViewById(R.id.fruit_background);
        // The background is a layout rather than an ImageView, so the image arrives in a
        // CustomTarget and is set as the layout's background by hand.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/bg_5.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                backgroundLayout.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        ImageView back = findViewById(R.id.back);
        Glide.with(GameBearPickFruitActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/btn_backhome.png").into(back);
        back.setOnClickListener(this::onBackClick);

        ImageView exit = findViewById(R.id.exit);
        Glide.with(GameBearPickFruitActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/ic_praise.png").into(exit);
        findViewById(R.id.complete_btn).setOnClickListener(this::onExitClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen replaces the fruits shown with a new
        // set.
        loadWords();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onExitClick(View v) {
        finish();
    }

    private void checkCompletion() {
        // Checked one second after each right tap. At four it shows the star, plays the reward
        // sound and stops fetching; otherwise it starts the next round.
        if (correctCount >= 4) {
            findViewById(R.id.ic_star).setVisibility(View.VISIBLE);
            AudioUtils.play(getApplicationContext(), "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E5%B0%8F%E6%B8%B8%E6%88%8F%E8%8E%B7%E5%BE%97%E6%98%9F%E6%98%9F%E9%97%AA%E4%BA%AE%E9%9F%B3%E6%95%88%E9%80%9A%E7%94%A8.mp3");
            ToastUtil.show(getApplicationContext(), "恭喜你，完成了游戏");
        } else {
            loadWords();
        }
    }

    private void onFruitClick(int i, RelativeLayout btn, View view) {
        try {
            // A missing or non-boolean "right" throws JSONException, which is only logged, so the
            // tap does nothing.
            if (words.get(i).getBoolean("right")) {
                AudioUtils.play(GameBearPickFruitActivity.this, "https://dbp-resource.gz.bcebos.com/ee2417fd-598c-6323-83b2-3b7d6a18a550/%E7%AD%94%E5%AF%B9%E9%9F%B3%E6%95%881.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2020-02-28T07%3A44%3A39Z%2F-1%2F%2FYOUR_SIGNATURE");

                correctCount++;
                // The happy face stays up for the second before checkCompletion runs; the next
                // render hides it again.
                happyFace.setVisibility(View.VISIBLE);
                btn.setVisibility(View.INVISIBLE);
                // Deferred by a second on the handler, so the current board stays visible that
                // long before it is replaced.
                handler.postDelayed(() -> checkCompletion(), 1000);
            } else {
                AudioUtils.play(GameBearPickFruitActivity.this, "https://dbp-resource.gz.bcebos.com/ee2417fd-598c-6323-83b2-3b7d6a18a550/%E7%AD%94%E9%A2%98%E9%94%99%E8%AF%AF.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2020-02-28T07%3A44%3A39Z%2F-1%2F%2FYOUR_SIGNATURE");
                sadFace.setVisibility(View.VISIBLE);

                // Wrong-answer shake: the 0 to 8 px translationX is scaled by
                // CycleInterpolator(4), whose output swings between -1 and 1 four times in 300 ms.
                // The fruit moves ±8 px four times and ends at its place.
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
            Log.e("GameHamsterActivity", e.toString());
        }
    }

    @SuppressLint("ResourceAsColor")
    public final void scheduleRender() {
        // Posted because rendering touches views, while loadWords calls this from the network
        // callback.
        handler.post(this::renderFruits);
    }

    private void renderFruits() {
        titleView.setText(title);

        // Both faces are cleared so feedback from the last round does not carry into the new one.
        happyFace.setVisibility(View.INVISIBLE);
        sadFace.setVisibility(View.INVISIBLE);

        ViewGroup fruitsView = findViewById(R.id.activity_fruits);
        // Old fruits are removed first, so the board holds one fruit per current entry in words.
        fruitsView.removeAllViews();

        for (int i = 0; i < words.size(); i++) {
            try {
                // Sizes are laid out for a 640-unit-wide screen and scaled to the actual width
                RelativeLayout fruit = new RelativeLayout(GameBearPickFruitActivity.this);
                // With screenWidth 1280 each fruit is 140×164 px. Fruit i=3 sits (40+255)·2 = 590
                // px from the left and 100 to 178 px from the top; steps of 85 units with a
                // 70-unit width leave 15 units between fruits.
                RelativeLayout.LayoutParams fruitLayoutParams = new RelativeLayout.LayoutParams(
                        screenWidth * 70 / 640,
                        screenWidth * 82 / 640
                );
                fruitLayoutParams.setMargins(
                        (40 + i * 85) * screenWidth / 640,
                        (50 + random.nextInt(40)) * screenWidth / 640,
                        0, 0
                );
                fruit.setLayoutParams(fruitLayoutParams);

                ImageView fruitIcon = new ImageView(GameBearPickFruitActivity.this);
                fruitIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Every fruit uses the same image, and DiskCacheStrategy.ALL lets Glide keep it on
                // disk for later rounds.
                Glide.with(GameBearPickFruitActivity.this).load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_redfruit.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(fruitIcon);
                fruit.addView(fruitIcon);

                TextView word = new TextView(GameBearPickFruitActivity.this);
                LinearLayout.LayoutParams wordLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The word sits 36 units below the fruit's top, e.g. 72 px at width 1280.
                wordLayoutParams.setMargins(0, screenWidth * 36 / 640, 0, 0);
                word.setLayoutParams(wordLayoutParams);
                word.setText(words.get(i).getString("word"));
                word.setGravity(Gravity.CENTER);
                word.setTextColor(Color.parseColor("#ffffff"));
                word.setTextSize(20f);
                fruit.addView(word);

                // A final copy, so each lambda captures its own fruit's index.
                final int wordIdx = i;

                fruit.setOnClickListener((v) -> {
                    onFruitClick(wordIdx, fruit, v);
                });

                // Each fruit grows from nothing to full size in half a second around a pivot given
                // in pixels from its top-left corner. At width 1280 that pivot is (105, 150) px
                // inside a 140×164 px fruit, so it grows out from near its lower right.
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        0, 1, 0, 1,
                        screenWidth * 105 / 640f / 2,
                        screenWidth * 150 / 640f / 2
                );
                scaleAnimation.setDuration(500);
                fruit.startAnimation(scaleAnimation);

                fruitsView.addView(fruit);
            } catch (Exception e) {
                Log.e("GameHamsterActivity", e.toString());
            }
        }
    }

    public final void loadWords() {
        JSONObject params = new JSONObject();
        try {
            // A missing "word" extra is null, which org.json's put treats as removing the key;
            // "type" falls back to 0.
            params.put("word", getIntent().getStringExtra("word"));
            params.put("type", getIntent().getIntExtra("type", 0));
        } catch (Exception e) {
            Log.e("GameHamsterActivity", e.toString());
        }

        HttpClient.getInstance().request(GameBearPickFruitActivity.this, "GetGameWords", params, new Callback() {

            @Override
            public void onResponse(Call call, HttpResponse response) {
                JSONObject resultObject = response.data;
                try {
                    // The title is saved before the list is read, so a reply without "list"
                    // changes title but shows nothing until a later render.
                    title = resultObject.getString("title");
                    // words is replaced by a new list instead of being cleared, only once the
                    // whole list has been read: if "list" is missing, words keeps the list the
                    // fruits on screen were built from and no render is scheduled. The swap runs on
                    // the UI thread just before the rebuild, so no tap reads the new list through
                    // an old fruit's index.
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < resultObject.getJSONArray("list").length(); i++)
                        list.add(resultObject.getJSONArray("list").getJSONObject(i));
                    handler.post(() -> words = list);
                    scheduleRender();

                    // The prompt toast asks the player to tap the apples with the title written on
                    // them.
                    ToastUtil.show(getApplicationContext(), "点击写了" + title + "的苹果吧");
                } catch (Exception e) {
                    Log.e("GameHamsterActivity", e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, with no retry; whatever board was shown stays.
                Log.e("GameHamsterActivity", e.toString());
            }

            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }
        });
    }

}

/*
 * Runs a word-picking round. On each resume it posts the intent's word and type to the
 * GetGameWords request, stores the returned title and list, and rebuilds one tappable gift box per
 * entry along the bottom of the words layout. A tap hides the box and checks the entry's right
 * flag. A right pick plays a sound, counts it and swings the ball; a second later it either shows
 * the success view, once four right picks have been counted, or fetches a fresh round. Sizes and
 * offsets are in units of a 640-wide design scaled by the inherited screenWidth, and UI updates go
 * through the inherited handler.
 */
package com.bralavan.funpark.games;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ResponseResult;
import utils.AudioUtils;
import utils.ToastUtil;

public class GameCatActivity extends BaseActivity {
    /**
     * Set from each reply's title before that reply's list is parsed, and shown by renderWords on
     * the next rebuild.
     */
    public String gameTitle = "";
    /**
     * Each response replaces this list with a new one just before the boxes are rebuilt from it,
     * so a box's click handler indexes the list it was built from.
     */
    public List<JSONObject> words = new ArrayList<>();
    /**
     * Right picks counted across rounds. Nothing here resets it, so a later resume keeps the total
     * that checkCompletion compares with 4.
     */
    public int correctCount = 0;
    public ImageView ballView;
    public TextView titleView;
    public RelativeLayout backgroundLayout;

    /**
     * Images are fetched by URL with Glide. The background goes through a CustomTarget because it
     * is set as the layout's background rather than into an ImageView. No words are loaded here:
     * onResume, which follows onCreate, starts the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_cat);

        ImageView catView = findViewById(R.id.cat);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_cat.png")
                .into(catView);
        ballView = findViewById(R.id.ball);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/ic_ball.png")
                .into(ballView);

        titleView = findViewById(R.id.title);
        backgroundLayout = findViewById(R.id.kit2);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/bg_3.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        backgroundLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}
                });

        ImageView backView = findViewById(R.id.back);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/btn_backhome.png")
                .into(backView);
        backView.setOnClickListener(this::onBackClicked);

        ImageView praiseView = findViewById(R.id.praise);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/ic_praise.png")
                .into(praiseView);

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Runs one second after a right pick. At 4 or more it shows the success view, plays the sound
     * and shows a toast, and asks for no new round. Below 4 it calls loadWords, so each right pick
     * is followed by a fresh set of boxes.
     */
    private void checkCompletion() {
        if (correctCount >= 4) {
            findViewById(R.id.success).setVisibility(View.VISIBLE);
            AudioUtils.play(getApplicationContext(), "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E5%B0%8F%E6%B8%B8%E6%88%8F%E8%8E%B7%E5%BE%97%E6%98%9F%E6%98%9F%E9%97%AA%E4%BA%AE%E9%9F%B3%E6%95%88%E9%80%9A%E7%94%A8.mp3");
            ToastUtil.show(getApplicationContext(), "恭喜你，完成了游戏");
        } else {
            loadWords();
        }
    }

    private void onGiftClicked(RelativeLayout wordView, int index, View v) {
        try {
            // The box is hidden on both right and wrong picks, and INVISIBLE keeps its space so
            // the other boxes stay put. If the entry has no boolean right, getBoolean throws, the
            // box stays hidden and only a log line is written.
            wordView.setVisibility(View.INVISIBLE);
            boolean isRight = this.words.get(index).getBoolean("right");
            if (isRight) {
                AudioUtils.play(this, "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E7%A4%BC%E7%89%A9%E9%80%89%E5%AF%B9%E9%9F%B3%E6%95%88.mp3");
                correctCount++;
                ballView.setVisibility(View.VISIBLE);
                int width = this.screenWidth;
                // Slides the ball 160 design units to the right: at a screenWidth of 1280 that is
                // 1280 * 160 / 640 = 320 px.
                Animation animation = new TranslateAnimation(0, width * 160 / 640f, 0, 0);
                animation.setDuration(500);
                // Two repeats in REVERSE mode give three 500 ms passes: out, back and out again.
                // With no fill-after, the ball is drawn at its layout spot once they end.
                animation.setRepeatCount(2);
                animation.setRepeatMode(Animation.REVERSE);
                ballView.startAnimation(animation);
                // The check runs at 1000 ms, during the third pass, so with fewer than four right
                // picks the next round's request starts while the ball is still moving.
                handler.postDelayed(this::checkCompletion, 1000);
            } else {
                AudioUtils.play(this, "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E7%A4%BC%E7%89%A9%E9%80%89%E9%94%99%E9%9F%B3%E6%95%88.mp3");
            }
        } catch (JSONException e) {
            Log.e("GameCatActivity", e.toString());
        }
    }

    /**
     * Rebuilds every box from words on each call. The ball is hidden so it shows again only after
     * the next right pick.
     */
    private void renderWords() {
        titleView.setText(gameTitle);
        ballView.setVisibility(View.INVISIBLE);
        RelativeLayout layout = findViewById(R.id.wordsLayout);
        layout.removeAllViews();

        for (int i = 0; i < words.size(); i++) {
            try {
                RelativeLayout wordLayout = new RelativeLayout(this);
                int width = this.screenWidth;
                // Each box is 82 by 85 design units, which is 164 by 170 px at width 1280. The
                // multiply comes before the integer divide, so only the final result is truncated.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * 82 / 640, width * 85 / 640);
                // Boxes sit 142 units apart from a 51-unit start, 20 units above the bottom. At
                // width 1280, box 0 begins at 102 px and box 1 at 1280 * 193 / 640 = 386 px.
                layoutParams.setMargins(width * (i * 142 + 51) / 640, 0, 0, width * 20 / 640);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                wordLayout.setLayoutParams(layoutParams);

                ImageView bgView = new ImageView(this);
                bgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(this)
                        .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_gift.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(bgView);
                wordLayout.addView(bgView);

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, width * 40 / 640, 0, 0);
                textView.setLayoutParams(textParams);
                // If an entry has no word string this throws before the box is added. That entry
                // gets no box, while later ones still do, each keeping its own list index.
                textView.setText(this.words.get(i).getString("word"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#1A1A1A"));
                textView.setTextSize(26);
                wordLayout.addView(textView);

                // Copied into a local so the lambda captures this pass's index.
                int index = i;
                wordLayout.setOnClickListener(v -> onGiftClicked(wordLayout, index, v));

                // Grows the box from nothing to full size over 500 ms. The pivot is in pixels,
                // half of 105 by 150 design units, so at width 1280 it sits 105 and 150 px from
                // the box's top-left.
                ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                        width * 105 / 640f / 2, width * 150 / 640f / 2);
                animation.setDuration(500);
                wordLayout.startAnimation(animation);

                layout.addView(wordLayout);
            } catch (Exception e) {
                Log.e("GameCatActivity", e.toString());
            }
        }
    }

    /**
     * The request is sent even if filling it fails. Android's JSONObject drops a key whose value
     * is null, so a missing word extra leaves word out, while a missing type extra sends 0.
     */
    public final void loadWords() {
        JSONObject request = new JSONObject();
        try {
            request.put("word", this.getIntent().getStringExtra("word"));
            request.put("type", this.getIntent().getIntExtra("type", 0));
        } catch (Exception e) {
            Log.e("GameCatActivity", e.toString());
        }
        HttpClient.getInstance().request(this, "GetGameWords", request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("GameCatActivity", e.toString());
            }

            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                // 处理服务器的响应结果
                JSONObject data = response.data;
                try {
                    // The title is stored before the list is parsed. words is replaced and
                    // rendering scheduled only after every list entry has been read, so a bad
                    // reply leaves the boxes on screen and their list together. The swap runs on
                    // the UI thread just before the rebuild, so no tap reads the new list through
                    // an old box's index.
                    gameTitle = data.getString("title");
                    List<JSONObject> list = new ArrayList<>();
                    // The array is looked up again on each pass. An empty list leaves words empty,
                    // and the rebuild then shows no boxes.
                    for (int i = 0; i < data.getJSONArray("list").length(); i++) {
                        list.add(data.getJSONArray("list").getJSONObject(i));
                    }
                    handler.post(() -> words = list);
                    scheduleRender();
                    ToastUtil.show(getApplicationContext(), "点击写了" + gameTitle + "的礼物盒子吧");
                } catch (Exception e) {
                    Log.e("GameCatActivity", e.toString());
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public final void scheduleRender() {
        handler.post(this::renderWords);
    }

    /**
     * Runs after onCreate and on every return to the screen, so each resume fetches and draws a
     * new round while correctCount is kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadWords();
    }
}

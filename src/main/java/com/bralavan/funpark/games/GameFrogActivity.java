/*
 * Runs a river-crossing word round. On each resume it posts the intent's word and type to the
 * GetGameWords request, keeps the returned title and list, and rebuilds one tappable leaf per
 * entry along the bottom. A tap hides the leaf and checks its right flag. A right pick plays a
 * sound, counts it and schedules a hop: hopLeaf reveals the next stepping leaf and moves the
 * frog's target, then animateFrog jumps the frog there. One second after a right pick,
 * checkCompletion shows the success view at four right picks or fetches a new round. Positions are
 * in 640-wide design units scaled by the inherited screenWidth, with UI work posted to the
 * inherited handler.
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

public class GameFrogActivity extends BaseActivity {
    public String gameTitle = "";
    /**
     * Each reply replaces this list on the handler just before renderLeaves rebuilds from it, so a
     * leaf's click index points into the list it was built from.
     */
    public List<JSONObject> words = new ArrayList<>();
    /**
     * Right picks across rounds, never reset here. hopLeaf picks the stepping leaf and the step
     * size from it, and checkCompletion compares it with 4.
     */
    public int correctCount = 0;
    /**
     * frogX and frogY are the frog's current offset in design units from its layout spot, and
     * fromX and fromY are the offset before the last hop. All start at 0, and only hopLeaf changes
     * them.
     */
    public int frogX = 0, frogY = 0, fromX = 0, fromY = 0;
    /**
     * leaf1View to leaf3View are the stepping leaves shown one per right pick. frogView is moved
     * with translation animations rather than layout changes.
     */
    public ImageView leaf1View, leaf2View, leaf3View, frogView;
    public TextView titleView;
    public RelativeLayout backgroundLayout;

    /**
     * Images come from URLs through Glide, and the background uses a CustomTarget so it can be set
     * as the layout's background. No words load here: onResume, which follows, starts the first
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_frog);

        leaf1View = findViewById(R.id.leaf1);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_leaf_2.png")
                .into(leaf1View);
        leaf2View = findViewById(R.id.leaf2);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_leaf_2.png")
                .into(leaf2View);
        leaf3View = findViewById(R.id.leaf3);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_leaf_2.png")
                .into(leaf3View);
        frogView = findViewById(R.id.frog);
        Glide.with(this)
                .load("https://dbp-resource.gz.bcebos.com/4426c6cd-d511-d05d-c14c-2ced0c67911f/%E8%9B%991%E8%B7%B3_1.png?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2020-05-11T02%3A25%3A14Z%2F-1%2F%2FYOUR_SIGNATURE")
                .into(frogView);

        titleView = findViewById(R.id.title);
        backgroundLayout = findViewById(R.id.rl_bg);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/bg_4.png")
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
     * Runs one second after a right pick. At 4 or more it shows the success view with a sound and
     * toast and fetches nothing. Below that it calls loadWords for a fresh set of leaves.
     */
    private void checkCompletion() {
        if (correctCount >= 4) {
            findViewById(R.id.success).setVisibility(View.VISIBLE);
            AudioUtils.play(getApplicationContext(), "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E5%B0%8F%E6%B8%B8%E6%88%8F%E8%8E%B7%E5%BE%97%E6%98%9F%E6%98%9F%E9%97%AA%E4%BA%AE%E9%9F%B3%E6%95%88%E9%80%9A%E7%94%A8.mp3");
            ToastUtil.show(getApplicationContext(), "恭喜你，帮助小青蛙过河了");
        } else {
            loadWords();
        }
    }

    /**
     * The leaf is hidden on both outcomes, and INVISIBLE keeps its slot so the other leaves don't
     * shift. correctCount is raised before scheduleHop, so hopLeaf sees the new count. A missing
     * right flag makes getBoolean throw, leaving only a log line.
     */
    private void onLeafClicked(RelativeLayout wordView, int index, View v) {
        try {
            wordView.setVisibility(View.INVISIBLE);
            boolean isRight = this.words.get(index).getBoolean("right");
            if (isRight) {
                AudioUtils.play(this, "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E7%AD%94%E5%AF%B9%E5%91%B1%E5%91%B1%E5%8F%AB.mp3");
                correctCount++;
                scheduleHop();
                // By 1000 ms the leaf's 500 ms grow has run and the frog's jump, posted at 500 ms,
                // has been applied. The frog is therefore on its new spot before the next round or
                // the success view.
                handler.postDelayed(this::checkCompletion, 1000);
            } else {
                AudioUtils.play(this, "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E8%8D%B7%E5%8F%B6%E6%B2%89%E4%B8%8B%E5%8E%BB%E7%9A%84%E5%A3%B0%E9%9F%B3.mp3");
            }
        } catch (JSONException e) {
            Log.e("GameFrogActivity", e.toString());
        }
    }

    /**
     * Rebuilds all tappable leaves from words each round, clearing the old ones first. The
     * stepping leaves and the frog are left as they are.
     */
    private void renderLeaves() {
        titleView.setText(gameTitle);
        RelativeLayout layout = findViewById(R.id.leafsLayout);
        layout.removeAllViews();

        for (int i = 0; i < words.size(); i++) {
            try {
                RelativeLayout wordLayout = new RelativeLayout(this);
                int width = this.screenWidth;
                // Each leaf is 130 by 80 design units, which is 260 by 160 px at width 1280. The
                // result is truncated once, after the multiply.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * 130 / 640, width * 80 / 640);
                // Leaves sit 150 units apart from a 30-unit start, 10 units above the bottom. At
                // width 1280, leaf 0 starts at 60 px and leaf 1 at 1280 * 180 / 640 = 360 px.
                layoutParams.setMargins(width * (i * 150 + 30) / 640, 0, 0, width * 10 / 640);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                wordLayout.setLayoutParams(layoutParams);

                ImageView bgView = new ImageView(this);
                bgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(this)
                        .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_leaf_1.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(bgView);
                wordLayout.addView(bgView);

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, width * 24 / 640, 0, 0);
                textView.setLayoutParams(textParams);
                // A missing word throws before the leaf is added. That entry is skipped, while
                // later entries still get leaves that keep their own list indices.
                textView.setText(this.words.get(i).getString("word"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setTextSize(24);
                wordLayout.addView(textView);

                int index = i;
                wordLayout.setOnClickListener(v -> onLeafClicked(wordLayout, index, v));

                // Grows the leaf from nothing over 500 ms. The pivot is in pixels, half of 105 by
                // 150 units, so it sits 105 and 150 px in at width 1280.
                ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                        width * 105 / 640f / 2, width * 150 / 640f / 2);
                animation.setDuration(500);
                wordLayout.startAnimation(animation);

                layout.addView(wordLayout);
            } catch (Exception e) {
                Log.e("GameFrogActivity", e.toString());
            }
        }
    }

    /**
     * Turns the last hop into pixels and applies it at once: duration 0 makes it a jump, and
     * fill-after keeps the frog drawn at the end point. At width 1280, a hop from 105 to 265 units
     * across moves the frog from 210 to 530 px. Each animation starts from fromX and fromY, so
     * replacing the previous translation does not lose the frog's place.
     */
    private void animateFrog() {
        int width = this.screenWidth;
        TranslateAnimation animation = new TranslateAnimation(
                fromX * width / 640f,
                frogX * width / 640f,
                fromY * width / 640f,
                frogY * width / 640f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        frogView.startAnimation(animation);
    }

    /**
     * Saves the current offset as the start, then adds a step chosen by correctCount, counting
     * from 0,0. The first right pick goes to 105,50 and shows leaf 1, the second to 265,50 with
     * leaf 2, and the third to 425,50 with leaf 3. Any later pick adds 130 across and 50 up, so
     * the fourth lands at 555,0. The jump waits 500 ms so the leaf has finished growing.
     */
    private void hopLeaf() {
        int width = this.screenWidth;
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                width * 105 / 640f / 2, width * 150 / 640f / 2);
        animation.setDuration(500);
        fromX = frogX;
        fromY = frogY;
        if (correctCount == 1) {
            leaf1View.startAnimation(animation);
            leaf1View.setVisibility(View.VISIBLE);
            frogX = frogX + 105;
            frogY = frogY + 50;
        } else if (correctCount == 2) {
            leaf2View.startAnimation(animation);
            leaf2View.setVisibility(View.VISIBLE);
            frogX = frogX + 160;
        } else if (correctCount == 3) {
            leaf3View.startAnimation(animation);
            leaf3View.setVisibility(View.VISIBLE);
            frogX = frogX + 160;
        } else {
            frogX = frogX + 130;
            frogY = frogY - 50;
        }
        handler.postDelayed(this::animateFrog, 500);
    }

    /**
     * Posted rather than called, so the hop runs from the handler's queue after the current tap
     * handling returns.
     */
    public final void scheduleHop() {
        handler.post(this::hopLeaf);
    }

    /**
     * The request is sent even if filling it fails. Android's JSONObject drops a null value's key,
     * so a missing word extra leaves word out, while a missing type extra sends 0.
     */
    public final void loadWords() {
        JSONObject request = new JSONObject();
        try {
            request.put("word", this.getIntent().getStringExtra("word"));
            request.put("type", this.getIntent().getIntExtra("type", 0));
        } catch (Exception e) {
            Log.e("GameFrogActivity", e.toString());
        }
        HttpClient.getInstance().request(this, "GetGameWords", request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("GameFrogActivity", e.toString());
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
                    // The title is stored first. words is replaced and rendering scheduled only
                    // after the whole list has been parsed, so a bad reply leaves the leaves on
                    // screen and their list together. The swap runs on the UI thread just before
                    // the rebuild, so no tap reads the new list through an old leaf's index.
                    gameTitle = data.getString("title");
                    List<JSONObject> list = new ArrayList<>();
                    // The array is looked up again on each pass. An empty list leaves words empty,
                    // and the rebuild then shows no leaves.
                    for (int i = 0; i < data.getJSONArray("list").length(); i++) {
                        list.add(data.getJSONArray("list").getJSONObject(i));
                    }
                    handler.post(() -> words = list);
                    scheduleRender();
                    ToastUtil.show(getApplicationContext(), "点击写了" + gameTitle + "的荷叶吧");
                } catch (Exception e) {
                    Log.e("GameFrogActivity", e.toString());
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public final void scheduleRender() {
        handler.post(this::renderLeaves);
    }

    /**
     * Runs after onCreate and on each return to the screen, so every resume fetches a new round.
     * correctCount and the frog's offset are kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadWords();
    }
}

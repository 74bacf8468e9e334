/*
 * Runs a word game in which a small tree grows: each round asks the server for a title and a list
 * of words, shows them as clouds sliding in from the left, and the player taps the clouds whose
 * entry is marked right. loadWords fetches a round, and scheduleCloudViews queues buildCloudViews,
 * which makes the clouds and wires each one to onWordClicked. A right tap raises stage, plays a
 * storm sequence through delayed handler steps, shows the tree picture for the new stage, and then
 * calls checkTreeGrowth. That method clears the storm views and either shows the praise view at
 * stage 4 or fetches the next round. The words, stage and storm views are shared by the network
 * callback, the taps and the delayed steps.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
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
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ResponseResult;
import utils.AudioUtils;
import utils.ToastUtil;

public class GameRainActivity extends BaseActivity {

    public final String TAG = "GameBallonActivity";
    /**
     * Tree pictures indexed by stage; loadTreeImage only reads them after stage has been raised,
     * so it uses entries 1 to 4.
     */
    public final String[] treeImageUrls = new String[]{
            "",
            "https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_tree_1.png",
            "https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_tree_2.png",
            "https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_tree_3.png",
            "https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_tree_4.png"};

    public String titleText = "";

    public ImageView treeView;
    public ImageView darkCloudView, lightningView;
    public ImageView rainLineView;
    public RelativeLayout backgroundLayout;
    public TextView titleView;

    public List<JSONObject> words = new ArrayList<>();

    public final Random random = new Random();

    /**
     * Growth level from 0 to 4, counting right taps across rounds; it picks the tree picture and
     * ends the game at 4.
     */
    public int stage = 0;

    private void onBackClick(View view) {

        finish();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void showRainLine() {
        this.rainLineView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads stage when the delayed step runs, after the tap has already raised it.
     */
    private void loadTreeImage() {
        Glide.with(this).load(treeImageUrls[stage]).into(treeView);
    }

    /**
     * Runs 2500 ms after a right tap, when the lightning's last fade has ended, and hides the dark
     * cloud, lightning and rain before deciding the next step.
     */
    private void checkTreeGrowth() {

        this.darkCloudView.setVisibility(View.INVISIBLE);
        this.lightningView.setVisibility(View.INVISIBLE);
        this.rainLineView.setVisibility(View.INVISIBLE);

        // Reached once four right clouds have been tapped in any mix of rounds; otherwise a new
        // round is fetched.
        if (stage >= 4) {

            findViewById(R.id.praisebg).setVisibility(View.VISIBLE);

            ToastUtil.show(getApplicationContext(), "恭喜你，小树长大了");
        } else {

            loadWords();
        }
    }

    /**
     * Hides the tapped cloud first, whether the entry is right or wrong, so each cloud can be
     * answered only once; a wrong tap only plays a sound.
     */
    private void onWordClicked(RelativeLayout cloud, int i, View view) {

        try {

            cloud.setVisibility(View.INVISIBLE);

            JSONObject entry = words.get(i);
            boolean isRight = entry.getBoolean("right");

            if (isRight) {
                AudioUtils.play(this,
                        "https://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU0JUJBJTkxJUU2JTlDJUI1JUU2JUI4JUI4JUU2JTg4JThGJUU2JUFEJUEzJUU3JUExJUFFJUU5JTlGJUIzJUU2JTk1JTg4JUU0JUI4JThCJUU5JTlCJUE4Lm1wMzE2MTczNDg5ODc%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-04-02T07%3A36%3A28Z%2F-1%2F%2FYOUR_SIGNATURE");

                darkCloudView.setVisibility(View.VISIBLE);
                lightningView.setVisibility(View.VISIBLE);

                // Fades lightning in and out: one 500 ms run plus 4 repeats in reverse is 2500 ms,
                // the same delay as checkTreeGrowth.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(500L);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setRepeatCount(4);
                alphaAnimation.setRepeatMode(Animation.REVERSE);

                lightningView.startAnimation(alphaAnimation);

                // Storm timeline after a right tap: rain appears at 1000 ms, the new tree at 1500
                // ms, and the round is checked at 2500 ms.
                handler.postDelayed(() -> {

                    showRainLine();
                }, 1000);

                handler.postDelayed(() -> {

                    loadTreeImage();
                }, 1500);

                // Raised now rather than in a delayed step, so loadTreeImage and checkTreeGrowth
                // both see the new stage. It stops at the last tree, 4, however many right clouds
                // are tapped.
                stage = Math.min(stage + 1, 4);

                handler.postDelayed(() -> {

                    checkTreeGrowth();
                }, 2500);
            } else {
                AudioUtils.play(this,
                        "https://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU5JTk0JTk5JUU4JUFGJUFGJUU5JTlGJUIzJUU2JTk1JTg4JUU5JTgwJTlBJUU3JTk0JUE4LSVFNSU5NSU4QSVFNSU5MyVBNi5tcDMxNjE3MzQ5MDI2.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-04-02T07%3A37%3A07Z%2F-1%2F%2FYOUR_SIGNATURE");
            }

        } catch (JSONException e) {

            // A missing "right" key lands here after the cloud is already hidden, so that cloud is
            // lost for the round.
            Log.e(this.TAG, e.toString());
        }

    }

    /**
     * Clears the cloud area and adds one cloud per entry in words, so it must run after words
     * holds the new round.
     */
    private void buildCloudViews() {

        this.titleView.setText(this.titleText);

        ViewGroup container = findViewById(R.id.rl_cloud);

        container.removeAllViews();

        for (int i = 0; i < this.words.size(); ++i) {

            try {
                // sizes are scaled from a 640px-wide design
                RelativeLayout cloudLayout = new RelativeLayout(this);
                // Cloud size is 105x61 in design units; with screenWidth 1080 that is 113400/640 =
                // 177 px wide and 65880/640 = 102 px high, since the integer division drops the
                // fraction.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 105 / 640, screenWidth * 61 / 640);
                // Clouds are 145 units apart from a 43-unit start, each dropped by a random 45 to
                // 104 units from the top; at width 1080, i = 1 gives a left margin of 188*1080/640
                // = 317 px.
                layoutParams.setMargins((43 + i * 145) * screenWidth / 640, (45 + random.nextInt(60)) * screenWidth / 640, 0, 0);

                cloudLayout.setLayoutParams(layoutParams);

                Glide.with(this)
                        .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_cloud.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                cloudLayout.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, screenWidth * 14 / 640, 0, 0);
                tv.setLayoutParams(params);
                tv.setText(this.words.get(i).getString("word"));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#1A1A1A"));
                tv.setTextSize(30L);

                cloudLayout.addView(tv);

                // The loop variable can't be captured by the lambda, so the index is copied for
                // the listener.
                int index = i;
                cloudLayout.setOnClickListener(v -> {

                    onWordClicked(cloudLayout, index, v);
                });

                // Starts one full screen width to the left (screenWidth * -640 / 640f is
                // -screenWidth) and slides to its laid-out spot over 2000 ms.
                Animation anim = new TranslateAnimation(Animation.ABSOLUTE, screenWidth * -640 / 640f,
                        Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);

                anim.setDuration(2000L);
                cloudLayout.startAnimation(anim);

                container.addView(cloudLayout);
            } catch (Exception e) {

                // A bad entry skips only its own cloud; the rest are still built.
                Log.e(this.TAG, e.toString());
            }
        }

    }

    /**
     * Sends the "word" and "type" extras of the launching intent to GetGameWords, with type 0 when
     * absent; on success the callback swaps in the new list and queues a rebuild.
     */
    public final void loadWords() {

        JSONObject data = new JSONObject();

        try {

            data.put("word", this.getIntent().getStringExtra("word"));
            data.put("type", this.getIntent().getIntExtra("type", 0));
        } catch (Exception e) {

            Log.e(this.TAG, e.toString());
        }

        HttpClient.getInstance().request(this, "GetGameWords", data, new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse httpResponse) {

                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {

                // A failed request only logs; the clouds from the previous round stay.
                Log.e(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {

                JSONObject data = response.data;

                try {

                    // If "title" or "list" is missing, the exception ends the update here: no
                    // rebuild and no toast, and words keeps the list the clouds were built from.
                    titleText = data.getString("title");

                    // Copies the JSON array into a fresh list, so the old list is never changed
                    // while clouds built from it are still on screen.
                    List<JSONObject> list = new ArrayList<>();

                    for (int i = 0; i < data.getJSONArray("list").length(); ++i) {

                        list.add(data.getJSONArray("list").getJSONObject(i));
                    }

                    // Replaced on the UI thread just before the rebuild, so a tap never reads the
                    // new list through an old cloud's index.
                    handler.post(() -> words = list);

                    // Posted after the words swap, so the handler runs the swap first and the
                    // rebuild then reads the new list.
                    scheduleCloudViews();

                    ToastUtil.show(getApplicationContext(), "点击写了" + titleText + "的云朵");

                } catch (Exception e) {
                    Log.e(GameRainActivity.this.TAG, e.toString());
                }

            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public final void scheduleCloudViews() {

        handler.post(() -> {

            buildCloudViews();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The storm, tree and title views looked up below must exist in this layout, since the
        // taps and delayed steps use them later.
        this.setContentView(R.layout.activity_game_rain_activity);

        this.treeView = findViewById(R.id.tree);
        this.darkCloudView = findViewById(R.id.darkcloud);

        Glide.with(GameRainActivity.this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_darkcloud.png")
                .into(darkCloudView);

        this.lightningView = findViewById(R.id.lightning);

        Glide.with(GameRainActivity.this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/ic_lighting.png")
                .into(lightningView);

        this.rainLineView = findViewById(R.id.rainline);

        Glide.with(GameRainActivity.this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/img_rainline.png")
                .into(rainLineView);

        this.titleView = findViewById(R.id.title);
        this.backgroundLayout = findViewById(R.id.rl_bg);

        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/bg_6.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        backgroundLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        ImageView backButton = findViewById(R.id.backbutton);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/btn_backhome.png")
                .into(backButton);

        backButton.setOnClickListener(v -> {

            onBackClick(v);
        });

        ImageView praiseImage = findViewById(R.id.praise);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/ic_praise.png")
                .into(praiseImage);

        findViewById(R.id.close).setOnClickListener(v -> {

            onCloseClick(v);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so returning to the screen
        // fetches a new round while stage keeps its value.
        this.loadWords();
    }
}

/*
 * Runs a "whack the mole" word game: each round asks the server for a title and a list of words,
 * draws one tappable mole per word, and the player taps the moles whose entry is marked right.
 * loadWords fetches a round, and scheduleWordViews queues buildWordViews, which makes the moles
 * and wires each one to onWordClicked. A right tap adds to correctCount and then calls
 * checkCompletion, which shows the praise view once four right taps have been counted and
 * otherwise starts the next round. The list of words, the counter and the handler queue are shared
 * by the network callback, the taps and the delayed steps.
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

public class GameHamsterActivity extends BaseActivity {

    public String titleText = "";
    public TextView titleView;
    public RelativeLayout backgroundLayout;

    /**
     * Entries of the current round; each needs a "word" string and a "right" boolean, and the mole
     * at position i reads entry i.
     */
    public List<JSONObject> words = new ArrayList<>();

    public final Random random = new Random();

    /**
     * Right taps counted across all rounds; checkCompletion ends the game at 4.
     */
    public int correctCount = 0;

    private void onHomeClick(View view) {

        finish();
    }

    private void onCloseClick(View view) {

        finish();
    }

    private void checkCompletion() {

        // Four right taps in any mix of rounds reach this branch; fewer fetch a fresh round
        // instead.
        if (correctCount >= 4) {

            findViewById(R.id.praisebg).setVisibility(View.VISIBLE);
            
            ToastUtil.show(getApplicationContext(), "恭喜你，完成了游戏");
        } else {
            loadWords();
        }
    }

    /**
     * Puts the normal mole picture back; used only after a wrong tap, whose mole keeps its
     * listener and can be tapped again.
     */
    private void resetImage(ImageView imageView) {

        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_nor%402x.png")
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Plays a sound and swaps the mole picture for the tapped entry, then schedules a follow-up
     * 1000 ms later: checkCompletion after a right tap, resetImage after a wrong one.
     */
    private void onWordClicked(int i, ImageView imageView, View view) {

        try {

            JSONObject entry = words.get(i);
            boolean isRight = entry.getBoolean("right");

            if (isRight) {

                AudioUtils.play(this,
                        "https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/JUU2JTg5JTkzJUU1JTlDJUIwJUU5JUJDJUEwJUU2JUFEJUEzJUU3JUExJUFFJUU5JTlGJUIzJUU2JTk1JTg4ZHVhbmcubXAzMTYxNzc2MjI4Mg%3D%3D.wav");

                Glide.with(this)
                        .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_right%402x.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

                // Counted at tap time, before the delay, so checkCompletion sees this tap. The
                // mole then takes no more taps, so it scores and starts a new round only once.
                correctCount++;
                view.setOnClickListener(null);

                handler.postDelayed(() -> {

                    checkCompletion();

                }, 1000);
            } else {

                AudioUtils.play(this,
                        "https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/JUU2JTg5JTkzJUU1JTlDJUIwJUU5JUJDJUEwLSVFOSU5NCU5OSVFOCVBRiVBRiVFOSU5RiVCMyVFNiU5NSU4OCVFNSU5OCVCRiVFNSU5OCVCRi5tcDMxNjE3NzYyMjk5.wav");

                Glide.with(this)
                        .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_wrong%402x.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

                handler.postDelayed(() -> {

                    resetImage(imageView);
                }, 1000);
            }
        } catch (JSONException e) {

            // A missing "right" key lands here, so that tap changes nothing on screen.
            Log.e("GameHamsterActivity", e.toString());
        }
    }

    /**
     * Clears the container and adds one mole per entry in words, so it must run after words holds
     * the new round.
     */
    private void buildWordViews() {

        titleView.setText(this.titleText);

        ViewGroup container = findViewById(R.id.container);

        container.removeAllViews();

        for (int i = 0; i < this.words.size(); i++) {

            try {

                // sizes are scaled from a 640px-wide design
                RelativeLayout moleLayout = new RelativeLayout(this);
                // Mole size is 105x150 in design units; with screenWidth 1080 that is 113400/640 =
                // 177 px wide and 162000/640 = 253 px high, since the integer division drops the
                // fraction.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 105 / 640, screenWidth * 150 / 640);
                // Moles sit 150 units apart from a 60-unit start, each raised by a random 40 to 99
                // units; at width 1080, i = 2 gives a left margin of 360*1080/640 = 607 px.
                layoutParams.setMargins((60 + i * 150) * screenWidth / 640, 0, 0, (40 + random.nextInt(60)) * screenWidth / 640);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                moleLayout.setLayoutParams(layoutParams);

                ImageView iv = new ImageView(this);
                iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(this)
                        .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_nor%402x.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);

                moleLayout.addView(iv);

                TextView tv = new TextView(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, screenWidth * 12 / 640, 0, 0);

                tv.setLayoutParams(params);
                tv.setText(this.words.get(i).getString("word"));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#B85A1D"));
                tv.setTextSize(30);

                moleLayout.addView(tv);

                // The loop variable can't be captured by the lambda, so the index is copied for
                // the listener.
                int index = i;
                moleLayout.setOnClickListener(v -> {

                    onWordClicked(index, iv, v);
                });

                // Pivot is half the mole's width and height in pixels, so each mole grows from its
                // centre over 500 ms.
                Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        screenWidth * 105.0f / 640f / 2.0f,
                        screenWidth * 150.0f / 640f / 2.0f);

                anim.setDuration(500);
                moleLayout.startAnimation(anim);

                container.addView(moleLayout);
            } catch (Exception e) {

                // A bad entry skips only its own mole; the rest of the board is still built.
                Log.e("GameHamsterActivity", e.toString());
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

            Log.e("GameHamsterActivity", e.toString());
        }

        HttpClient.getInstance().request(this, "GetGameWords", data, new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse httpResponse) {

                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {

                JSONObject data = response.data;

                try {

                    // If "title" or "list" is missing, the exception ends the update here: no
                    // rebuild and no toast, and words keeps the list the moles were built from.
                    titleText = data.getString("title");
                    // Copies the JSON array into a fresh list, so the old list is never changed
                    // while moles built from it are still on screen.
                    List<JSONObject> list = new ArrayList<>();

                    for (int i = 0; i < data.getJSONArray("list").length(); ++i) {

                        list.add(data.getJSONArray("list").getJSONObject(i));
                    }

                    // Replaced on the UI thread just before the rebuild, so a tap never reads the
                    // new list through an old mole's index.
                    handler.post(() -> words = list);

                    // Posted after the words swap, so the handler runs the swap first and the
                    // rebuild then reads the new list.
                    scheduleWordViews();

                    ToastUtil.show(getApplicationContext(), "点击写了" + titleText + "的地鼠吧");
                } catch (Exception e) {

                    Log.e("GameHamsterActivity", e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

                // A failed request only logs; the board from the previous round stays.
                Log.e("GameHamsterActivity", e.toString());
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public final void scheduleWordViews() {

        handler.post(() -> {

            buildWordViews();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The views looked up below must exist in this layout before Glide or the listeners use
        // them.
        this.setContentView(R.layout.activity_game_hampster_activity);

        this.titleView = findViewById(R.id.title);
        this.backgroundLayout = findViewById(R.id.rl_bg);

        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9cfab554-795e-e2cc-75c8-c27af6261427/bg_2.png")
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

            onHomeClick(v);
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
        // always fetches a new round.
        this.loadWords();
    }
}

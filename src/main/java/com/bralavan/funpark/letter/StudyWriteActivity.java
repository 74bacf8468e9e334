/*
 * Runs a three-stage letter-writing exercise on a HanziWriterView. At start it sends a BeginWrite
 * event, and the reply supplies the card image, letter, stroke hint, stroke data and answer text.
 * The stroke data goes to the writer view, which animates the strokes after two seconds; when the
 * demo's last stroke ends, the learner traces it. Each finished writing advances stage from 0 to 1
 * to 2 with a new ink colour, and after stage 2 the finish area appears. Three seconds later, type
 * 1 restarts with a fresh request, while other types open a game with the answer text and close; a
 * failed request shows a toast and closes the screen.
 */
package com.bralavan.funpark.letter;

import okhttp3.Call;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.bean.HanziBean;
import com.bralavan.funpark.util.HanziWriterView;
import com.google.gson.Gson;

import network.HttpClient;
import network.HttpResponse;

import java.io.IOException;

import org.json.JSONObject;

import app.voice.AudioPlayer;
import utils.ResponseResult;
import utils.ToastUtil;

public class StudyWriteActivity extends BaseActivity {
    public HanziWriterView writerView;
    /**
     * Toasted when the demo animation starts its first stroke; it stays empty until the card reply
     * arrives.
     */
    public String strokeText = "";
    // 练习阶段：0 跟写，1 再练一次，2 默写
    public int stage = 0;
    /**
     * Trimmed answer text from the reply, passed to startGame when a round ends for types other
     * than 1.
     */
    public String text = "";
    public HanziBean hanzi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_write);
        sendBeginWriteEvent();
        loadBackgroundImages();
        loadLightImages();
        bindClickListeners();
        setupWriter();
        // type 1 comes from the home screen's write button; any other value, including the default
        // 0, gets the generic prompt.
        if (getIntent().getIntExtra("type", 0) == 1) {
            ToastUtil.show(getApplicationContext(), "现在来练习写字母吧！");
        } else {
            ToastUtil.show(getApplicationContext(), "轮到你写字了");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ToastUtil.cancel(getApplicationContext());
        AudioPlayer.stop();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onStrokeStart(int strokeId) {
        // Only stroke id 0 shows the hint, so it appears once per demo animation.
        if (strokeId == 0) {
            ToastUtil.show(getApplicationContext(), strokeText);
        }
    }

    private void onStrokeEnd(int strokeId, boolean isLastStroke) {
        // After the demo's last stroke, tracing starts in red ink, which is stage 0.
        if (isLastStroke) {
            ToastUtil.show(getApplicationContext(), "接下来我们跟着写一次");
            writerView.setWriterColor(Color.argb(255, 255, 92, 110));
            writerView.startWriting();
        }
    }

    private void setRetryWriterColor() {
        writerView.setWriterColor(Color.argb(255, 83, 208, 76));
        writerView.startWriting();
    }

    private void setFinalWriterColor() {
        writerView.setWriterColor(Color.argb(255, 12, 154, 242));
        // Alpha 0 clears the grey background that setupWriter applied, for the final stage only.
        writerView.setBackgroundColor(Color.argb(0, 221, 221, 221));
        writerView.startWriting();
    }

    private void finishWithResult() {
        startGame(0, text);
        finish();
    }

    private void startPractice() {
        // Hides the finish area shown at the end of stage 2 before the next round or the game.
        findViewById(R.id.finish_area).setVisibility(View.GONE);
        if (getIntent().getIntExtra("type", 0) == 1) {
            // A new request replaces the card, and setupWriter restores the colours, including the
            // background cleared in stage 2.
            sendBeginWriteEvent();
            stage = 0;
            setupWriter();
        } else {
            ToastUtil.showThenRun(getApplicationContext(), "玩个小游戏吧！", this::finishWithResult);
        }
    }

    private void onWriteEnd() {
        // Each finished writing moves one stage on. The 1.5 s delay lets the toast show before the
        // ink changes and writing restarts.
        if (stage == 0) {
            ToastUtil.show(getApplicationContext(), "不错哦，我们再练习一次吧");
            stage = 1;
            mainHandler.postDelayed(this::setRetryWriterColor, 1500);
        } else if (stage == 1) {
            ToastUtil.show(getApplicationContext(), "真了不起，让我考考你，默写一次吧");
            stage = 2;
            mainHandler.postDelayed(this::setFinalWriterColor, 1500);
        } else {
            ToastUtil.show(getApplicationContext(), "真棒！写的非常正确。");
            findViewById(R.id.finish_area).setVisibility(View.VISIBLE);
            // The 3 s delay keeps the finish area visible before the next round or the game
            // starts.
            mainHandler.postDelayed(this::startPractice, 3000);
        }
    }

    private void handleCardResponse(HttpResponse response) {
        try {
            // Reset on every new card, so a fresh round always starts from tracing.
            stage = 0;
            Glide.with(this).load(response.data.getString("card"))
                    .into(findImageView(R.id.img_word));
            TextView letterText = findViewById(R.id.letter_text);
            letterText.setText(response.data.getString("letter"));
            strokeText = response.data.getString("strokeText");
            // Fields are read in order, so a missing key skips every later step. For example, with
            // no text key the strokes still load but text keeps its old value.
            parseHanzi(response.data.getString("stroke"));
            text = response.data.getString("text").trim();
        } catch (Exception e) {
            Log.e("StudyWriteActivity", "onReceiveResponse: " + e.getMessage(), e);
        }
    }

    private void startStrokeAnimation() {
        writerView.animateStrokes();
    }

    public final void bindClickListeners() {
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this::onBackClick);
    }

    public final void setupWriter() {
        // Safe to call again for a new round: it re-registers the same listeners and resets all
        // colours to a grey background with black ink.
        writerView = findViewById(R.id.mWriterView);
        writerView.setNormalColor(Color.argb(221, 221, 221, 221));
        writerView.setBackgroundColor(Color.argb(221, 221, 221, 221));
        writerView.setAnimColor(Color.argb(255, 0, 0, 0));
        writerView.setWriterColor(Color.argb(255, 0, 0, 0));
        writerView.setOnAnimStrokeWriterStartListener(this::onStrokeStart);
        writerView.setOnAnimStrokeWriterEndListener(this::onStrokeEnd);
        writerView.setOnWriterEndListener(this::onWriteEnd);
    }

    public final void sendBeginWriteEvent() {
        HttpClient.getInstance().sendEvent(this, "english-word-card", "BeginWrite", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                onBeginWriteResponse(response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("StudyWriteActivity", e.toString());
                // Without the card there is nothing to write: say so and leave.
                mainHandler.post(() -> {
                    ToastUtil.show(getApplicationContext(), "网络出了点问题，请稍后重试");
                    finish();
                });
            }
        });
    }

    public final void onBeginWriteResponse(HttpResponse response) {
        // Moves to the UI thread, because the Glide requests and view updates in
        // handleCardResponse must run there.
        runOnUiThread(() -> handleCardResponse((response)));
    }

    public final void loadBackgroundImages() {
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/bg_2.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The loaded drawable becomes the background of the whole window.
                StudyWriteActivity.this.getWindow().getDecorView().setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {}
        });
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/5584f005-acd5-e8bd-7adf-453027586031/bubble_ai.png")
                .into(findImageView(R.id.ai_tips));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f7d0ad2a-e4ac-b264-8de2-cf90d3206a90/img_frame2.png").into(findImageView(R.id.img_frame));
    }

    public final void loadLightImages() {
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_light.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The glow image becomes the background of the finish area shown after
                        // stage 2.
                        StudyWriteActivity.this.findViewById(R.id.finish_area).setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}
                });
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/ic_star.png")
                .into(findImageView(R.id.ic_star));
    }

    public final void parseHanzi(String jsonStr) {
        // Gson maps the stroke JSON onto HanziBean; a malformed string throws, and
        // handleCardResponse catches and logs it.
        hanzi = new Gson().fromJson(jsonStr, HanziBean.class);
        writerView.setHanziBean(hanzi);
        // The 2 s delay comes before the demo animation, whose start and end listeners drive the
        // hint toast and the start of stage 0.
        mainHandler.postDelayed(this::startStrokeAnimation, 2000);
    }
}

/*
 * A quiz screen where four bobbing hamsters each carry a candidate answer and the player taps the
 * one that matches the title. The bot's Launch event, and later each Next event, returns extraData
 * whose title and list are stored by onNluResponse. It then sends message 1000 on uiHandler, and
 * onUiMessage shows the prompt and the cards. A tap reads its entry's isRight flag. A right tap
 * scores once and asks for the next question after 1 s, while a wrong tap flashes the wrong image
 * for 1.5 s. onResume pauses VoicePlaybackManager and starts the background loop, and onPause
 * undoes both.
 */
package com.bralavan.funpark.hamster;

import okhttp3.Call;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bot.BotRequest;
import app.bot.BotResult;

import listener.CallbackListener;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.voice.AudioPlayer;
import app.voice.NluResult;
import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.request.target.CustomTarget;

public class HamsterHomeActivity extends BaseActivity {
    /**
     * Written by onNluResponse before message 1000 is sent, then read by onUiMessage to build the
     * prompt.
     */
    public String title = "";

    public TextView scoreText;
    public ImageView hamsterImage0;
    public ImageView hamsterImage1;
    public ImageView hamsterImage2;
    public ImageView hamsterImage3;
    public TextView content0Text;
    public TextView content1Text;
    public TextView content2Text;
    public TextView content3Text;
    public RelativeLayout hamsterLayout0;
    public RelativeLayout hamsterLayout1;
    public RelativeLayout hamsterLayout2;
    public RelativeLayout hamsterLayout3;
    // Empty until the first question arrives, so taps before it (or after a failed Launch) do
    // nothing.
    public JSONArray questions = new JSONArray();
    /**
     * Counts rounds answered right, starting from zero for each activity instance; it is never
     * reset, so the score keeps growing across rounds.
     */
    public int correctCount = 0;
    // Set by the round's right answer and cleared when the next question is shown, so a round
    // scores and asks for the next question only once.
    public boolean answered = false;

    /**
     * Binds the views and wires the four taps to handlers for indexes 0 to 3. It also starts the
     * Launch request, preloads the sounds and starts the bobbing animations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamster_home);
        this.loadBackground();
        this.requestLaunch();
        // These are the same two clip URLs that onRightAnswer and onWrongAnswer later pass to
        // SoundPlayer.play, handed over here in advance.
        final ArrayList<String> voiceUrls = new ArrayList<>();
        voiceUrls.add("https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/JUU2JTg5JTkzJUU1JTlDJUIwJUU5JUJDJUEwJUU2JUFEJUEzJUU3JUExJUFFJUU5JTlGJUIzJUU2JTk1JTg4ZHVhbmcubXAzMTYxNzc2MjI4Mg%3D%3D.wav");
        voiceUrls.add("https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/JUU2JTg5JTkzJUU1JTlDJUIwJUU5JUJDJUEwLSVFOSU5NCU5OSVFOCVBRiVBRiVFOSU5RiVCMyVFNiU5NSU4OCVFNSU5OCVCRiVFNSU5OCVCRi5tcDMxNjE3NzYyMjk5.wav");
        SoundPlayer.preloadInBackground(this, voiceUrls);
        scoreText = findViewById(R.id.hamster_score_text);
        hamsterImage0 = findViewById(R.id.hamster_0_image);
        hamsterImage1 = findViewById(R.id.hamster_1_image);
        hamsterImage2 = findViewById(R.id.hamster_2_image);
        hamsterImage3 = findViewById(R.id.hamster_3_image);
        ImageView back = findViewById(R.id.hamster_back_btn);
        content0Text = findViewById(R.id.hamster_0_content);
        content1Text = findViewById(R.id.hamster_1_content);
        content2Text = findViewById(R.id.hamster_2_content);
        content3Text = findViewById(R.id.hamster_3_content);
        hamsterLayout0 = findViewById(R.id.hamster_0_layout);
        hamsterLayout1 = findViewById(R.id.hamster_1_layout);
        hamsterLayout2 = findViewById(R.id.hamster_2_layout);
        hamsterLayout3 = findViewById(R.id.hamster_3_layout);

        back.setOnClickListener(this::onBackClick);
        hamsterImage0.setOnClickListener(this::onHamsterClick0);
        hamsterImage1.setOnClickListener(this::onHamsterClick1);
        hamsterImage2.setOnClickListener(this::onHamsterClick2);
        hamsterImage3.setOnClickListener(this::onHamsterClick3);

        // Offsets alternate 8 and 16, so neighbouring hamsters bob by different distances.
        this.animateLayout(hamsterLayout0, 8);
        this.animateLayout(hamsterLayout1, 16);
        this.animateLayout(hamsterLayout2, 8);
        this.animateLayout(hamsterLayout3, 16);

        MobclickAgent.onEvent(this, "OpenHamster");
    }

    @Override
    public void onPause() {
        super.onPause();
        VoicePlaybackManager.resume();
        VoicePlaybackManager.interrupt(getApplicationContext());
        AudioPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoicePlaybackManager.pause();
        this.playBackgroundMusic();
    }

    @Override
    public void onUiMessage(@NonNull Message message) {
        super.onUiMessage(message);
        // 1000: a new question arrived from the bot
        if (message.what == 1000) {
            TextView titleText = findViewById(R.id.hamster_title_text);
            titleText.setText("下面哪只小地鼠的答案是：" + this.title);
            // The flag is cleared only after the new cards are drawn, so taps from the new round
            // can score.
            this.updateHamsterViews();
            this.answered = false;
        }
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Each tap handler reads the entry at its own index. The length guard makes hamsters with no
     * entry inert; for example, a three-item list leaves hamster 3 doing nothing. A missing
     * isRight throws JSONException, which is only logged, so that tap gives no feedback.
     */
    private void onHamsterClick0(View view) {
        try {
            if (this.questions.length() < 1) return;
            JSONObject question = this.questions.getJSONObject(0);
            if (question.getBoolean("isRight")) {
                this.onRightAnswer(hamsterImage0);
            } else {
                this.onWrongAnswer(hamsterImage0);
            }
        } catch (JSONException e) {
            Log.e("HamsterHomeActivity", "on hamster0 click: ", e);
        }
    }

    private void onHamsterClick1(View view) {
        try {
            if (this.questions.length() < 2) return;
            JSONObject question = this.questions.getJSONObject(1);
            if (question.getBoolean("isRight")) {
                this.onRightAnswer(hamsterImage1);
            } else {
                this.onWrongAnswer(hamsterImage1);
            }
        } catch (JSONException e) {
            Log.e("HamsterHomeActivity", "on hamster1 click: ", e);
        }
    }

    private void onHamsterClick2(View view) {
        try {
            if (this.questions.length() < 3) return;
            JSONObject question = this.questions.getJSONObject(2);
            if (question.getBoolean("isRight")) {
                this.onRightAnswer(hamsterImage2);
            } else {
                this.onWrongAnswer(hamsterImage2);
            }
        } catch (JSONException e) {
            Log.e("HamsterHomeActivity", "on hamster2 click: ", e);
        }
    }

    private void onHamsterClick3(View view) {
        try {
            if (this.questions.length() < 4) return;
            JSONObject question = this.questions.getJSONObject(3);
            if (question.getBoolean("isRight")) {
                this.onRightAnswer(hamsterImage3);
            } else {
                this.onWrongAnswer(hamsterImage3);
            }
        } catch (JSONException e) {
            Log.e("HamsterHomeActivity", "on hamster3 click: ", e);
        }
    }

    /**
     * All four images go back to the normal picture whatever the list length. Text and margin
     * change only for entries that exist, so with a shorter list the extra hamsters keep their
     * previous round's text. One JSONException stops the remaining entries; for example, a missing
     * content on entry 1 leaves entries 2 and 3 unchanged.
     */
    public final void updateHamsterViews() {
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_nor%402x.png")
                .into(hamsterImage0);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_nor%402x.png")
                .into(hamsterImage1);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_nor%402x.png")
                .into(hamsterImage2);
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_nor%402x.png")
                .into(hamsterImage3);
        try {
            if (this.questions.length() >= 1) {
                JSONObject question = this.questions.getJSONObject(0);
                content0Text.setText(question.getString("content"));
                // The cast holds only while the parent of each hamster layout is a LinearLayout;
                // otherwise a ClassCastException is thrown, which the JSONException catch does not
                // handle.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hamsterLayout0.getLayoutParams();
                // Multiplication runs before the integer division. An mtop of 40 gives 40*3/2 =
                // 60, and an mtop of 7 gives 21/2 = 10.
                layoutParams.topMargin = question.getInt("mtop") * 3 / 2;
                hamsterLayout0.setLayoutParams(layoutParams);
            }
            if (this.questions.length() >= 2) {
                JSONObject question = this.questions.getJSONObject(1);
                content1Text.setText(question.getString("content"));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hamsterLayout1.getLayoutParams();
                layoutParams.topMargin = question.getInt("mtop") * 3 / 2;
                hamsterLayout1.setLayoutParams(layoutParams);
            }
            if (this.questions.length() >= 3) {
                JSONObject question = this.questions.getJSONObject(2);
                content2Text.setText(question.getString("content"));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hamsterLayout2.getLayoutParams();
                layoutParams.topMargin = question.getInt("mtop") * 3 / 2;
                hamsterLayout2.setLayoutParams(layoutParams);
            }
            if (this.questions.length() >= 4) {
                JSONObject question = this.questions.getJSONObject(3);
                content3Text.setText(question.getString("content"));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hamsterLayout3.getLayoutParams();
                layoutParams.topMargin = question.getInt("mtop") * 3 / 2;
                hamsterLayout3.setLayoutParams(layoutParams);
            }
        } catch (JSONException e) {
            Log.e("HamsterHomeActivity", "setHamster: ", e);
        }
    }

    /**
     * playLoop repeats the track until AudioPlayer.stop is called in onPause.
     */
    public final void playBackgroundMusic() {
        AudioPlayer.playLoop(
                this,
                "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E5%8F%A4%E9%A3%8E%E4%B9%90%E6%AC%A2%E4%B9%90-%E5%AD%A6%E4%B9%A0%E7%8E%AF%E8%8A%82.mp3"
        );
    }

    /**
     * The right image and sound appear on every tap of a right hamster. Scoring and the request
     * for the next question go through onCorrectAnswer, which acts once per round.
     */
    public final void onRightAnswer(final ImageView hamsterImage) {
        Glide.with(this).load(
                "https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_right%402x.png"
        ).into(hamsterImage);
        SoundPlayer.play(
                this,
                "https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/JUU2JTg5JTkzJUU1JTlDJUIwJUU5JUJDJUEwJUU2JUFEJUEzJUU3JUExJUFFJUU5JTlGJUIzJUU2JTk1JTg4ZHVhbmcubXAzMTYxNzc2MjI4Mg%3D%3D.wav"
        );
        this.onCorrectAnswer();
    }

    /**
     * The guard counts only the first right tap. With correctCount at 2, that tap shows a score of
     * 3 and schedules requestNext 1000 ms later; later taps in the same round return here early.
     */
    public final void onCorrectAnswer() {
        if (this.answered) return;
        this.answered = true;
        this.correctCount += 1;
        String score = "答对: " + this.correctCount;
        this.scoreText.setText(score);
        this.uiHandler.postDelayed(this::requestNext, 1000);
    }

    /**
     * A wrong tap changes neither the score nor the answered flag. After 1500 ms the tapped
     * hamster goes back to its normal picture.
     */
    public final void onWrongAnswer(final ImageView hamsterImage) {
        Glide.with(this).load(
                "https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_wrong%402x.png"
        ).into(hamsterImage);
        SoundPlayer.play(
                this,
                "https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/JUU2JTg5JTkzJUU1JTlDJUIwJUU5JUJDJUEwLSVFOSU5NCU5OSVFOCVBRiVBRiVFOSU5RiVCMyVFNiU5NSU4OCVFNSU5OCVCRiVFNSU5OCVCRi5tcDMxNjE3NzYyMjk5.wav"
        );
        this.uiHandler.postDelayed(() -> resetHamsterImage(hamsterImage), 1500);
    }

    /**
     * Reloads the same normal image that updateHamsterViews uses at the start of a round.
     */
    private void resetHamsterImage(final ImageView hamsterImage) {
        Glide.with(this).load(
                "https://dbp-resource.cdn.bcebos.com/c0327bc2-811e-3e99-358f-9b5cc40b57c7/img_nor%402x.png"
        ).into(hamsterImage);
    }

    // Bobs the layout up and down endlessly by the given offset
    public final void animateLayout(RelativeLayout layout, int offset) {
        // Passes the layout's screen position as the start of the translation. Start and end x are
        // equal, so only y moves, by offset pixels.
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        final int x = location[0];
        final int y = location[1];
        // With a 1000 ms duration and an offset of 8, the layout moves 8 pixels down over 1 s,
        // then back over the next second.
        TranslateAnimation translateAnimation = new TranslateAnimation(x, x, y, y + offset);
        translateAnimation.setDuration(1000);
        // It repeats endlessly, and REVERSE runs every other cycle backwards, so each pass out
        // and back takes 2 s.
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        layout.setAnimation(translateAnimation);
        translateAnimation.start();

    }

    /**
     * Sends the hamster Launch event with an empty argument. A response goes to onNluResponse; a
     * failure is only logged.
     */
    public final void requestLaunch() {
        JSONObject argument = new JSONObject();
        BotRequest.getInstance().sendEvent(
                this,
                "hamster",
                "Launch",
                argument,
                new CallbackListener() {
                    @Override
                    public NluResult createTracker(Call call, BotResult botResult) {
                        return null;
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("HamsterHomeActivity", e.toString());
                    }

                    @Override
                    public void onResponse(Call call, BotResult result) {
                        HamsterHomeActivity.this.onNluResponse(result);
                    }
                }
        );
    }

    /**
     * Sends the hamster Next event, scheduled by onCorrectAnswer. A successful response reaches
     * the same onNluResponse path as Launch.
     */
    public final void requestNext() {
        JSONObject argument = new JSONObject();
        BotRequest.getInstance().sendEvent(
                this,
                "hamster",
                "Next",
                argument,
                new CallbackListener() {
                    @Override
                    public NluResult createTracker(Call call, BotResult botResult) {
                        return null;
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("HamsterHomeActivity", e.toString());
                        // The round stays on screen, so its right answer can ask again.
                        uiHandler.post(() -> answered = false);
                    }

                    @Override
                    public void onResponse(Call call, BotResult result) {
                        HamsterHomeActivity.this.onNluResponse(result);
                    }
                }
        );
    }

    /**
     * The title is read before the list. If list is missing, title is already overwritten, but
     * questions keeps the old round and message 1000 is not sent. The broad catch also covers a
     * null extraData and only logs.
     */
    public final void onNluResponse(BotResult result) {
        try {
            this.title = result.extraData.getString("title");
            this.questions = result.extraData.getJSONArray("list");
            // The views are not touched here. Message 1000 hands the update to onUiMessage through
            // uiHandler.
            Message message = new Message();
            message.what = 1000;
            this.uiHandler.sendMessage(message);
            Log.d("HamsterHomeActivity", "onNluResponse: " + result.extraData.toString());
        } catch (Exception e) {
            Log.e("HamsterHomeActivity", e.toString());
        }
    }

    /**
     * The image goes into a CustomTarget that sets it as the window's decor view background
     * instead of into an ImageView.
     */
    public final void loadBackground() {
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/Bg_4.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        View decorView = getWindow().getDecorView();
                        decorView.setBackground(drawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                    }
                });
    }
}

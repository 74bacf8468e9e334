/*
 * Runs a three-pass handwriting drill for one Chinese character. It first reports an entry event
 * to the server. The reply supplies a card image, the pinyin, a stroke hint and the URL of the
 * stroke data, which is fetched with OkHttp, parsed into a HanziBean and handed to the writer
 * view. The writer view's listeners then drive the drill: once the demo animation completes, the
 * user traces the character, and each finished pass advances step until the finish page shows and
 * a new round begins. Network callbacks post their view work through mainHandler, handler or
 * runOnUiThread.
 */
package com.bralavan.funpark.hanzi;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONObject;

import utils.ResponseResult;
import app.voice.AudioPlayer;
import utils.ToastUtil;

public class StudyWriteActivity extends BaseActivity {

    /**
     * Reassigned by initWriterView on every round of type 1, along with its colors and listeners.
     */
    public HanziWriterView writerView;
    public String strokeText = "";
    /**
     * Advanced only by onWriteFinished, and reset to 0 by startRound and applyHanziData.
     */
    public int step = 0; //first | second | third
    /**
     * Assigned inside the OkHttp callback in fetchStrokeData, not during activity setup.
     */
    public HanziBean hanziBean;
    /**
     * Trimmed character text from the server, passed to startGame when a round is not type 1.
     */
    public String hanziText = "";

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Index 0 is the first stroke of the demo, so the stroke hint appears once per animation
     * rather than once per stroke.
     */
    private void onStrokeAnimStart(int index) {
        if (index == 0) {
            ToastUtil.show(getApplicationContext(), strokeText);
        }
    }

    /**
     * An animation that stops without completing leaves the view in demo mode, and the user gets
     * no writing turn.
     */
    private void onStrokeAnimEnd(int index, boolean complete) {
        if (complete) {
            ToastUtil.show(getApplicationContext(), "接下来我们跟着写一次");
            writerView.setWriterColor(Color.argb(0xff, 0xff, 0x5c, 0x6e));
            writerView.startWriting();
        }
    }

    private void setGreenWriterColor() {
        writerView.setWriterColor(Color.argb(0xff, 0x53, 0xd0, 0x4c));
        writerView.startWriting();
    }

    private void setBlueWriterColor() {
        writerView.setWriterColor(Color.argb(0xff, 0x0c, 0x9a, 0xf2));
        // An alpha of 0 makes the grey backdrop from initWriterView transparent for the third
        // pass.
        writerView.setBackgroundColor(Color.argb(0x00, 0xdd,0xdd,0xdd));
        writerView.startWriting();
    }

    private void exitAfterSpeech() {
        startGame(0, hanziText);
        finish();
    }

    /**
     * Reads the type extra again on each round, so the same extra decides whether the drill
     * repeats or the activity leaves.
     */
    private void startRound() {
        View finish = findViewById(R.id.finish_page);
        finish.setVisibility(View.GONE);
        // The default of 0 sends a launch without the extra down the else branch.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            loadStudyEvent();
            step = 0;
            initWriterView();
        } else {
            ToastUtil.showThenRun(getApplicationContext(), "玩个小游戏吧！", this::exitAfterSpeech);
        }
    }

    /**
     * The flow is a state machine: step 0 finishes and moves to 1 with a green pen, 1 moves to 2
     * with a blue pen, and 2 ends the round.
     */
    private void onWriteFinished() {
        if (step == 0) {
            ToastUtil.show(getApplicationContext(), "不错哦，我们再练习一次吧");
            step = 1;
            // The 1500 ms delay lets the toast appear before the next pass starts writing.
            handler.postDelayed(this::setGreenWriterColor, 1500);
        } else if (step == 1) {
            ToastUtil.show(getApplicationContext(), "真了不起，让我考考你，默写一次吧");
            step = 2;
            handler.postDelayed(this::setBlueWriterColor, 1500);
        } else {
            ToastUtil.show(getApplicationContext(), "真棒！写的非常正确。");
            View finish = findViewById(R.id.finish_page);
            finish.setVisibility(View.VISIBLE);
            // Keeps the finish page visible for 3000 ms; startRound hides it again.
            handler.postDelayed(this::startRound, 3000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_write);

        // The event reply reaches applyHanziData through runOnUiThread, which queues behind this
        // method, so initWriterView has assigned writerView by the time the data arrives.
        loadStudyEvent();
        loadDecorImages();
        loadLightImage();
        bindBackButton();
        initWriterView();

        // Only type 1 chooses between the two greetings here; startRound applies the same test at
        // the end of each round.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            ToastUtil.show(getApplicationContext(), "我们现在来练习一下写汉字吧");
        } else {
            ToastUtil.show(getApplicationContext(), "轮到你写字了");
        }
    }

    public final void bindBackButton() {
        View view = findViewById(R.id.back);
        view.setOnClickListener(this::onBackClicked);
    }

    /**
     * The three listeners chain the drill: the start hook shows the hint, the end hook switches to
     * writing, and the writer-end hook advances step.
     */
    public final void initWriterView() {
        writerView = findViewById(R.id.hanzi_writer);
        writerView.setNormalColor(Color.argb(0xdd, 0xdd,0xdd,0xdd));
        writerView.setBackgroundColor(Color.argb(0xdd, 0xdd,0xdd,0xdd));
        writerView.setAnimColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        writerView.setWriterColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        writerView.setOnAnimStrokeWriterStartListener(this::onStrokeAnimStart);
        writerView.setOnAnimStrokeWriterEndListener(this::onStrokeAnimEnd);
        writerView.setOnWriterEndListener(this::onWriteFinished);
    }

    public final void loadStudyEvent() {
        // Sends an empty JSON body, and all handling happens in onResponse because parseResponse
        // returns null.
        HttpClient.getInstance().sendEvent(this, "chinese-character", "EnterStudyWriteEvent", new JSONObject(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("StudyWriteActivity", e.toString());
                // Without the character there is nothing to write: say so and leave, as a failed
                // stroke fetch does.
                mainHandler.post(() -> {
                    ToastUtil.show(getApplicationContext(), "网络出了点问题，请稍后重试");
                    finish();
                });
            }

            @Override
            public void onResponse(Call call, HttpResponse result) {
                dispatchResponse(result);
            }

            @Override
            public ResponseResult parseResponse(Call call, HttpResponse result) {
                return null;
            }
        });
    }

    /**
     * Moves the work to the UI thread, because applyHanziData sets views.
     */
    public final void dispatchResponse(HttpResponse result) {
        runOnUiThread(() -> applyHanziData(result));
    }

    /**
     * Keys are read in order, and the first exception skips the rest. For example, if "stroke"
     * fails, no stroke fetch starts and hanziText keeps its old value.
     */
    private void applyHanziData(HttpResponse result) {
        try {
            // Resets step because a new character always starts at the first pass.
            step = 0;
            Glide.with(this).load(result.data.getString("card")).into(findImageView(R.id.mCard));

            TextView pinyinText = findViewById(R.id.text_pinyin);
            pinyinText.setText(result.data.getString("pinyin"));
            strokeText = result.data.getString("strokeText");
            fetchStrokeData(result.data.getString("stroke"));
            hanziText = result.data.getString("text").trim();
        } catch (Exception e) {
            Log.e("StudyWriteActivity", "onReceiveResponse: " + e.getMessage(), e);
        }
    }

    public final void loadDecorImages() {
        // Goes through a CustomTarget because the drawable becomes the window background rather
        // than filling an ImageView.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/bg_2.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getWindow().getDecorView().setBackground(resource);
            }
        });
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/5584f005-acd5-e8bd-7adf-453027586031/bubble_ai.png").into(findImageView(R.id.mBubbleAi));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E5%86%99%E5%AD%97%E6%A1%86%20%281%29.png").into(findImageView(R.id.mWritingHelp));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending toasts and stops the music player so that neither keeps running while the
        // activity is paused.
        ToastUtil.cancel(getApplicationContext());
        AudioPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Prepares the finish page that onWriteFinished shows after the third pass: its background and
     * its star.
     */
    public final void loadLightImage() {
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_light.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                findViewById(R.id.finish_page).setBackground(resource);
            }
        });

        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/ic_star.png").into(findImageView(R.id.mStar));
    }

    public final void fetchStrokeData(String url) {
        // A new client is built for each fetch. enqueue delivers the callbacks on an OkHttp worker
        // thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new okhttp3.Callback() {

            private void showErrorAndExit() {
                ToastUtil.show(getApplicationContext(),"网络出了点问题，请稍后重试");
                finish();
            }

            private void refreshWriter() {
                writerView.animateStrokes();
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("StudyWriteActivity", "onFailure: " + e.getMessage(), e);
                // Shows the toast and calls finish through mainHandler instead of from the worker
                // thread.
                mainHandler.post(this::showErrorAndExit);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Logs the body object itself; its content is not read here.
                Log.d("StudyWriteActivity", "onResponse: " + response.body());
                // An error status or a body that is not stroke data fails as a lost connection
                // does.
                if (!response.isSuccessful()) {
                    // Closes the unused body before reporting the status code as a failure.
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    // string() reads the entire body. If the body is null, requireNonNull throws a
                    // NullPointerException, which the JsonParseException catch does not handle.
                    hanziBean = new Gson().fromJson(Objects.requireNonNull(response.body()).string(), HanziBean.class);
                } catch (JsonParseException e) {
                    onFailure(call, new IOException(e));
                    return;
                }
                writerView.setHanziBean(hanziBean);
                // After a 2000 ms delay, refreshWriter starts the stroke animation, which fires
                // the start and end listeners that begin the drill.
                handler.postDelayed(this::refreshWriter, 2000);
            }
        });
    }
}

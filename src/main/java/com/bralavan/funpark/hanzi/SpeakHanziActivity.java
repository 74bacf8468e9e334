/*
 * Teaches one character. onCreate takes the grid position from the ord extra and sends
 * ChooseCharacterEvent. applyCharacterResponse copies the card image, character, pinyin and terms
 * into fields and posts message 1000, and handleMessage then fills the card, big character, pinyin
 * line, horizontal term list and replay button. The replay button sends RelistenEvent, guarded so
 * only one is outstanding. Recognised speech is sent as a query; a reply naming next-event with a
 * positive delay shows a light-and-star effect and later performs that event, and only
 * enter-study-write-event is handled. A failed character request shows a toast and closes the page
 * after one second.
 */
package com.bralavan.funpark.hanzi;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.voice.AudioPlayer;
import utils.ResponseResult;
import utils.ToastUtil;


/**
 * 教小朋友说一个个汉字
 */
public class SpeakHanziActivity extends BaseActivity {

    public String pinyin;
    public String characterText;
    public String cardUrl;
    public JSONArray terms;
    /**
     * True while a RelistenEvent request is in flight.
     */
    public boolean relistening;

    /**
     * Fields start empty and terms null, so keys missing from the reply leave empty text on screen
     * and no rows in the term list.
     */
    public SpeakHanziActivity() {
        cardUrl = "";
        characterText = "";
        pinyin = "";
        terms = null;
        relistening = false;
    }

    private void onReplayClick(View view) {
        requestListenAgain();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showLightEffect() {
        try {
            loadLightImage();
            Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/ic_star.png").into(findView(R.id.iv_big_star));
            findViewById(R.id.sound_bg_img).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("SpeakHanziActivity", e.toString());
        }
    }

    /**
     * Any other event name falls through and does nothing.
     */
    private void onNextEvent(String nextEvent) {
        switch (nextEvent) {
            case "enter-study-write-event":
                openWriteActivity();
                break;
        }
    }

    @Override
    public void handleMessage(@NonNull android.os.Message msg) {
        super.handleMessage(msg);
        try {
            // All steps share one try, so an exception in any step skips the ones after it and is
            // only logged.
            if (msg.what == 1000) {

                Glide.with(this).load(cardUrl).into(findView(R.id.iv_hanzi_card));
                Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E5%86%99%E5%AD%97%E6%A1%86%20%281%29.png").into(findView(R.id.iv_pic_box));
                ((TextView) findViewById(R.id.tv_big_hanzi)).setText(characterText);
                ((TextView) findViewById(R.id.tv_spell)).setText(pinyin);
                showTerms();
                Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/btn_letlearn.png").into(findView(R.id.iv_hanzi_again));
            }
        } catch (Exception e) {
            Log.e("SpeakHanziActivity", e.toString());
        }
    }

    public final void requestChooseCharacter(int index) {
        JSONObject request = new JSONObject();
        try {
            // Sends the zero-based grid position plus one, so position 0 goes out as ord 1.
            request.put("ord", index + 1);
        } catch (JSONException e) {
            Log.e("SpeakHanziActivity", "chooseHanziIntent: " + e.getMessage(), e);
        }
        HttpClient.getInstance().sendEvent(this, "chinese-character", "ChooseCharacterEvent", request, new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                applyCharacterResponse(response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpeakHanziActivity", e.toString());
                ToastUtil.show(SpeakHanziActivity.this,"服务繁忙，请稍后再试",Toast.LENGTH_SHORT);
                /** 稍等片刻让用户知道出现故障，然后退出当前页面 */
                mainHandler.postDelayed(this::finishActivity, 1000);
            }

            // Inside the anonymous Callback, `this` is the callback, so this helper is what lets
            // the delayed runnable reach the activity's finish().
            private void finishActivity() {
                finish();
            }
        });
    }

    public final void setupButtons() {
        clickStatusChange(findView(R.id.iv_hanzi_again));
        findView(R.id.iv_hanzi_again).setOnClickListener(this::onReplayClick);

        clickStatusChange(findViewById(R.id.iv_back));
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    public final void requestListenAgain() {
        // Taps made while a request is outstanding are dropped. Both callbacks clear the flag, so
        // a later tap works once the reply or the error has arrived.
        if (relistening)
            return;

        relistening = true;

        Log.i("SpeakHanziActivity", " ----- listenAgain -----");
        HttpClient.getInstance().sendEvent(this, "chinese-character", "RelistenEvent", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                Log.i("SpeakHanziActivity", " ----- listenAgain onNluResponse -----");
                relistening = false;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SpeakHanziActivity", " ----- listenAgain onFailure -----");
                Log.e("SpeakHanziActivity", e.toString());
                relistening = false;
            }
        });
    }

    public final void applyCharacterResponse(HttpResponse response) {
        try {
            // Keys are read in order inside one try, so a missing key leaves that field and every
            // later one with its previous value. Message 1000 is posted even then, redrawing with
            // whatever is stored.
            cardUrl = response.data.getString("card");
            characterText = response.data.getString("text");
            pinyin = response.data.getString("Pinyin");
            terms = response.data.getJSONArray("terms");
        } catch (Exception e) {
            Log.e("SpeakHanziActivity", "onReceiveResponse: " + e.getMessage(), e);
        }
        android.os.Message message = new android.os.Message();
        message.what = 1000;
        handler.sendMessage(message);
    }

    @Override
    public boolean onVoiceResult(String speech) {
        // 识别到的语音结果
        if (speech.isEmpty())
            return false;

        // Empty speech returns before any request. Otherwise the text is sent as a query, and
        // failures are only logged.
        HttpClient.getInstance().query(this, "chinese-character", speech, new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                onSpokenResponse(response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpeakHanziActivity", e.toString());
            }
        });

        return false;
    }

    public final void onSpokenResponse(HttpResponse response) {
        try {
            // isNull is true for a missing key as well as for a JSON null, so both next-event and
            // delay must be present. getLong throws for a non-numeric delay, and the catch logs
            // it.
            if(!response.data.isNull("next-event") && !response.data.isNull("delay")){
                String nextEvent = response.data.getString("next-event");
                long playTimeout = response.data.getLong("delay");
                if (playTimeout > 0) {
                    // A delay of 0 or less does nothing. Otherwise the light effect is posted at
                    // once and the event runs after twice the delay in milliseconds; for example,
                    // a delay of 1500 waits 3000 ms before opening the writing page.
                    handler.post(this::showLightEffect);

                    handler.postDelayed(() -> onNextEvent(nextEvent), playTimeout * 2);
                }
            }
        } catch (Exception e) {
            Log.e("SpeakHanziActivity", "onUserSpoke: " + e.getMessage(), e);
        }
    }

    public final void loadBackground() {
        try {
            // 设置指定图片作为背景
            Glide.with(this)
                    .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/bg_2.png")
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            getWindow().getDecorView().setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            Log.e("SpeakHanziActivity", e.toString());
        }
    }

    public final void loadLightImage() {
        try {
            Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_light.png").into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The light image becomes the background of sound_bg_img, which
                    // showLightEffect makes visible right after starting this load.
                    findViewById(R.id.sound_bg_img).setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } catch (Exception e) {
            Log.e("SpeakHanziActivity", e.toString());
        }
    }


    /**
     * 展示该汉字的组词及拼音
     */
    public final void showTerms() {
        RecyclerView list = findViewById(R.id.term_list);
        // A new adapter and layout manager are created on each call. With terms null, the list
        // shows nothing because the adapter counts zero rows.
        list.setAdapter(new HanziTermsListAdapter(terms));

        // 设置横向滑动
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false);
        list.setLayoutManager(manager);
    }

    public final void openWriteActivity() {
        // Finishing right after startActivity removes this page from the back stack, so going back
        // from the writing page skips it.
        Intent intent = new Intent(this, StudyWriteActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示本页内容
        setContentView(R.layout.speak_hanzi);

        // 设置背景图
        loadBackground();

        // 主动触发一次需要显示的内容
        int ord = getIntent().getIntExtra("ord", 1);
        requestChooseCharacter(ord);

        // 按键处理
        setupButtons();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The try keeps a failure in any toast or audio call from escaping onPause; it is
            // logged at debug level.
            ToastUtil.cancelCallbacks();

            ToastUtil.hide(getApplicationContext());

            // 关闭背景音
            AudioPlayer.stop();
        } catch (Exception e) {
            Log.d("SpeakHanziActivity", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ToastUtil.resume();
    }
}

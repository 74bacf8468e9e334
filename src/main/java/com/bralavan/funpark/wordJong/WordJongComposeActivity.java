/*
 * Runs a card game in which the player picks the card that completes a character. On create it
 * asks the bot service for a round (the whole character, one part of it and a list of option
 * objects), stores these in fields and sends an empty message whose handler draws the round. A tap
 * checks that card's "right" flag, shows feedback, updates the score and sends the answer. The
 * reply carries the next round, which is stored and drawn 500 ms later. The request callbacks
 * write the round fields and the handler's thread reads them, while answered lets each round take
 * one tap.
 */
package com.bralavan.funpark.wordJong;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.voice.NluResult;
import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import listener.CallbackListener;

import app.bot.BotRequest;
import app.bot.BotResult;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 拼字卡片：选择正确的卡片组成汉字
 */
public class WordJongComposeActivity extends BaseActivity {

    /**
     * Count of correct answers shown on the card. It goes up on a right tap and is taken back if
     * sending that answer fails.
     */
    public Integer score=0;
    /**
     * Set by the round's answer and cleared when the next round is shown: one answer a round.
     */
    public volatile boolean answered=false;

    /**
     * Each option needs "value" (the card text) and a boolean "right". The list is replaced as a
     * whole for each new round.
     */
    public List<JSONObject> options=new ArrayList<>();

    public String completeWord="";
    public String onePart="";
    /**
     * 屏幕宽
     */
    public int screenWidth;

    /**
     * 答题结果图标
     */
    public ImageView statusImage;
    /**
     * 选项布局
     */
    public LinearLayout optionsLayout;

    /**
     * 答对时随机播放的音效
     */
    public final String[] soundUrls = new String[] {
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU1JUIwJThGJUU2JUI4JUI4JUU2JTg4JThGJUU4JThFJUI3JUU1JUJFJTk3JUU2JTk4JTlGJUU2JTk4JTlGJUU5JTk3JUFBJUU0JUJBJUFFJUU5JTlGJUIzJUU2JTk1JTg4JUU5JTgwJTlBJUU3JTk0JUE4Lm1wMzE2MjI3MTY5OTI%3D.wav?authorization=bce-auth-v1%2FYOUR_BCE_ACCESS_KEY_ID%2F2021-06-03T10%3A43%3A13Z%2F-1%2F%2FYOUR_BCE_SIGNATURE",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MSVFNCVCOCVBQWdvb2QlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIwMg%3D%3D.wav?authorization=bce-auth-v1%2FYOUR_BCE_ACCESS_KEY_ID%2F2021-06-03T10%3A46%3A43Z%2F-1%2F%2FYOUR_BCE_SIGNATURE",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MiVFNCVCOCVBQW5pY2UlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIzMQ%3D%3D.wav?authorization=bce-auth-v1%2FYOUR_BCE_ACCESS_KEY_ID%2F2021-06-03T10%3A47%3A12Z%2F-1%2F%2FYOUR_BCE_SIGNATURE",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MyVFNCVCOCVBQWV4Y2VsbGVudCVFOSU5RiVCMyVFNiU5NSU4OC5tcDMxNjIyNzE3MjQy.wav?authorization=bce-auth-v1%2FYOUR_BCE_ACCESS_KEY_ID%2F2021-06-03T10%3A47%3A22Z%2F-1%2F%2FYOUR_BCE_SIGNATURE",
    };
    public final String wrongSoundUrl="http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU5JTk0JTk5JUU4JUFGJUFGJUU5JTlGJUIzJUU2JTk1JTg4Lm1wMzE2MjI3NzYzMDE%3D.wav?authorization=bce-auth-v1%2FYOUR_BCE_ACCESS_KEY_ID%2F2021-06-04T03%3A11%3A42Z%2F-1%2F%2FYOUR_BCE_SIGNATURE";
    /**
     * Picks which of the success sounds plays.
     */
    public final Random random = new Random();

    /**
     * Bound to the looper of the thread that builds the activity. Every message, whatever it
     * holds, redraws the round from the current fields.
     */
    public final Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            refreshView();
        }
    };

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void refreshView(){
        // A round that arrives after the player has left is neither shown nor spoken.
        if (isFinishing()) {
            return;
        }
        // Cleared before the new cards are built, so the round about to be shown accepts one tap.
        answered=false;
        // A JSON error on one option ends the loop: cards already added stay, later ones are not
        // built, and the error is only logged.
        try {
            //TTS播放
            VoicePlaybackManager.speakText(getApplicationContext(),"请选择正确的卡片，组成"+completeWord+"字");

            statusImage.setVisibility(View.INVISIBLE);

            TextView header=findViewById(R.id.card_header_text);
            header.setText(completeWord);

            TextView bodyText=findViewById(R.id.card_body_text);
            bodyText.setText(onePart);

            //分数
            TextView scoreText=findViewById(R.id.card_score_text);
            scoreText.setText("答对："+score+"个");

            //选项
            optionsLayout.removeAllViews();
            // One tappable card is built for each option, in list order, so a card's position
            // matches its index in options.
            for(int i=0;i<options.size();i++){

                RelativeLayout relativeLayout=new RelativeLayout(this);
                // Sizes scale from a 640-pixel-wide layout. On a 1080-pixel screen a card is
                // 100*1080/640 = 168 px wide and 104*1080/640 = 175 px tall (integer division),
                // with 6*1080/640 = 10 px above and below.
                LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(100*screenWidth/640,104*screenWidth/640);
                layoutParams.setMargins(0,6*screenWidth/640,0,6*screenWidth/640);
                relativeLayout.setLayoutParams(layoutParams);

                ImageView imageView=new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setImageDrawable(getDrawable(R.drawable.img_text_card));

                relativeLayout.addView(imageView);

                TextView textView=new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(40);
                textView.setText(options.get(i).getString("value"));
                textView.setTextColor(getResources().getColor(R.color.chocolate,getResources().newTheme()));
                relativeLayout.addView(textView);

                // Copied into an effectively final local so the lambda can capture this card's
                // index.
                int index=i;
                relativeLayout.setOnClickListener((v)->onOptionSelected(index,textView,imageView,v));

                //加入容器
                optionsLayout.addView(relativeLayout);
            }

        } catch (Exception e) {
            Log.e("WordJongComposeActivity",e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_compose);

        // Screen width in pixels, the base for every card size in refreshView.
        screenWidth=getResources().getDisplayMetrics().widthPixels;

        //容器
        statusImage=findViewById(R.id.img_status);
        optionsLayout=findViewById(R.id.options_wrapper);

        // Requests the first round. Only a successful, parseable response draws anything, and a
        // failure is only logged, leaving the screen without cards.
        BotRequest.getInstance().sendEvent(this, "wordJong", "Compose", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WordJongComposeActivity",e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject jsonObject=result.extraData;
                try {
                    Log.e("WordJongComposeActivity",jsonObject.toString());
                    completeWord=jsonObject.getString("completeWord");
                    onePart=jsonObject.getString("onePart");
                    // A new list, so options from a previous round do not remain.
                    options=new ArrayList<>();
                    for (int i = 0; i < jsonObject.getJSONArray("options").length(); i++) {
                        options.add(jsonObject.getJSONArray("options").getJSONObject(i));
                    }
                    // The message carries nothing; its arrival alone makes the handler call
                    // refreshView.
                    Message msg = new Message();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("WordJongComposeActivity",e.toString());
                }
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });

        //加载背景
        handler.post(this::loadBackground);

        //给回退按钮添加监听事件
        LinearLayout iconBackIcon=findViewById(R.id.img_last);
        iconBackIcon.setOnClickListener(this::onBackClick);

        // 预加载音频
        List<String> list= new ArrayList<>(Arrays.asList(soundUrls));
        list.add(wrongSoundUrl);
        SoundPlayer.preloadInBackground(getApplicationContext(), list);
    }

    /**
     * Gets the tapped card's index into options and that card's text and image views, so only the
     * tapped card is recolored. The view argument is not read.
     */
    private void onOptionSelected(int index, TextView textView, ImageView imageView, View view) {
        // Taps after the round's answer, also on its cards while the next round waits to be
        // shown, are ignored.
        if (answered) {
            return;
        }
        try {
            //答案是否正确
            boolean isRight=options.get(index).getBoolean("right");
            answered=true;
            if(isRight) {
                // nextInt(soundUrls.length) returns 0 to 3 here, one of the four success sounds.
                SoundPlayer.play(getApplicationContext(),soundUrls[random.nextInt(soundUrls.length)]);
                textView.setTextColor(getResources().getColor(R.color.white,getResources().newTheme()));
                imageView.setImageDrawable(getDrawable(R.drawable.text_card_green));

                Glide.with(this)
                        .load("http://dbp-resource.cdn.bcebos.com/63b74109-5b71-629f-36a8-ff73430b0560/ic_star%402x.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(statusImage);
                statusImage.setVisibility(View.VISIBLE);
                // Counted before the answer is sent. The failure callback in submitAnswer takes it
                // back.
                score+=1;
            }else{
                SoundPlayer.play(getApplicationContext(),wrongSoundUrl);
                textView.setTextColor(getResources().getColor(R.color.red,getResources().newTheme()));
                imageView.setImageDrawable(getDrawable(R.drawable.text_card_orange));

                Glide.with(this)
                        .load("http://dbp-resource.cdn.bcebos.com/63b74109-5b71-629f-36a8-ff73430b0560/img_poop%402x.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(statusImage);
                statusImage.setVisibility(View.VISIBLE);
            }

            //提交答案
            submitAnswer(isRight);
        } catch (JSONException e) {
            Log.e("WordJongComposeActivity",e.toString());
        }
    }

    /**
     * 提交答案
     */
    public final void submitAnswer(Boolean isRight){
        JSONObject answer=new JSONObject();
        try {
            answer.put("right",isRight);
        } catch (JSONException e) {
            Log.e("WordJongComposeActivity",e.toString());
        }
        BotRequest.getInstance().sendEvent(this, "wordJong", "Next", answer, new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WordJongComposeActivity",e.toString());
                // The answer did not get through, so it is not counted and the round takes another.
                if (isRight) {
                    // isRight is unboxed here; its only caller passes a primitive boolean.
                    score-=1;
                }
                answered=false;
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject jsonObject=result.extraData;
                try {
                    Log.e("WordJongComposeActivity",jsonObject.toString());
                    completeWord=jsonObject.getString("completeWord");
                    onePart=jsonObject.getString("onePart");
                    options=new ArrayList<>();
                    for (int i = 0; i < jsonObject.getJSONArray("options").length(); i++) {
                        options.add(jsonObject.getJSONArray("options").getJSONObject(i));
                    }
                    // The half-second delay keeps the tapped card's colors and the status image
                    // visible before the new round replaces them.
                    handler.postDelayed(this::scheduleRefresh,500);
                } catch (Exception e) {
                    Log.e("WordJongComposeActivity",e.toString());
                }
            }

            private void scheduleRefresh() {
                refreshView();
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
    }

    /**
     * 加载背景
     */
    private void loadBackground(){
        //页面背景
        ImageView background=findViewById(R.id.fullscreen_content);
        Glide.with(this)
                .load("http://dbp-resource.cdn.bcebos.com/74cecf9b-7bee-a67d-9e7b-1d50ddb7e1b4/%E5%AD%A6%E7%AE%97%E6%9C%AF%E8%83%8C%E6%99%AF.png")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(background);

        //卡片背景
        LinearLayout linearLayout=findViewById(R.id.pup_card);
        Glide.with(this)
                .load("http://dbp-resource.cdn.bcebos.com/74cecf9b-7bee-a67d-9e7b-1d50ddb7e1b4/img_pop%401.5x.png")
                .into(new CustomTarget<Drawable>(){
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        linearLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }



    /**
     * 返回
     */
    private void onBackClick(View view){
        // After finish, isFinishing makes refreshView ignore any round that still arrives.
        finish();
    }
}

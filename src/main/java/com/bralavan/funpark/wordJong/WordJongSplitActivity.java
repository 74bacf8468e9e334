/*
 * Runs a word-splitting quiz screen: it asks a remote bot service for a round and reports each
 * answer to get the next one. A round is a complete word, one part of it, and option cards that
 * each carry a "value" and a "right" flag. The first round comes from the "Break" event sent in
 * onCreate and is rendered through the handler. Each later round comes from the "Next" event sent
 * by submitAnswer and is rendered 500 ms later. completeWord, onePart and options are overwritten
 * by every response and read by renderOptions and onOptionClicked, while answered and correctCount
 * carry across rounds.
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

import app.bot.BotResult;
import app.bot.BotRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class WordJongSplitActivity extends BaseActivity {

    /**
     * Raised on a correct tap before the answer is sent and lowered again if sending fails, so it
     * only shows in the correct_count text at the next render.
     */
    public Integer correctCount = 0;
    // Set by the round's answer and cleared when the next round is rendered: one answer a round.
    public volatile boolean answered = false;
    /**
     * Pixel width of the display; card sizes and margins are scaled from it as fractions of a
     * 640-unit width.
     */
    public int screenWidth;
    public String completeWord = "";
    public String onePart = "";
    /**
     * Card order follows the response's "options" array, and a card's position indexes into this
     * list at tap time, so each entry needs a string "value" and a boolean "right".
     */
    public List<JSONObject> options = new ArrayList<>();
    public final Random random = new Random();

    // Resources
    public final String[] soundUrls = {
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU1JUIwJThGJUU2JUI4JUI4JUU2JTg4JThGJUU4JThFJUI3JUU1JUJFJTk3JUU2JTk4JTlGJUU2JTk4JTlGJUU5JTk3JUFBJUU0JUJBJUFFJUU5JTlGJUIzJUU2JTk1JTg4JUU5JTgwJTlBJUU3JTk0JUE4Lm1wMzE2MjI3MTY5OTI%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A43%3A13Z%2F-1%2F%2FYOUR_SIGNATURE",
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MSVFNCVCOCVBQWdvb2QlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIwMg%3D%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A46%3A43Z%2F-1%2F%2FYOUR_SIGNATURE",
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MiVFNCVCOCVBQW5pY2UlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIzMQ%3D%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A47%3A12Z%2F-1%2F%2FYOUR_SIGNATURE",
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MyVFNCVCOCVBQWV4Y2VsbGVudCVFOSU5RiVCMyVFNiU5NSU4OC5tcDMxNjIyNzE3MjQy.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-03T10%3A47%3A22Z%2F-1%2F%2FYOUR_SIGNATURE"
    };
    public final String wrongSoundUrl = "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU5JTk0JTk5JUU4JUFGJUFGJUU5JTlGJUIzJUU2JTk1JTg4Lm1wMzE2MjI3NzYzMDE%3D.wav?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2021-06-04T03%3A11%3A42Z%2F-1%2F%2FYOUR_SIGNATURE";

    public LinearLayout optionContainer;
    public ImageView resultImage;

    /**
     * Any message triggers renderOptions whatever its contents, so callbacks can hand rendering to
     * the looper that was current when the activity was created.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            renderOptions();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_jong_split);
        
        // Initialize screen metrics
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        
        // Initialize views
        resultImage = findViewById(R.id.result);
        optionContainer = findViewById(R.id.option_container);
        
        // Start game
        JSONObject jsonData = new JSONObject();
        // An empty payload asks for the first round. onFailure only logs and nothing retries, so a
        // failed or malformed first response leaves the screen without cards.
        BotRequest.getInstance().sendEvent(this, "wordJong", "Break", jsonData, new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WordJongSplitActivity", e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject extraData = result.extraData;
                try {
                    Log.e("WordJongSplitActivity", extraData.toString());
                    completeWord = extraData.getString("completeWord");
                    onePart = extraData.getString("onePart");
                    // getJSONArray is looked up again on each pass, and every entry is copied in
                    // order, so card i later reads the i-th object.
                    options = new ArrayList<>();
                    for (int i = 0; i < extraData.getJSONArray("options").length(); i++) {
                        options.add(extraData.getJSONArray("options").getJSONObject(i));
                    }
                    // The message carries no data: it only moves rendering off the callback and
                    // onto the handler's looper.
                    Message msg = new Message();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("WordJongSplitActivity", e.toString());
                }
            }
        });
        
        // Set up background images
        handler.post(this::loadBackgroundImages);
        
        // Set up back button
        LinearLayout backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this::onBackClick);
        
        // Preload sounds
        List<String> preloadList = new ArrayList<>(Arrays.asList(soundUrls));
        preloadList.add(wrongSoundUrl);
        SoundPlayer.preloadInBackground(getApplicationContext(), preloadList);
    }

    private void loadBackgroundImages() {
        // Background
        ImageView background = findViewById(R.id.background);
        // DiskCacheStrategy.ALL keeps both the fetched and the decoded image on disk, so later
        // visits need not download it again.
        Glide.with(this)
                .load("http://dbp-resource.cdn.bcebos.com/74cecf9b-7bee-a67d-9e7b-1d50ddb7e1b4/%E5%AD%A6%E7%AE%97%E6%9C%AF%E8%83%8C%E6%99%AF.png")
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(background);

        // Pop background
        LinearLayout popBackground = findViewById(R.id.pop_background);
        // The loaded drawable becomes the layout's background. onLoadCleared leaves the current
        // background unchanged.
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/74cecf9b-7bee-a67d-9e7b-1d50ddb7e1b4/img_pop%401.5x.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                popBackground.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {}
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void renderOptions() {
        // A round that arrives after the player has left is neither rendered nor spoken.
        if (isFinishing()) {
            return;
        }
        // Cleared here so the freshly built cards accept exactly one tap.
        answered = false;
        try {
            VoicePlaybackManager.speakText(getApplicationContext(), "请在右侧选择正确的卡片，组成" + completeWord + "字");
            // Hides the star or poop image left from the previous round's answer.
            resultImage.setVisibility(View.INVISIBLE);

            TextView title = findViewById(R.id.title);
            title.setText(completeWord);
            
            TextView leftWord = findViewById(R.id.left_word);
            leftWord.setText(onePart);
            
            TextView correctText = findViewById(R.id.correct_count);
            correctText.setText("答对：" + correctCount + "个");
            
            // Drops the previous round's cards and their click listeners before new ones are
            // added.
            optionContainer.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                RelativeLayout container = new RelativeLayout(WordJongSplitActivity.this);
                // Cards are 100 by 104 units with 6-unit vertical margins; for example, on a 1280
                // px wide screen that gives 200 by 208 px cards with 12 px above and below.
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    screenWidth * 100 / 640, 
                    screenWidth * 104 / 640
                );
                containerParams.setMargins(
                    0, 
                    screenWidth * 6 / 640, 
                    0, 
                    screenWidth * 6 / 640
                );
                container.setLayoutParams(containerParams);

                // Option background
                ImageView optionBackground = new ImageView(WordJongSplitActivity.this);
                optionBackground.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                optionBackground.setImageDrawable(getDrawable(R.drawable.img_card_blue));
                container.addView(optionBackground);
                
                // Option text
                TextView optionText = new TextView(WordJongSplitActivity.this);
                optionText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                optionText.setGravity(Gravity.CENTER);
                optionText.setTextSize(40f);
                optionText.setText(options.get(i).getString("value"));
                
                // Each new card starts in the default text color, whatever color the earlier card
                // at that position was left with.
                optionText.setTextColor(getResources().getColor(R.color.select_text_color_default, getResources().newTheme()));
                container.addView(optionText);
                
                // Set click listener
                final int optionIndex = i;
                container.setOnClickListener(v -> onOptionClicked(optionIndex, optionText, optionBackground, v));
                
                optionContainer.addView(container);
            }
        } catch (Exception e) {
            Log.e("WordJongSplitActivity", e.toString());
        }
    }

    /**
     * The "right" flag is read from the current options list at tap time, and the tapped card is
     * restyled yellow or plain before the answer is reported.
     */
    private void onOptionClicked(int position, TextView optionText, ImageView optionBg, View container) {
        // Taps after the round's answer, also on its cards while the next round waits to be
        // rendered, are ignored.
        if (answered) {
            return;
        }
        try {
            // This read comes before answered is set, so an option without "right" throws, is
            // logged, and leaves the round open for another tap.
            boolean isCorrect = options.get(position).getBoolean("right");
            answered = true;
            if (isCorrect) {
                // Play success sound
                SoundPlayer.play(getApplicationContext(), soundUrls[random.nextInt(soundUrls.length)]);
                
                // Update UI
                optionText.setTextColor(getResources().getColor(R.color.option_correct, getResources().newTheme()));
                optionBg.setImageDrawable(getDrawable(R.drawable.img_card_yellow));
                
                // Show star image
                Glide.with(this)
                        .load("http://dbp-resource.cdn.bcebos.com/63b74109-5b71-629f-36a8-ff73430b0560/ic_star%402x.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(resultImage);
                resultImage.setVisibility(View.VISIBLE);

                // Counted before the server confirms, so the failure callback in submitAnswer can
                // subtract it again.
                correctCount++;
                submitAnswer(true);
            } else {
                // Play error sound
                SoundPlayer.play(getApplicationContext(), wrongSoundUrl);
                
                // Update UI
                optionText.setTextColor(getResources().getColor(R.color.option_incorrect, getResources().newTheme()));
                // A wrong pick gets the plain card image, while a right one gets the yellow card.
                optionBg.setImageDrawable(getDrawable(R.drawable.img_card));
                
                // Show poop image
                Glide.with(this)
                        .load("http://dbp-resource.cdn.bcebos.com/63b74109-5b71-629f-36a8-ff73430b0560/img_poop%402x.png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(resultImage);
                resultImage.setVisibility(View.VISIBLE);
                
                submitAnswer(false);
            }
        } catch (JSONException e) {
            Log.e("WordJongSplitActivity", e.toString());
        }
    }

    /**
     * Sends {"right": correct} as the "Next" event, and its response is the next round. If the put
     * fails, the event still goes out with an empty payload.
     */
    public final void submitAnswer(Boolean correct) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("right", correct);
        } catch (JSONException e) {
            Log.e("WordJongSplitActivity", e.toString());
        }
        
        BotRequest.getInstance().sendEvent(this, "wordJong", "Next", requestData, new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WordJongSplitActivity", e.toString());
                // The answer did not get through, so it is not counted and the round takes another.
                if (correct) {
                    correctCount--;
                }
                // Lets the same cards be tapped again, although the tapped card's colors and the
                // result image are left as they were.
                answered = false;
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject data = result.extraData;
                try {
                    Log.e("WordJongSplitActivity", data.toString());
                    completeWord = data.getString("completeWord");
                    onePart = data.getString("onePart");
                    options = new ArrayList<>();
                    for (int i = 0; i < data.getJSONArray("options").length(); i++) {
                        options.add(data.getJSONArray("options").getJSONObject(i));
                    }
                    // The 500 ms delay leaves the star or poop feedback on screen before
                    // renderOptions hides it and redraws the cards.
                    handler.postDelayed(this::refreshRound, 500);
                } catch (Exception e) {
                    Log.e("WordJongSplitActivity", e.toString());
                }
            }
            
            // Runs on the handler's looper and redraws the activity's cards from the fields just
            // overwritten by this response.
            private void refreshRound() {
                renderOptions();
            }
        });
    }
}

/*
 * Shows the entry screen of the note game. It loads the background and start-button images, opens
 * BeautifulNoteGameActivity when start is tapped, closes on back, and speaks a welcome phrase
 * through VoicePlaybackManager.
 */
package com.bralavan.funpark.beautifulNote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

/**
 * 类说明: 美妙音符首页界面
 */
public class BeautifulNoteHomeActivity extends BaseActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_beautiful_note_home);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        ImageView home_bg = findViewById(R.id.home_bg);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%BE%8E%E5%A6%99%E9%9F%B3%E7%AC%A6%E8%83%8C%E6%99%AF.png")
                .into(home_bg);

        ImageView img_start = findViewById(R.id.img_start);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/btn_start%402x.png")
            .into(img_start);

        img_start.setOnClickListener(this::onStartClick);

        // Queued on speechHandler instead of called inline, so the speech starts when that handler
        // processes it rather than during onCreate.
        speechHandler.post(this::showWelcomeMessage);
    }

    //进入到游戏界面
    private void onStartClick(View _btn) {
        // This screen is not finished here, so it stays behind the game screen.
        startActivity(new Intent(this, BeautifulNoteGameActivity.class));
    }

    private void onBackClick(View _btn) {
        this.finish();
    }

    private void showWelcomeMessage() {
        VoicePlaybackManager.speakText(this, "欢迎来到美妙音符");
    }

}

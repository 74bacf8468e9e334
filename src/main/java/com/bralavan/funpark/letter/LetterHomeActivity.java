/*
 * Entry screen for card-based letter learning. It greets the user, sends a Launch event whose
 * reply carries the membership flag, loads remote artwork, and routes taps to the letter list, the
 * game, the member payment screen or the writing screen. isVip starts false and changes only when
 * the Launch reply arrives, so a write tap before then leads to payment. Image loading and most
 * listener binding share one try block, so a failure there is logged and can leave later buttons
 * without listeners.
 */
package com.bralavan.funpark.letter;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;
import com.umeng.analytics.MobclickAgent;

import network.HttpClient;
import network.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import utils.ResponseResult;
import utils.ToastUtil;

public class LetterHomeActivity extends BaseActivity {
    public final String tag = "LetterHomeActivity";
    public final List<JSONObject> responses = new ArrayList<>();
    public ImageView playButton;

    /**
     * Bound to the looper of the thread that creates the activity. handleVipResponse sends to it,
     * and it only passes the message on to the base Handler.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Read by onWriteClick to choose between the writing screen and payment.
     */
    public boolean isVip = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_home);
        ToastUtil.show(getApplicationContext(), "欢迎来到卡片学字母，点击学一学开始学习吧");

        // The response to this request sets isVip through handleVipResponse.
        HttpClient.getInstance().sendEvent(this, "english-word-card", "Launch", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse httpResponse) {
                handleVipResponse(httpResponse);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, e.toString());
            }
        });
        // Everything from here to the analytics call is skipped after the first exception,
        // including the click bindings.
        try {
            ImageView imageView = findViewById(R.id.bg_image);
            Glide.with(this)
                    .load("https://dbp-resource.cdn.bcebos.com/f7d0ad2a-e4ac-b264-8de2-cf90d3206a90/bg-1.png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            Glide.with(this)
                    .load("https://dbp-resource.cdn.bcebos.com/f7d0ad2a-e4ac-b264-8de2-cf90d3206a90/btn_write.png")
                    .into(findImageView(R.id.write_btn));
            Glide.with(this)
                    .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/btn_littlegame.png")
                    .into(findImageView(R.id.play_btn));
            bindClickListeners();
            // letter_play_btn opens the letter list; play_btn, bound in bindClickListeners, opens
            // the game.
            playButton = findViewById(R.id.letter_play_btn);
            playButton.setOnClickListener(this::onLetterListClick);
            ImageView writeButton = findImageView(R.id.write_btn);
            writeButton.setOnClickListener(this::onWriteClick);
            // Records the opening with the analytics library, and is reached only if every step
            // above succeeded.
            MobclickAgent.onEvent(this, "OpenLetter");
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void bindClickListeners() {
        findViewById(R.id.back_button).setOnClickListener(this::onBackClick);
        LinearLayout memberBtn = findViewById(R.id.vip_area);
        memberBtn.setOnClickListener(this::onMemberClick);
        ImageView playBtn = findImageView(R.id.play_btn);
        playBtn.setOnClickListener(this::onGameClick);
    }

    private void onMemberClick(View view) {
        Intent intent = new Intent(this, MemberPayActivity.class);
        // Forwards the skillId this screen was started with, or 0 if it was started without one.
        intent.putExtra("skillId", getIntent().getIntExtra("skillId", 0));
        startActivity(intent);
    }

    private void onGameClick(View view) {
        startGame(1, "");
    }

    private void onLetterListClick(View view) {
        Intent intent = new Intent(this, LetterListActivity.class);
        startActivity(intent);
    }

    private void onWriteClick(View view) {
        if (isVip) {
            Intent intent = new Intent(this, StudyWriteActivity.class);
            // type 1 makes StudyWriteActivity restart practice after a full round instead of
            // leaving for the game.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MemberPayActivity.class);
            intent.putExtra("skillId", getIntent().getIntExtra("skillId", 0));
            startActivity(intent);
        }
    }

    public final void handleVipResponse(HttpResponse response) {
        try {
            // optBoolean returns false when is_vip is missing or cannot be read as a boolean, so
            // an incomplete reply leaves the user on the payment path. A null data object throws
            // and is logged instead.
            isVip = response.data.optBoolean("is_vip");
            Message msg = new Message();
            msg.obj = null;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }
}

/*
 * Shows the market home screen. It loads a background, sends a launch event to the bot service,
 * and when the reply arrives it stores the tabs and posts to a handler that lays out one image per
 * tab and speaks a welcome line. Tapping a tab opens the purchase list screen with that tab's
 * "type". The back, member and rank buttons either finish this screen or open the member payment
 * or rank screens.
 */
package com.bralavan.funpark.market;

import okhttp3.Call;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;
import com.bralavan.funpark.rank.RankActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.CallbackListener;

import org.json.JSONObject;

public class MarketHomeActivity extends BaseActivity {
    private final String tag = "MarketHomeActivity";
    /**
     * Replaced as a whole by each bot reply and read by the handler and the tab clicks.
     */
    private List<JSONObject> tabs = new ArrayList<>();
    private int screenWidth;

    /**
     * Lays the tabs out in rows of three, each 120 by 109 units of a 640-unit-wide design scaled
     * by screenWidth. For example, tab i = 4 falls in column 1, row 1, at (120 + 140) = 260 and
     * (40 + 130) = 170 units.
     */
    private void populateTabs() {
        RelativeLayout tabLayout = findViewById(R.id.market_tab);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            ImageView tabImageView = new ImageView(MarketHomeActivity.this);
            LinearLayout.LayoutParams mParams =
                    new LinearLayout.LayoutParams(120 * screenWidth / 640, 109 * screenWidth / 640);
            mParams.setMargins((120 + 140 * (i % 3)) * screenWidth / 640, (40 + 130 * (i / 3)) * screenWidth / 640,
                    0, 20 * screenWidth / 640);
            tabImageView.setLayoutParams(mParams);
            tabImageView.setOnClickListener(view -> openTab(index, view));
            try {
                Glide.with(MarketHomeActivity.this).load(tabs.get(index).getString("image")).into(tabImageView);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }

            tabLayout.addView(tabImageView);
        }
    }

    /**
     * If the tab has no "type", the error is logged and the purchase list still opens, just
     * without that extra.
     */
    private void openTab(int i, View v) {
        Intent intent = new Intent(this, MarketPurchaseListActivity.class);
        try {
            intent.putExtra("type", tabs.get(i).getString("type"));
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.market_home);

        // 初始化屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;


        LinearLayout homeLayout = findViewById(R.id.market_layout);
        Glide.with(MarketHomeActivity.this)
                .asDrawable()
                .load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/bg_1.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        homeLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        // The reply only stores data. Views are built through the handler, so tabs appear only
        // after a successful reply that contains a "tabs" array.
        BotRequest.getInstance().sendEvent(this, "market", "Lanuch", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {

                JSONObject extraData = result.extraData;
                try {
                    // A new list is made before parsing, so an array that fails partway leaves
                    // only the entries read so far, and no message is sent.
                    tabs = new ArrayList<>();
                    for (int i = 0; i < extraData.getJSONArray("tabs").length(); i++) {
                        tabs.add(extraData.getJSONArray("tabs").getJSONObject(i));
                    }
                    Message message = new Message();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });

        findViewById(R.id.market_to_back).setOnClickListener(this::onBackClicked);

        findViewById(R.id.market_member).setOnClickListener(this::onMemberClicked);

        findViewById(R.id.market_rank).setOnClickListener(this::onRankClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onMemberClicked(View view) {
        Intent intent = new Intent(this, MemberPayActivity.class);
        // Passes the "skillId" this screen was started with, or 0 when it was started without one.
        intent.putExtra("skillId",getIntent().getIntExtra("skillId",0));
        startActivity(intent);
    }

    private void onRankClicked(View view) {
        Intent intent = new Intent(this, RankActivity.class);
        intent.putExtra("skill", "market");
        startActivity(intent);
    }

    /**
     * Bound to the looper of the thread that creates the activity. Its one message builds the tab
     * views and then speaks the welcome text.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            populateTabs();

            VoicePlaybackManager.speakText(getApplicationContext(), "欢迎来到开心超市,快来选择你要挑战的模式吧");
        }
    };

}

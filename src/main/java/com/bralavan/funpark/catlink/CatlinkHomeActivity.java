/*
 * Opens the cat-link game. It sends the Launch event to the bot service, shows the returned "tabs"
 * array as a horizontal row of icons, and starts CatlinkGameActivity when a tab is tapped, passing
 * that tab's "event" string as the intent action. The reply is stored in tabs and handed to
 * onUiMessage through uiHandler with code 1000, which pushes the array into the adapter. A rank
 * button opens RankActivity for the "cat-link" skill, and an analytics event is logged on each
 * creation.
 */
package com.bralavan.funpark.catlink;

import okhttp3.Call;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.AudioPlayer;
import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.rank.RankActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import app.bot.BotRequest;
import app.bot.BotResult;

import listener.CallbackListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listener.OnItemClickListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CatlinkHomeActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Starts empty, so the adapter shows no icons until the Launch reply replaces it; onItemClick
     * reads the same array by position.
     */
    public JSONArray tabs = new JSONArray();
    public CatTabAdapter tabAdapter;

    private void onBackClicked(View v) {
        this.finish();
    }

    private void onRankClicked(View v) {
        Intent i = new Intent(this, RankActivity.class);
        // RankActivity reads the "skill" extra to choose which game's ranking it shows.
        i.putExtra("skill", "cat-link");
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_catlink_home);
        this.loadBackground();

        this.requestLaunch();

        // 返回键
        ImageView backBtn = this.findViewById(R.id.act_catlink_game_back);
        backBtn.setOnClickListener(this::onBackClicked);

        // 排行榜
        View rankBtn = this.findViewById(R.id.act_catlink_home_rank_layout);
        rankBtn.setOnClickListener(this::onRankClicked);

        // tab栏
        RecyclerView tabRecycler = this.findViewById(R.id.act_catlink_home_tabs);
        // The activity itself is the click listener, so a tapped tab comes back as onItemClick
        // with its position.
        this.tabAdapter = new CatTabAdapter(this.tabs, this);
        tabRecycler.setAdapter(this.tabAdapter);
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        MobclickAgent.onEvent(this, "CatLink");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same voice handling as the game screen: playback is resumed, then interrupted, and
        // AudioPlayer is stopped on leaving, while onResume pauses playback.
        VoicePlaybackManager.resume();
        VoicePlaybackManager.interrupt(getApplicationContext());
        AudioPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        VoicePlaybackManager.pause();
    }

    public final void requestLaunch() {
        BotRequest.getInstance().sendEvent(this, "cat-link", "Launch",
                new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("CatlinkHomeActivity", e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                onTabsReceived(result);
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
    }

    /**
     * Replaces tabs, but the adapter keeps the old array until message 1000 calls updateTabs. A
     * reply without "tabs" is only logged.
     */
    public final void onTabsReceived(BotResult result) {
        Log.d("CatlinkHomeActivity", "onQuestionUpdated: " + result.extraData.toString());
        try {
            this.tabs = result.extraData.getJSONArray("tabs");

            Message msg = new Message();
            msg.what = 1000;
            this.uiHandler.sendMessage(msg);
        } catch (JSONException e) {
            Log.e("CatlinkHomeActivity", "onQuestionUpdated: ", e);
        }
    }

    public final void loadBackground() {
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/" +
                        "%E4%B8%83%E5%BD%A9%E8%BF%9E%E8%BF%9E%E7%9C%8B%E8%83%8C%E6%99%AF.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        CatlinkHomeActivity.this.getWindow().getDecorView().setBackground(resource);
                    }
                });
    }

    @Override
    public void onUiMessage(@NonNull Message msg) {
        super.onUiMessage(msg);
        // Code 1000 passes the new tabs into the adapter and redraws the row.
        if (msg.what == 1000) {
            this.tabAdapter.updateTabs(this.tabs);
        }
    }

    @Override
    public void onItemClick(int position) {
        try {
            // position comes from CatTabAdapter, which is bound to this same array after
            // updateTabs. A tab lacking "event" is logged and nothing is started.
            JSONObject tab = this.tabs.getJSONObject(position);

            Intent i = new Intent(this, CatlinkGameActivity.class);
            // CatlinkGameActivity.requestGameData sends this action as its event name.
            i.setAction(tab.getString("event"));
            startActivity(i);
            Log.d("CatlinkHomeActivity", "onItemClick: " + tab.getString("event"));
        } catch (JSONException e) {
            Log.e("CatlinkHomeActivity", "onItemClick: ", e);
        }
    }
}

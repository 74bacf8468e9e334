/*
 * Shows a list of songs fetched from the server and plays the one that is tapped. onResponse fills
 * musicList, and buildMusicList redraws every row from musicList and currentIndex, so any change
 * to those two is shown by calling postListUpdate. Tapping a row starts its audio URL with
 * AudioPlayer, marks the row as current and redraws the list. Leaving the screen stops playback.
 */
package com.bralavan.funpark.instrumentMaster;

import network.HttpClient;

import network.HttpResponse;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;

import app.voice.AudioPlayer;
import utils.ResponseResult;

/**
 * 乐器大师 - 动听音乐列表模块
 * <p>
 * 从服务器拉取动听歌曲列表,点击列表项使用 AudioPlayer 播放对应音频,
 * 并用声波动图高亮当前正在播放的项.
 */
public class InstrumentMasterMusicListActivity extends BaseActivity implements CustomAdapt {

    public final String logTag = "InstrumentMasterMusicListActivity";

    /** 动听音乐列表: [{"name": 歌曲名, "url": 音频地址}, ...] */
    public List<JSONObject> musicList = new ArrayList<>();

    /** 当前正在播放的歌曲索引, -1 表示未播放 */
    public int currentIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrument_master_music_list);

        // The list is drawn only after every entry has been added. If "list" is missing, the
        // exception is logged and nothing is drawn.
        HttpClient.getInstance().request(this, "instrumentMaster", "EnjoyMusic", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(logTag, e.toString());
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                JSONObject data = response.data;
                try {
                    for (int i = 0; i < data.getJSONArray("list").length(); i++) {
                        musicList.add(data.getJSONArray("list").getJSONObject(i));
                    }
                    // postListUpdate posts once more, so the rebuild runs on a later handler turn
                    // than this one.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            postListUpdate();
                        }
                    });
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
    }

    /**
     * 返回按钮点击事件.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 动听音乐列表项点击事件:
     * 通过 AudioPlayer 播放对应 URL 的音频,并把当前播放项记为选中项.
     */
    private void onMusicItemClick(int index, View v) {
        try {
            // currentIndex changes only if the "url" read succeeds, so a row without a URL leaves
            // the previous highlight in place.
            AudioPlayer.play(this, musicList.get(index).getString("url"));
            currentIndex = index;
            postListUpdate();
        } catch (JSONException e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * 在主线程中重建歌曲列表的子视图,当前播放项右侧显示声波动图.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void postListUpdate() {
        // Both the network callback and row clicks route through here, so every rebuild happens
        // through handler.
        handler.post(() -> buildMusicList());
    }

    private void buildMusicList() {
        RelativeLayout listlayout = findViewById(R.id.list_layout);
        // All rows are removed and rebuilt, which moves the highlight to the new currentIndex.
        listlayout.removeAllViews();

        for (int i = 0; i < musicList.size(); i++) {
            try {
                RelativeLayout musicLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams musicLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 68 * screenWidth / 1024);
                // Rows are 68 units tall and stacked by top margin; for i = 3 on a 1024 screen,
                // the row starts 204 px down.
                musicLayoutParams.setMargins(0, 68 * i * screenWidth / 1024, 0, 0);
                musicLayout.setLayoutParams(musicLayoutParams);

                TextView musicName = new TextView(this);
                LinearLayout.LayoutParams musicNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                musicNameParams.setMarginStart(90 * screenWidth / 1024);
                musicName.setLayoutParams(musicNameParams);
                musicName.setGravity(Gravity.CENTER);
                // i + 1 is evaluated as an integer before the string concatenation, so the first
                // row reads "1  " followed by its name.
                musicName.setText(i + 1 + "  " + musicList.get(i).getString("name"));
                musicName.setTextSize(28);
                musicName.setTextColor(Color.parseColor("#ffffff"));
                musicLayout.addView(musicName);

                // The starting value of -1 matches no row, so nothing is highlighted until
                // something is played.
                if (i == currentIndex) {
                    musicLayout.setBackground(getDrawable(R.drawable.item_bg));
                    ImageView frequency = new ImageView(this);
                    LinearLayout.LayoutParams frequencyParams = new LinearLayout.LayoutParams(36 * screenWidth / 1024, 36 * screenWidth / 1024);
                    frequencyParams.setMargins(900 * screenWidth / 1024, 16 * screenWidth / 1024, 0, 0);
                    frequency.setLayoutParams(frequencyParams);
                    Glide.with(this)
                            .load("https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/%E9%9F%B3%E6%B3%A2.gif")
                            .into(frequency);
                    musicLayout.addView(frequency);
                }

                int finalI = i;
                musicLayout.setOnClickListener(v -> onMusicItemClick(finalI,v));
                listlayout.addView(musicLayout);
            } catch (JSONException e) {
                Log.e(logTag, e.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出页面时停止播放.
        AudioPlayer.stop();
    }

    /**
     * Tells AutoSize to treat the screen as 1024 dp wide, matching the /1024 factors in
     * buildMusicList.
     */
    @Override
    public float getSizeInDp() {
        return 1024;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}

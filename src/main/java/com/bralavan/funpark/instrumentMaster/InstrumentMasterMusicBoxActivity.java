/*
 * Runs a music box play screen: it fetches a key set and a song list from the server, preloads the
 * key sounds, and builds a grid of tappable note keys over a keyboard background image. Each
 * song's note strings become a row of tip icon URLs, and a key press advances the song only when
 * that key's image URL equals the next tip URL. Progress lives in currentMusic, tipIndex and
 * currentTips. postTipsUpdate refreshes the tip icons from them, while onKeyTouch and selectMusic
 * change them. A song list overlay picks the song, and another button replaces this screen with
 * the chime screen.
 */
package com.bralavan.funpark.instrumentMaster;

import network.HttpClient;

import network.HttpResponse;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AudioUtils;
import utils.ResponseResult;

/**
 * 乐器大师 - 八音盒模块
 * <p>
 * 点击键盘音符即可演奏；按提示顺序弹对音符时推进演奏进度，
 * 尚未弹到的提示音符以半透明显示。
 */
public class InstrumentMasterMusicBoxActivity extends BaseActivity implements CustomAdapt {

    /**
     * Tag used by every Log.e call in this class.
     */
    public final String logTag = "InstrumentMasterMouthOrganActivity";
    
    /** 音符键盘列表: [{"key": 图片url, "audio": 音频}, ...] */
    public List<JSONObject> keyList = new ArrayList<>();
    /** 歌曲列表: [{"name":..., "keys":[...], "tipsList":[tipUrl...]}, ...] */
    public List<JSONObject> musicList = new ArrayList<>();

    /** 当前选中的歌曲 */
    public int currentMusic = 0;
    /** 当前应当弹出的 tips 索引 */
    public int tipIndex = 0;
    /** 当前歌曲的 tips 数组 */
    public JSONArray currentTips;

    /** 音符键盘所在的布局 */
    public RelativeLayout keysLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrument_master_music_box);

        // The request is asynchronous, so both lists are filled inside onResponse, and views are
        // built only once parsing has finished without an exception.
        HttpClient.getInstance().request(this, "instrumentMaster", "MusicBox", new JSONObject(), new Callback() {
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
                    // Collects the audio of every key so the sounds can be preloaded before the
                    // first tap.
                    List<String> audioList = new ArrayList<>();
                    // Each keysList entry needs both "key" and "audio". If either is missing,
                    // getString throws, the catch below logs it and the rest of parsing stops, so
                    // no key or tip views are built.
                    for (int i = 0; i < data.getJSONArray("keysList").length(); i++) {
                        keyList.add(data.getJSONArray("keysList").getJSONObject(i));
                        audioList.add(data.getJSONArray("keysList").getJSONObject(i).getString("audio"));
                    }
                    AudioUtils.preload(InstrumentMasterMusicBoxActivity.this, audioList);

                    for (int i = 0; i < data.getJSONArray("musicList").length(); i++) {
                        JSONObject music = data.getJSONArray("musicList").getJSONObject(i);
                        JSONArray tipsList = new JSONArray();
                        // Maps each note string of the song to a tip icon URL, with the dotted
                        // forms such as "1 ." getting their own images. A string outside these
                        // cases still adds an entry, so tipsList stays aligned one-to-one with
                        // keys.
                        for (int j = 0; j < music.getJSONArray("keys").length(); j++) {
                            String tipsItem = "";
                            switch (music.getJSONArray("keys").getString(j)) {
                                case "1":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%9F%A0%E6%AA%AC%402x.png";
                                    break;
                                case "2":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%A1%83%E5%AD%90%402x.png";
                                    break;
                                case "3":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%91%A1%E8%90%84%402x.png";
                                    break;
                                case "4":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E9%A6%99%E8%95%89%402x.png";
                                    break;
                                case "5":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%A5%BF%E7%93%9C%402x.png";
                                    break;
                                case "6":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%9D%A8%E6%A1%83%402x.png";
                                    break;
                                case "7":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%93%9D%E8%8E%93%402x.png";
                                    break;
                                case "1 .":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E7%8C%95%E7%8C%B4%E6%A1%83%402x.png";
                                    break;
                                case "2 .":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8A%92%E6%9E%9C%402x.png";
                                    break;
                                case "3 .":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E5%B1%B1%E7%AB%B9%402x.png";
                                    break;
                                case "4 .":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8F%A0%E8%90%9D%402x.png";
                                    break;
                                case "5 .":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8B%B9%E6%9E%9C%402x.png";
                                    break;
                                case "6 .":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%A9%98%E5%AD%90%402x.png";
                                    break;
                                case "7 .":
                                    tipsItem = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8D%89%E8%8E%93%402x.png";
                                    break;
                            }
                            tipsList.put(tipsItem);
                        }
                        // The tip list is stored on the song object itself, which is where
                        // postTipsUpdate reads it back from.
                        music.put("tipsList", tipsList);
                        musicList.add(music);
                    }

                    // addKeyViews runs first inside this posted block, and postTipsUpdate posts
                    // once more, so the tips are drawn after the keys exist.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addKeyViews();
                            postTipsUpdate();
                        }
                    });
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }
            }
        });

        keysLayout = findViewById(R.id.keys_layout);
        // The keyboard image is loaded into a CustomTarget because it becomes the background of a
        // layout, not the content of an ImageView. onLoadCleared leaves the current background in
        // place.
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/%E7%90%B4%E9%94%AE_%E5%85%AB%E9%9F%B3%E7%9B%92%402x.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        keysLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // Listeners are bound at once, so the song list can be opened before the data arrives; it
        // then shows no rows.
        initClickListeners();
    }

    /**
     * 绑定返回、歌曲列表、遮罩和跳转按钮的点击事件。
     */
    public final void initClickListeners() {
        findView(R.id.back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.list).setOnClickListener(this::showMusicList);
        findViewById(R.id.view_mask).setOnClickListener(this::hideMusicList);
        findViewById(R.id.music_box).setOnClickListener(this::openChime);
    }

    /**
     * 返回按钮点击事件。
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 在键盘视图中为每个音符添加图标；按下时高亮并演奏音频。
     */
    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    public final void addKeyViews() {
        for (int i = 0; i < keyList.size(); i++) {
            RelativeLayout keyboardBg = new RelativeLayout(this);
            // Sizes are given in units of a 1024-wide design and scaled by screenWidth/1024.
            // Multiplying before dividing loses less to integer division: at screenWidth 1920, the
            // key is 64*1920/1024 = 120 px wide.
            LinearLayout.LayoutParams keyboardBgParams = new LinearLayout.LayoutParams(64 * screenWidth / 1024, 76 * screenWidth / 1024);
            // Seven keys per row, 84 units apart, with each further row 90 lower and shifted 40 to
            // the right. For i = 8 on a 1024 screen, that is column 1, row 1, left 344+84+40 = 468
            // and top 28+90 = 118.
            keyboardBgParams.setMargins((344 + i % 7 * 84 + 40 * (i / 7)) * screenWidth / 1024, (28 + 90 * (i / 7)) * screenWidth / 1024, 0, 0);
            keyboardBg.setLayoutParams(keyboardBgParams);
            keyboardBg.setBackground(getDrawable(R.drawable.bg_key_normal));

            ImageView key = new ImageView(this);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(60 * screenWidth / 1024, 60 * screenWidth / 1024);
            keyParams.setMargins(2 * screenWidth / 1024, 2 * screenWidth / 1024, 0, 0);
            key.setLayoutParams(keyParams);

            // If the "key" field cannot be read, the icon stays blank, but the key is still added
            // and remains playable.
            try {
                Glide.with(this)
                        .load(keyList.get(i).getString("key"))
                        .into(key);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }

            keyboardBg.addView(key);
            // A copy of the loop variable is made so the lambda can capture it.
            int finalI = i;
            // A touch listener is used instead of a click listener so that press and release can
            // each set the key background. The captured finalI selects the entry in keyList.
            keyboardBg.setOnTouchListener(((v, event)->onKeyTouch(keyboardBg,finalI,v,event)));
            keysLayout.addView(keyboardBg);
        }
    }

    /**
     * 键盘音符触摸事件：
     * 按下高亮 + 播放音频；松开复原。
     * 若按下的音是当前应弹出的 tip 对应的音,则推进到下一个提示音符.
     */
    private boolean onKeyTouch(RelativeLayout layout,int index, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layout.setBackground(getDrawable(R.drawable.bg_key_highlight));
                try {
                    // The note sounds before the tip check, so a press still plays even when the
                    // tip lookup throws, for example while currentTips is still null before the
                    // first refresh.
                    AudioUtils.play(this, keyList.get(index).getString("audio"));

                    // Progress is matched by image URL rather than by position: the pressed key's
                    // "key" URL must equal the tip at tipIndex.
                    if (keyList.get(index).getString("key").equals(currentTips.getString(tipIndex))) {
                        tipIndex++;
                        // After the last tip, tipIndex wraps to 0. A song with 5 tips goes 4 -> 5
                        // -> 0, and every tip turns translucent again.
                        if (tipIndex >= currentTips.length()) {
                            tipIndex = 0;
                        }
                        postTipsUpdate();
                    }
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }
                break;
            case MotionEvent.ACTION_UP:
                layout.setBackground(getDrawable(R.drawable.bg_key_normal));
                break;
        }
        // Returning true consumes ACTION_DOWN, which is needed for the later ACTION_UP to reach
        // this listener and restore the background.
        return true;
    }

    /**
     * 选择一首歌曲作为当前演奏的歌曲,并重置 tips 到第一个音符.
     */
    private void selectMusic(int index, View v) {
        currentMusic = index;
        // Progress restarts at the first tip even when the song already playing is chosen again.
        tipIndex = 0;
        postTipsUpdate();
        hideMusicList(v);
    }

    /**
     * 点击"列表"按钮弹出歌曲列表.
     */
    private void showMusicList(View v) {
        findViewById(R.id.view_music_list).setVisibility(View.VISIBLE);
        RelativeLayout listlayout = findViewById(R.id.list_layout);
        // The rows are rebuilt on every open so the highlighted row follows the current value of
        // currentMusic.
        listlayout.removeAllViews();

        for (int i = 0; i < musicList.size(); i++) {
            try {
                RelativeLayout musicLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams musicLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 54 * screenWidth / 1024);
                // Rows are stacked by top margin, 54 units each; for i = 2 on a 1024 screen, the
                // row starts 108 px down.
                musicLayoutParams.setMargins(0, 54 * i * screenWidth / 1024, 0, 0);
                musicLayout.setLayoutParams(musicLayoutParams);

                TextView musicName = new TextView(this);
                LinearLayout.LayoutParams musicNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                musicNameParams.setMarginStart(32 * screenWidth / 1024);
                musicName.setLayoutParams(musicNameParams);
                musicName.setText(musicList.get(i).getString("name"));
                musicName.setTextColor(Color.parseColor("#1A1A1A"));
                musicName.setTextSize(24);
                musicName.setGravity(Gravity.CENTER);
                musicLayout.addView(musicName);

                // Only the row at currentMusic gets the grey background and the marker icon.
                if (i == currentMusic) {
                    musicLayout.setBackgroundColor(Color.parseColor("#EFF2F5"));
                    ImageView playing = new ImageView(this);
                    LinearLayout.LayoutParams playingParams = new LinearLayout.LayoutParams(32 * screenWidth / 1024, 32 * screenWidth / 1024);
                    playingParams.setMargins(576 * screenWidth / 1024, 11 * screenWidth / 1024, 0, 0);
                    playing.setLayoutParams(playingParams);
                    try {
                        Glide.with(this)
                                .load("https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/right-f.png")
                                .into(playing);
                    } catch (Exception e) {
                        Log.e(logTag, e.toString());
                    }
                    musicLayout.addView(playing);
                }

                int finalI = i;
                // Tapping a row selects that song and closes the overlay.
                musicLayout.setOnClickListener(view -> selectMusic(finalI, view));
                listlayout.addView(musicLayout);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击遮罩关闭歌曲列表.
     */
    private void hideMusicList(View v) {
        // The rows inside list_layout stay as they are until the next showMusicList rebuilds them.
        findViewById(R.id.view_music_list).setVisibility(View.INVISIBLE);
    }

    /**
     * 跳转到 InstrumentMasterChimeActivity 并关闭当前页面.
     */
    private void openChime(View v) {
        Intent intent = new Intent(this, InstrumentMasterChimeActivity.class);
        startActivity(intent);
        // Finishing here means back navigation from the chime screen does not return to this one.
        finish();
    }

    /**
     * 在主线程刷新 notes / tips 显示.
     */
    public final void postTipsUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                RelativeLayout layout = findViewById(R.id.notes_layout);
                // Every refresh clears and redraws all tip icons, so their opacity always reflects
                // the current tipIndex.
                layout.removeAllViews();

                try {
                    // currentTips is reassigned from the current song on each refresh, and
                    // onKeyTouch compares against this array.
                    currentTips = musicList.get(currentMusic).getJSONArray("tipsList");
                    for (int i = 0; i < currentTips.length(); i++) {
                        ImageView tipIcon = new ImageView(InstrumentMasterMusicBoxActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60 * screenWidth / 1024, 60 * screenWidth / 1024);
                        // Fourteen tips per row, 70 units apart; i = 15 on a 1024 screen lands at
                        // left 20+70 = 90 and top 20+70 = 90.
                        params.setMargins((20 + 70 * (i % 14)) * screenWidth / 1024, (20 + 70 * (i / 14)) * screenWidth / 1024, 0, 30 * screenWidth / 1024);
                        tipIcon.setLayoutParams(params);
                        try {
                            Glide.with(InstrumentMasterMusicBoxActivity.this)
                                    .load(currentTips.getString(i))
                                    .into(tipIcon);
                        } catch (Exception e) {
                            Log.e(logTag, e.toString());
                        }
                        // Tips at or after tipIndex are drawn half transparent, so only the tips
                        // already played are opaque; when tipIndex is 0, all of them are dimmed.
                        if (i >= tipIndex) {
                            tipIcon.setAlpha(0.5f);
                        }
                        layout.addView(tipIcon);
                    }
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }

                // Has its own try so the title is still attempted even if building the tips
                // failed.
                try {
                    TextView tv = findViewById(R.id.title);
                    tv.setText("｜正在演奏：" + musicList.get(currentMusic).getString("name"));
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }
            }
        });
    }

    /**
     * Tells AutoSize to treat the screen as 1024 dp wide, matching the /1024 scaling used for
     * every size in this class.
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

/*
 * Runs a color-keyed piano game. On creation it sends a StartGame event through BotRequest, stores
 * each entry of the returned tabsList in tabs, and then messages the handler, which builds a
 * four-column grid of tab tiles. Tapping a tile makes its tab the selected one through selectTab,
 * which moves the highlight frame in tabIcons. Each of the eight keyboard keys swaps between a
 * normal and a pressed image on touch, and on press it plays the audio at its fixed index, 0 to 7,
 * in the selected tab's audiosList. selectedTab indexes both tabs and tabIcons, so those two lists
 * must stay in the same order.
 */
package com.bralavan.funpark.beautifulNote;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;
import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.CallbackListener;

import org.json.JSONObject;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * 类说明: 游戏界面
 */
public class BeautifulNoteGameActivity extends BaseActivity {
    public final String logTag = "BeautifulNoteGameActivity";

    /**
     * Device width in pixels. buildTabGrid scales every size and margin from a 640-pixel-wide
     * design by multiplying by this value and dividing by 640.
     */
    public int screenWidth;
    /**
     * Tab data from the StartGame response, one JSONObject per grid tile. Each entry is read for
     * its image and audiosList. onResponse replaces the whole list rather than editing it.
     */
    public List<JSONObject> tabs = new ArrayList<>();
    /**
     * Index of the highlighted tab, starting at 0. playNote reads tabs at this index, and
     * selectTab resets the tabIcons entry at this index, so it must be valid for both lists once
     * the grid exists.
     */
    public int selectedTab = 0;
    /**
     * Highlight frames created by buildTabGrid, in the same order as tabs, so tabIcons.get(i)
     * belongs to tabs.get(i).
     */
    public List<ImageView> tabIcons = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the activity. Any message sent to it,
     * whatever its content, runs buildTabGrid on that looper, whichever thread sent the message.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            buildTabGrid();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_beautiful_note_game);
        // Read before the request is sent, so the value is already set when the grid is laid out
        // from the response.
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Requests the game data. The tab grid is built only from onResponse, while the rest of
        // this method sets up the views that need just the layout.
        BotRequest.getInstance().sendEvent(BeautifulNoteGameActivity.this, "beautifulNotes", "StartGame", new JSONObject(), new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult botResult) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged. tabs stays empty, no grid is built, and key
                // presses find no tab to play from.
                Log.e(logTag, e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult botResult) {
                // A null extraData, a missing tabsList or a non-object entry throws into the catch
                // below. That catch logs the error and skips the message, so the grid is not
                // built, and any entries added before the failure stay in tabs.
                JSONObject data = botResult.extraData;
                try {
                    // 加载数据
                    tabs = new ArrayList<>();
                    for(int i = 0; i < data.getJSONArray("tabsList").length(); i ++) {
                        tabs.add(data.getJSONArray("tabsList").getJSONObject(i));
                    }

                    // 加载完成，并准备渲染
                    Message message = new Message();
                    // The message carries no data; its arrival alone tells the handler that tabs
                    // is filled.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }
            }
        });

        //滚动视图 背景
        ScrollView scrollView = findViewById(R.id.home_page);
        // Loads through a custom target because the ScrollView takes the image through
        // setBackground, not as an ImageView source.
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/819b7cc1-984f-7388-3a0d-925e357c3e41/%E5%AE%87%E5%AE%99.png")
        .into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                scrollView.setBackground(resource);
            }
        });

        //相对布局 琴键背景
        RelativeLayout keyboardBg = findViewById(R.id.keyboard_bg);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E6%8C%89%E9%94%AE%E7%9B%98%402x.png")
        .into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                keyboardBg.setBackground(resource);
            }

        });

        // 图片 返回按钮
        ImageView btnBack = findViewById(R.id.btn_back);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/btn_back%402x.png")
        .into(btnBack);
        btnBack.setOnClickListener(this::onBackClick);

        // 初始化琴键事件
        setupKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        VoicePlaybackManager.resume();
    }
    @Override
    public void onResume() {
        super.onResume();
        VoicePlaybackManager.pause();
    }

    /**
     * Grid tiles call this with their position in tabs; the clicked view is not used.
     */
    private void onTabClick(int page, View _btn) {
        selectTab(page);
    }

    /**
     * ACTION_DOWN shows the pressed image and plays note 0 of the selected tab, and ACTION_UP
     * restores the normal image. Returning true for every action, including those neither branch
     * handles, keeps this view receiving the rest of the gesture, which is how the ACTION_UP that
     * restores the image reaches it.
     */
    private boolean onRedKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 抬起琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%BA%A2%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%BA%A2%E9%94%AE_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(0);
            return true;
        }
        return true;
    }
    /**
     * Same press and release pattern as the red key, playing note 1.
     */
    private boolean onOrangeKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 抬起琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E6%A9%99%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E6%A9%99%E9%94%AE_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(1);
        }
        return true;
    }
    /**
     * Same pattern, playing note 2.
     */
    private boolean onYellowKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%BB%84%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%BB%84%E9%94%AE_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(2);
        }
        return true;
    }
    /**
     * Same pattern, playing note 3.
     */
    private boolean onYellowGreenKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 抬起琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%BB%84%E7%BB%BF%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%BB%84%E7%BB%BF%E9%94%AE_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(3);
        }
        return true;
    }
    /**
     * Same pattern, playing note 4.
     */
    private boolean onGreenKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 抬起琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%BB%BF%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%BB%BF%E9%94%AE_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(4);
        }
        return true;
    }
    /**
     * Same pattern, playing note 5.
     */
    private boolean onCyanKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 抬起琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%9D%92%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%9D%92%E9%94%AE_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(5);
        }
        return true;
    }
    /**
     * Same pattern, playing note 6.
     */
    private boolean onBlueKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 抬起琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E8%93%9D%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E8%93%9D%E9%94%AE_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(6);
        }
        return true;
    }
    /**
     * Same pattern, playing note 7, the last index used by the keyboard.
     */
    private boolean onPurpleKeyTouch(ImageView img, View _btn, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // 抬起琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%B4%AB%E8%89%B2_%E5%B8%B8%E8%A7%84%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            return true;
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下琴键
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%B4%AB%E8%89%B2_%E6%8C%89%E4%B8%8B%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            playNote(7);
        }
        return true;
    }

    private void onBackClick(View btn) {
        this.finish();
    }

    /**
     * Resets the previously selected frame to the normal image, highlights the frame at page, then
     * records page. Both lookups throw IndexOutOfBoundsException for an index outside tabIcons,
     * which is why buildTabGrid calls this only when tiles exist. For example, with tab 2
     * selected, selectTab(5) unhighlights frame 2, highlights frame 5, and later notes come from
     * tabs.get(5).
     */
    public final void selectTab(Integer page) {
        ImageView lastSelect = tabIcons.get(selectedTab);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/categery_nor%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(lastSelect);

        ImageView currentSelect = tabIcons.get(page);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/categery_pre%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(currentSelect);

        selectedTab = page;
    }

    /**
     * Adds two stacked views per tab to the cat_box container: a frame kept in tabIcons, and on
     * top of it the tab's own image, which takes clicks. Tile i goes in column i % 4 and row i /
     * 4.
     */
    public final void buildTabGrid() {
        RelativeLayout gridbox = findViewById(R.id.cat_box);
        for(int i = 0; i < tabs.size(); i ++) {
            ImageView choose = new ImageView(this);
            // Example at screenWidth = 1280: tiles are 116x124 px, columns 124 px apart, rows 132
            // px apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(58 * screenWidth / 640, 62 * screenWidth / 640);
            // Example at screenWidth = 1280 for i = 5: column 1 and row 1 give a left margin of (4
            // + 62) * 1280 / 640 = 132 and a top margin of 66 * 1280 / 640 = 132. Multiplying
            // before dividing by 640 keeps integer division from truncating the factor.
            params.setMargins(
                (4 + 62 * (i % 4)) * screenWidth / 640,
                (66 * (i / 4)) * screenWidth / 640,
                0,
                0
            );
            choose.setLayoutParams(params);
            Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/categery_nor%402x.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(choose);
            // Added in loop order so that tabIcons indexes match tabs indexes.
            tabIcons.add(choose);
            gridbox.addView(choose);

            ImageView catBtn = new ImageView(this);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(58 * screenWidth / 640, 62 * screenWidth / 640);
            // Uses the same margins as the frame so the image sits exactly over it. Because it is
            // added after the frame, it is drawn above the frame and gets the clicks.
            btnParams.setMargins(
                (4 + 62 * (i % 4)) * screenWidth / 640,
                (66 * (i / 4)) * screenWidth / 640,
                0,
                0
            );
            catBtn.setLayoutParams(btnParams);
            // A tab without an image string throws here and is only logged. The tile then shows
            // just its frame, and its click listener is still attached.
            try {
                Glide.with(this).load(tabs.get(i).getString("image")).into(catBtn);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
            // Copied into an effectively final local so the lambda captures this iteration's
            // index.
            int finalI = i;
            catBtn.setOnClickListener(v -> onTabClick(finalI, v));
            gridbox.addView(catBtn);
        }
        // Highlights the first tab once the grid exists; an empty tabs list has none to highlight.
        if (!tabIcons.isEmpty()) {
            selectTab(0);
        }
    }

    /**
     * Wires the eight key views to handlers that play indices 0 (red) through 7 (purple), each key
     * starting on its normal image. Each lambda passes its own ImageView so the handler can swap
     * that key's image. The lint warning is suppressed because these touch listeners do not call
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupKeyboard() {
        ImageView btnPianoRed = findViewById(R.id.btn_piano_red);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%BA%A2%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoRed);
        btnPianoRed.setOnTouchListener((v, event) -> onRedKeyTouch(btnPianoRed, v, event));

        ImageView btnPianoOrange = findViewById(R.id.btn_piano_orange);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E6%A9%99%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoOrange);
        btnPianoOrange.setOnTouchListener((v, event) -> onOrangeKeyTouch(btnPianoOrange, v, event));

        ImageView btnPianoYellow = findViewById(R.id.btn_piano_yellow);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%BB%84%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoYellow);
        btnPianoYellow.setOnTouchListener((v, event) -> onYellowKeyTouch(btnPianoYellow, v, event));

        ImageView btnPianoYellowGreen = findViewById(R.id.btn_piano_yellowGreen);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%BB%84%E7%BB%BF%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoYellowGreen);
        btnPianoYellowGreen.setOnTouchListener((v, event) -> onYellowGreenKeyTouch(btnPianoYellowGreen, v, event));

        ImageView btnPianoGreen = findViewById(R.id.btn_piano_green);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%BB%BF%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoGreen);
        btnPianoGreen.setOnTouchListener((v, event) -> onGreenKeyTouch(btnPianoGreen, v, event));

        ImageView btnPianoCyan = findViewById(R.id.btn_piano_cyan);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E9%9D%92%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoCyan);
        btnPianoCyan.setOnTouchListener((v, event) -> onCyanKeyTouch(btnPianoCyan, v, event));

        ImageView btnPianoBlue = findViewById(R.id.btn_piano_blue);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E8%93%9D%E9%94%AE_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoBlue);
        btnPianoBlue.setOnTouchListener((v, event) -> onBlueKeyTouch(btnPianoBlue, v, event));

        ImageView btnPianoPurple = findViewById(R.id.btn_piano_purple);
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/a347a0a3-2dc9-7b6a-09ac-29d1b9e628c8/%E7%B4%AB%E8%89%B2_%E5%B8%B8%E8%A7%84%402x.png")
        .diskCacheStrategy(DiskCacheStrategy.ALL).into(btnPianoPurple);
        btnPianoPurple.setOnTouchListener((v, event) -> onPurpleKeyTouch(btnPianoPurple, v, event));
    }

    /**
     * Plays entry note of the selected tab's audiosList. Before tabs is loaded, or when the list
     * has fewer than note + 1 entries, the lookup throws and is only logged, so the press makes no
     * sound. For example, with tab 3 selected, the yellow key plays entry 2 of tabs.get(3)'s
     * audiosList.
     */
    public final void playNote(Integer note) {
        try {
            SoundPlayer.play(this, tabs.get(selectedTab).getJSONArray("audiosList").getString(note));
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }
}

/*
 * Shows a chime-style instrument screen. It fetches key and song data from the server and draws
 * tappable key images over a background, playing each key's audio on touch. The selected song
 * appears as a row of tip images that become opaque as the player hits them in order. onCreate
 * sends the request, and its callback fills keysData and musicData before posting drawKeys and
 * refreshTips. selectedIndex, tipsList and tipProgress are shared: refreshTips reloads tipsList
 * from the selected song, onKeyTouch advances tipProgress against it, and selectMusic resets it.
 */
package com.bralavan.funpark.instrumentMaster;

import network.HttpClient;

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

import network.HttpResponse;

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

import utils.ResponseResult;
import utils.AudioUtils;

public class InstrumentMasterChimeActivity extends BaseActivity implements CustomAdapt {

    public final String tag = "InstrumentMasterMouthOrganActivity";
    /**
     * Key entries in server order. A key's index here is both its slot in drawKeys' position table
     * and the index its touch listener captures. Each entry is read for its "key" image and
     * "audio" strings.
     */
    public List<JSONObject> keysData = new ArrayList<>();
    /**
     * Song objects from the server, each given an added "tipsList" array of image URLs in
     * onResponse; selectedIndex indexes this list.
     */
    public List<JSONObject> musicData = new ArrayList<>();
    public RelativeLayout keysLayout;
    public int selectedIndex = 0;
    /**
     * Tip images of the selected song, assigned by refreshTips; it stays null until refreshTips'
     * posted task first runs.
     */
    public JSONArray tipsList;
    /**
     * Index into tipsList of the next tip to hit. It runs from 0 to length - 1 and wraps back to 0
     * after the last tip.
     */
    public int tipProgress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ins_master_chime);

        // The callback builds both lists first and only then hands view work to handler, because
        // drawKeys and refreshTips read those lists.
        HttpClient.getInstance().request(this, "instrumentMaster", "Chime", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, e.toString());
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                JSONObject res = response.data;
                try {
                    List<String> list = new ArrayList<String>();
                    // keysData and the audio list are filled in the same order, so the preload
                    // list holds one audio entry per key.
                    for(int i=0;i<res.getJSONArray("keysList").length();i++) {
                        keysData.add(res.getJSONArray("keysList").getJSONObject(i));
                        list.add(res.getJSONArray("keysList").getJSONObject(i).getString("audio"));
                    }
                    AudioUtils.preload(InstrumentMasterChimeActivity.this,list);
                    for(int i=0;i<res.getJSONArray("musicList").length();i++) {
                        JSONObject music = res.getJSONArray("musicList").getJSONObject(i);
                        // A fresh array for each song, attached to that song as "tipsList". It is
                        // a local, separate from the field of the same name, which refreshTips
                        // later points at it.
                        JSONArray tipsList = new JSONArray();
                        for(int j=0;j<music.getJSONArray("keys").length();j++) {
                            String image = "";
                            // Maps each note token of the song to a tip image, and tokens ending
                            // in " ." get images of their own apart from the plain digits. A token
                            // matching no case leaves image as the empty string, which is still
                            // added, so tip positions stay aligned with the song's tokens.
                            switch (music.getJSONArray("keys").getString(j)) {
                                case "7 .":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8D%89%E8%8E%93%402x.png";
                                    break;
                                case "6 .":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%A9%98%E5%AD%90%402x.png";
                                    break;
                                case "5 .":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8B%B9%E6%9E%9C%402x.png";
                                    break;
                                case "4 .":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8F%A0%E8%90%9D%402x.png";
                                    break;
                                case "3 .":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E5%B1%B1%E7%AB%B9%402x.png";
                                    break;
                                case "2 .":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8A%92%E6%9E%9C%402x.png";
                                    break;
                                case "1 .":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E7%8C%95%E7%8C%B4%E6%A1%83%402x.png";
                                    break;
                                case "7":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%93%9D%E8%8E%93%402x.png";
                                    break;
                                case "6":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%9D%A8%E6%A1%83%402x.png";
                                    break;
                                case "5":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%A5%BF%E7%93%9C%402x.png";
                                    break;
                                case "4":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E9%A6%99%E8%95%89%402x.png";
                                    break;
                                case "3":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%91%A1%E8%90%84%402x.png";
                                    break;
                                case "2":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%A1%83%E5%AD%90%402x.png";
                                    break;
                                case "1":
                                    image = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%9F%A0%E6%AA%AC%402x.png";
                                    break;
                            }
                            tipsList.put(image);
                        }
                        music.put("tipsList",tipsList);
                        musicData.add(music);
                    }

                    // selectedIndex starts at 0, so the first drawing shows the first song's tips.
                    handler.post(() -> onDataReady());

                } catch (Exception e) {
                    // A missing field or wrong type stops the parse before the post, so nothing is
                    // drawn, and the lists keep whatever entries were added before the failure.
                    Log.e(tag,e.toString());
                }
            }

            private void onDataReady() {
                drawKeys();
                refreshTips();
            }
        });
        // Assigned here, after the request is sent. drawKeys adds its key views to this layout,
        // and the Glide target below paints its background.
        keysLayout = findViewById(R.id.keys_layout);
        // A custom target is used so the image becomes the key layout's background rather than an
        // ImageView's content.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/9421c300-7aa0-8d2f-1047-bdd36d8740e4/img_%E7%BC%96%E9%92%9F%E6%9F%B1%E5%AD%90%402x.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable image, @Nullable Transition<? super Drawable> transition) {
                keysLayout.setBackground(image);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        bindClicks();
    }

    /**
     * Together with getSizeInDp, this tells the AndroidAutoSize library to scale this screen by
     * width against a 1024-unit design. That is the same base the manual screenWidth / 1024 math
     * in this class uses.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 1024;
    }

    public final void bindClicks() {
        this.findView(R.id.btn_back).setOnClickListener(this::onBackClick);

        findViewById(R.id.music_btn).setOnClickListener(this::showMusicList);

        findViewById(R.id.close_btn).setOnClickListener(this::hideMusicList);

        findViewById(R.id.organ_btn).setOnClickListener(this::openMouthOrgan);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Rebuilds the song picker from scratch each time it opens, so the highlight follows the
     * current selectedIndex. Rows are stacked by top margin rather than by a vertical layout.
     */
    private void showMusicList(View v) {
        findViewById(R.id.select_bg).setVisibility(View.VISIBLE);
        RelativeLayout list = findViewById(R.id.music_list);
        list.removeAllViews();
        for (int i=0;i<musicData.size();i++) {
            try {
                RelativeLayout row = new RelativeLayout(this);
                // Each row is 54 design units high, scaled by screenWidth / 1024. With screenWidth
                // 2048 a row is 108 px tall, and row 2 starts 2 * 54 * 2048 / 1024 = 216 px down.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 54 / 1024);
                params.setMargins(0, i * 54 * screenWidth / 1024, 0, 0);
                row.setLayoutParams(params);

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textParams.setMarginStart(screenWidth * 32 / 1024);
                textView.setLayoutParams(textParams);
                textView.setText(musicData.get(i).getString("name"));
                textView.setTextColor(Color.parseColor("#1A1A1A"));
                textView.setTextSize(24);
                textView.setGravity(Gravity.CENTER);
                row.addView(textView);

                // Only the selected row gets the tinted background and the icon. The icon is
                // placed 576 units in and 11 down, which puts the 32-unit icon midway in the
                // 54-unit row (11 + 32 + 11).
                if (i == selectedIndex) {
                    row.setBackgroundColor(Color.parseColor("#EFF2F5"));
                    ImageView icon = new ImageView(this);
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(32 * screenWidth / 1024, 32 * screenWidth / 1024);
                    iconParams.setMargins(576 * screenWidth / 1024, 11 * screenWidth / 1024, 0, 0);
                    icon.setLayoutParams(iconParams);
                    try {
                        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/right-f.png").into(icon);
                    } catch (Exception e) {
                        Log.e(tag,e.toString());
                    }
                    row.addView(icon);
                }

                final int index = i;
                // index is copied to a final local so each lambda keeps its own row number.
                row.setOnClickListener((view) -> selectMusic(index, view));

                list.addView(row);
            } catch (JSONException e) {
                // A song without a "name" skips only its own row. Later rows still use i for their
                // top margin, so a gap is left where the skipped row would be.
                e.printStackTrace();
            }
        }
    }

    private void hideMusicList(View v) {
        findViewById(R.id.select_bg).setVisibility(View.INVISIBLE);
    }

    /**
     * Progress restarts at the first tip before the redraw, so tipProgress never points past the
     * new song's tips.
     */
    private void selectMusic(int index, View v) {
        selectedIndex = index;
        tipProgress = 0;
        refreshTips();
        hideMusicList(v);
    }

    /**
     * This screen finishes after starting the other instrument, so Back from there does not return
     * here.
     */
    private void openMouthOrgan(View v) {
        startActivity(new Intent(this,InstrumentMasterMouthOrganActivity.class));
        finish();
    }

    // Key sizes and positions are given in design pixels of a 1024-wide layout.
    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    public final void drawKeys() {
       // Adds one ImageView per key to keysLayout, positioned by margins. The layout is not
       // cleared first, so each call adds another set.
       for(int i=0;i<keysData.size();i++) {
            ImageView imageView = new ImageView(this);
            int width = 48;
            int height = 48;
            int pdTop = 10;
            int pdLeft = 79;
            // Index 0 and any index above 12 keep the default 48-unit size at left 79, top 10, so
            // a fourteenth key or later would sit on top of key 0.
            switch (i) {
                case 1:
                    width = height = 48;
                    pdTop = 14;
                    pdLeft = 173;
                    break;
                case 2:
                    width = height = 60;
                    pdTop = 14;
                    pdLeft = 273;
                    break;
                case 3:
                    width = height = 72;
                    pdTop = 12;
                    pdLeft = 382;
                    break;
                case 4:
                    width = height = 72;
                    pdTop = 12;
                    pdLeft = 507;
                    break;
                case 5:
                    width = height = 80;
                    pdTop = 10;
                    pdLeft = 633;
                    break;
                case 6:
                    width = height = 88;
                    pdTop = 14;
                    pdLeft = 768;
                    break;
                case 7:
                    width = height = 60;
                    pdTop = 126;
                    pdLeft = 74;
                    break;
                case 8:
                    width = height = 64;
                    pdTop = 130;
                    pdLeft = 199;
                    break;
                case 9:
                    width = height = 72;
                    pdTop = 130;
                    pdLeft = 332;
                    break;
                case 10:
                    width = height = 80;
                    pdTop = 130;
                    pdLeft = 470;
                    break;
                case 11:
                    width = height = 80;
                    pdTop = 136;
                    pdLeft = 619;
                    break;
                case 12:
                    width = height = 86;
                    pdTop = 138;
                    pdLeft = 775;
                    break;
            }
            // Multiplying before dividing by 1024 truncates only once. With screenWidth 1280, key
            // 5 is 80 * 1280 / 1024 = 100 px wide, and its left margin is 633 * 1280 / 1024 = 791
            // px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * screenWidth / 1024, height * screenWidth / 1024);
            params.setMargins(pdLeft * screenWidth / 1024, pdTop * screenWidth / 1024, 0, 0);
            imageView.setLayoutParams(params);
           try {
               Glide.with(this).load(keysData.get(i).getString("key")).into(imageView);
           } catch (Exception e) {
               Log.e(tag,e.toString());
           }
            int finalI = i;
            // The listener returns true whatever onKeyTouch reports, so the view consumes every
            // event of the gesture. onKeyTouch only acts on ACTION_DOWN.
            imageView.setOnTouchListener((view, motionEvent) -> {
               onKeyTouch(finalI, view, motionEvent);
               return true;
            });
            keysLayout.addView(imageView);
       }
    }

    /**
     * Plays the key's audio on every press, but advances tipProgress only when the key's image
     * string equals the current tip's string, so a wrong key sounds without moving progress. For a
     * three-tip song at progress 2, a correct press makes it 3, which wraps to 0, and the redraw
     * dims every tip again. Any exception is logged and the rest of that press is skipped.
     */
    private boolean onKeyTouch(int index,View view,MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                AudioUtils.play(InstrumentMasterChimeActivity.this,keysData.get(index).getString("audio"));

                if(keysData.get(index).getString("key").equals(tipsList.getString(tipProgress))) {
                    tipProgress++;
                    if(tipProgress >= tipsList.length()) tipProgress = 0;
                    refreshTips();
                }
            } catch (Exception e) {
                Log.e(tag,e.toString());
            }
        }
        return true;
    }

    /**
     * Posted through handler, so both the touch path and the network callback can call it. Each
     * run drops all tip views, reassigns the tipsList field from the selected song and draws every
     * tip again.
     */
    public final void refreshTips() {
        handler.post(() -> {
            RelativeLayout tips = findViewById(R.id.tips_layout);
            tips.removeAllViews();
            try {
                tipsList = musicData.get(selectedIndex).getJSONArray("tipsList");
                for(int i=0;i<tipsList.length();i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60 * screenWidth / 1024, 60 * screenWidth / 1024);
                    // Tips wrap at 14 per row on a 70-unit pitch with a 20-unit inset. Tip 15
                    // lands in column 1, row 1, at left and top 1 * 70 + 20 = 90 units.
                    params.setMargins(((i % 14) * 70 + 20) * screenWidth / 1024,((i / 14) * 70 + 20) * screenWidth / 1024, 0, 30 * screenWidth / 1024);
                    imageView.setLayoutParams(params);
                    try {
                        Glide.with(this).load(tipsList.getString(i)).into(imageView);
                    } catch (Exception e) {
                        Log.e(tag,e.toString());
                    }
                    // Tips from tipProgress onward are half transparent, and tips already played
                    // stay fully opaque.
                    if(i >= tipProgress) {
                        imageView.setAlpha(0.5f);
                    }
                    tips.addView(imageView);
                }
            } catch (Exception e) {
                Log.e(tag,e.toString());
            }
            // The title is a fixed label followed by the selected song's name. Its failure is
            // caught separately, so the tips drawn above are kept.
            try {
                ((TextView)findViewById(R.id.title)).setText("｜正在演奏：" + musicData.get(selectedIndex).getString("name"));
            } catch (Exception e) {
                Log.e(tag,e.toString());
            }
        });
    }
}

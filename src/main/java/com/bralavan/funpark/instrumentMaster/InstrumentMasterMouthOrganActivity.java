/*
 * Builds a mouth-organ practice screen: one request fetches the playable keys and a list of
 * pieces, the keys become touchable buttons that play their audio, and the selected piece's notes
 * are shown as a grid of tip images. The response callback fills keyList and musicList, then posts
 * addKeyViews and scheduleTipsUpdate. The shared fields selectedIndex and tipIndex decide which
 * piece is shown and how far the player has got. Pressing the key whose "key" value equals the
 * current tip advances tipIndex and redraws the tips, and picking a piece from the overlay list
 * resets that progress.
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

import utils.ResponseResult;
import utils.AudioUtils;

public class InstrumentMasterMouthOrganActivity extends BaseActivity implements CustomAdapt {

    /**
     * Log tag used by every error handler in this activity.
     */
    public final String tag = "InstrumentMasterMouthOrganActivity";
    public RelativeLayout keysLayout;
    /**
     * Key objects in response order. A key's position sets its horizontal slot on the keyboard,
     * and each object must carry a "key" image source and an "audio" source.
     */
    public List<JSONObject> keyList = new ArrayList<>();
    /**
     * Pieces from the response, each given a "tipsList" array of image sources before it is added.
     */
    public List<JSONObject> musicList = new ArrayList<>();
    /**
     * Index into musicList of the piece being shown; it starts at the first piece.
     */
    public int selectedIndex = 0;
    /**
     * Position in tips of the next expected key; tips before it are drawn at full opacity.
     */
    public int tipIndex = 0;
    /**
     * Reassigned on every updateTipsView call and null until the first redraw, so a key press
     * before then throws inside the touch handler's try and is only logged.
     */
    public JSONArray tips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrument_master_mouth_organ);

        // Sends an empty JSON body. Nothing is drawn until the callback's posted notifyDataLoaded
        // runs.
        HttpClient.getInstance().request(this, "instrumentMaster", "MouthOrgan", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call c, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call c, HttpResponse response) {
                JSONObject data = response.data;
                try {
                    // Audio sources are gathered in keyList order so that all sounds are preloaded
                    // before any key view exists.
                    List<String> srcList = new ArrayList<>();
                    for (int i = 0; i < data.getJSONArray("keysList").length(); i++) {
                        keyList.add(data.getJSONArray("keysList").getJSONObject(i));
                        srcList.add(data.getJSONArray("keysList").getJSONObject(i).getString("audio"));
                    }
                    AudioUtils.preload(InstrumentMasterMouthOrganActivity.this, srcList);
                    for (int i = 0; i < data.getJSONArray("musicList").length(); i++) {
                        JSONObject music = data.getJSONArray("musicList").getJSONObject(i);
                        JSONArray tipsList = new JSONArray();
                        for (int j = 0; j < music.getJSONArray("keys").length(); j++) {
                            // Maps each note of the score to the image of the key to press
                            String src = "";
                            switch (music.getJSONArray("keys").getString(j)) {
                                case "1":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%9F%A0%E6%AA%AC%402x.png";
                                    break;
                                case "2":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%A1%83%E5%AD%90%402x.png";
                                    break;
                                case "3":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%91%A1%E8%90%84%402x.png";
                                    break;
                                case "4":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E9%A6%99%E8%95%89%402x.png";
                                    break;
                                case "5":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%A5%BF%E7%93%9C%402x.png";
                                    break;
                                case "6":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%9D%A8%E6%A1%83%402x.png";
                                    break;
                                case "7":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%93%9D%E8%8E%93%402x.png";
                                    break;
                                case "1 .":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E7%8C%95%E7%8C%B4%E6%A1%83%402x.png";
                                    break;
                                case "2 .":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8A%92%E6%9E%9C%402x.png";
                                    break;
                                case "3 .":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E5%B1%B1%E7%AB%B9%402x.png";
                                    break;
                                case "4 .":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8F%A0%E8%90%9D%402x.png";
                                    break;
                                case "5 .":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8B%B9%E6%9E%9C%402x.png";
                                    break;
                                case "6 .":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E6%A9%98%E5%AD%90%402x.png";
                                    break;
                                case "7 .":
                                    src = "https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/btn_%E8%8D%89%E8%8E%93%402x.png";
                                    break;
                            }
                            // A note that matches no case still adds an entry, so tip positions
                            // stay aligned with the piece's notes.
                            tipsList.put(src);
                        }
                        music.put("tipsList", tipsList);
                        musicList.add(music);
                    }
                    // Drawing is posted through the inherited handler rather than done inside the
                    // callback, because it creates and adds views.
                    handler.post(() -> notifyDataLoaded());
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                // On a network failure the screen is left without keys or tips.
                Log.e(tag, e.toString());
            }

            // Keys are built once here, and the tips are drawn for selectedIndex 0.
            private void notifyDataLoaded() {
                addKeyViews();
                scheduleTipsUpdate();
            }
        });

        // addKeyViews adds its key views into this layout, so it has to be assigned before that
        // method runs.
        keysLayout = findViewById(R.id.keyboard);
        // The keyboard image is loaded asynchronously and applied as the layout's background
        // rather than into an ImageView.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/%E7%90%B4%E9%94%AE_%E5%8F%A3%E7%90%B4%402x.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                keysLayout.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        this.initClickListeners();
    }

    /**
     * The shadow behind the music list dismisses the overlay without changing the selection.
     */
    public final void initClickListeners() {
        findView(R.id.back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.select_music).setOnClickListener(this::showMusicList);
        findViewById(R.id.music_list_shadow).setOnClickListener(this::hideMusicList);
        findViewById(R.id.go_to_music_box).setOnClickListener(this::openMusicBox);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Choosing a piece restarts progress at its first note, redraws the tips, then hides the
     * overlay.
     */
    private void onMusicSelected(int index, View view) {
        selectedIndex = index;
        tipIndex = 0;
        scheduleTipsUpdate();
        findViewById(R.id.music_list_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * The list is rebuilt on every open so the highlight and check mark follow selectedIndex;
     * removeAllViews keeps rows from piling up.
     */
    private void showMusicList(View view) {
        findViewById(R.id.music_list_layout).setVisibility(View.VISIBLE);
        RelativeLayout listLayout = findViewById(R.id.music_list);
        listLayout.removeAllViews();
        for (int i = 0; i < musicList.size(); i++) {
            try {
                // Sizes are given for a 1024 wide design and scaled to the screen width
                RelativeLayout item = new RelativeLayout(InstrumentMasterMouthOrganActivity.this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 54 * screenWidth / 1024);
                // Rows are stacked by top margin, and multiplying before dividing keeps integer
                // precision. With screenWidth 2048 a row is 108 tall and the third row (i = 2)
                // starts at 216.
                layoutParams.setMargins(0, 54 * i * screenWidth / 1024, 0, 0);
                item.setLayoutParams(layoutParams);
                TextView name = new TextView(InstrumentMasterMouthOrganActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMarginStart(32 * screenWidth / 1024);
                name.setLayoutParams(params);
                name.setText(musicList.get(i).getString("name"));
                name.setTextColor(Color.parseColor("#1A1A1A"));
                name.setTextSize(24);
                name.setGravity(Gravity.CENTER);
                item.addView(name);
                // Only the selected row gets the grey background and the check mark.
                if (i == selectedIndex) {
                    item.setBackgroundColor(Color.parseColor("#EFF2F5"));
                    ImageView check = new ImageView(InstrumentMasterMouthOrganActivity.this);
                    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(32 * screenWidth / 1024, 32 * screenWidth / 1024);
                    checkParams.setMargins(576 * screenWidth / 1024, 11 * screenWidth / 1024, 0, 0);
                    check.setLayoutParams(checkParams);
                    try {
                        Glide.with(InstrumentMasterMouthOrganActivity.this).load("https://dbp-resource.cdn.bcebos.com/9d2ba291-332e-dcf9-0ba1-1c3f881be700/right-f.png").into(check);
                    } catch (Exception e) {
                        Log.e(tag, e.toString());
                    }
                    item.addView(check);
                }
                // i is copied into a local the lambda can capture.
                int index = i;
                item.setOnClickListener(v -> onMusicSelected(index, v));
                listLayout.addView(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideMusicList(View view) {
        findViewById(R.id.music_list_layout).setVisibility(View.INVISIBLE);
    }

    private void openMusicBox(View view) {
        Intent intent = new Intent(InstrumentMasterMouthOrganActivity.this, InstrumentMasterMusicBoxActivity.class);
        startActivity(intent);
        // Finishing means going back from the music box does not return to this screen.
        finish();
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    public final void addKeyViews() {
        for (int i = 0; i < keyList.size(); i++) {
            RelativeLayout key = new RelativeLayout(InstrumentMasterMouthOrganActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(64 * screenWidth / 1024, 76 * screenWidth / 1024);
            // With screenWidth 1024, key i starts at 46 + 72i, so keys are 64 wide with gaps of 8.
            // For example, i = 3 starts at 262, or at 524 on a 2048 wide screen.
            params.setMargins((46 + i * 72) * screenWidth / 1024, 20 * screenWidth / 1024, 0, 0);
            key.setLayoutParams(params);
            key.setBackground(getDrawable(R.drawable.shape_sheet_key));
            ImageView img = new ImageView(InstrumentMasterMouthOrganActivity.this);
            LinearLayout.LayoutParams imagParams = new LinearLayout.LayoutParams(60 * screenWidth / 1024, 60 * screenWidth / 1024);
            imagParams.setMargins(2 * screenWidth / 1024, 2 * screenWidth / 1024, 0, 0);
            img.setLayoutParams(imagParams);
            // If the image fails to load, the error is logged and the key is still added without a
            // picture.
            try {
                Glide.with(InstrumentMasterMouthOrganActivity.this).load(keyList.get(i).getString("key")).into(img);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
            key.addView(img);
            int index = i;
            // Returning true consumes ACTION_DOWN, so this listener also receives ACTION_UP and
            // can restore the unpressed background.
            key.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        key.setBackground(getDrawable(R.drawable.shape_sheet_key_pressed));
                        try {
                            AudioUtils.play(this, keyList.get(index).getString("audio"));
                            // Advance to the next tip when the expected key was pressed, wrapping at the end
                            if (keyList.get(index).getString("key").equals(tips.getString(tipIndex))) {
                                tipIndex++;
                                // For example, with 4 tips and tipIndex 3, a correct press makes
                                // it 4, which wraps back to 0 to restart the piece.
                                if (tipIndex >= tips.length()) {
                                    tipIndex = 0;
                                }
                                scheduleTipsUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(tag, e.toString());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        key.setBackground(getDrawable(R.drawable.shape_sheet_key));
                        break;
                    default:
                        break;
                }
                return true;
            });
            keysLayout.addView(key);
        }
    }

    /**
     * Both the touch handler and the load callback go through this post, so the tip grid is
     * rebuilt in a separately queued task rather than inside the caller.
     */
    public final void scheduleTipsUpdate() {
        handler.post(() -> updateTipsView());
    }

    /**
     * Clears and rebuilds the whole tip grid each time, and refreshes the tips field from the
     * selected piece.
     */
    private void updateTipsView() {
        RelativeLayout tipsList = findViewById(R.id.tips_list);
        tipsList.removeAllViews();
        try {
            tips = musicList.get(selectedIndex).getJSONArray("tipsList");
            for (int i = 0; i < tips.length(); i++) {
                ImageView tip = new ImageView(InstrumentMasterMouthOrganActivity.this);
                LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(60 * screenWidth / 1024, 60 * screenWidth / 1024);
                // 14 tips per row
                tipParams.setMargins((20 + (i % 14) * 70) * screenWidth / 1024, (20 + (i / 14) * 70) * screenWidth / 1024, 0, 30 * screenWidth / 1024);
                tip.setLayoutParams(tipParams);
                try {
                    Glide.with(InstrumentMasterMouthOrganActivity.this).load(tips.getString(i)).into(tip);
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
                // Notes not yet reached are dimmed. For example, with tipIndex 2, tips 0 and 1 are
                // opaque and the rest are drawn at 0.5.
                if (i >= tipIndex) {
                    tip.setAlpha(0.5f);
                }
                tipsList.addView(tip);
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
        try {
            // The title shows the selected piece's name after a fixed prefix, and a failure there
            // is logged separately so the tips are unaffected.
            TextView title = findViewById(R.id.title);
            title.setText("｜正在演奏：" + musicList.get(selectedIndex).getString("name"));
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    /**
     * Tells the AndroidAutoSize adapter that layouts are designed for a 1024 dp width, matching
     * the 1024 divisor used throughout.
     */
    @Override
    public float getSizeInDp() {
        return 1024;
    }

    /**
     * Scaling is taken from the screen width rather than the height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}

/*
 * Shows the instrument hub screen. It fetches a tab list from the server and builds one tappable
 * card per tab, and each card opens the instrument screen named by its "eventName". The callback
 * stores the array in tabs and posts buildTabs, and onTabClick later reads the same array by
 * index. A separate button opens the music list screen.
 */
package com.bralavan.funpark.instrumentMaster;

import network.HttpResponse;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ResponseResult;

import network.HttpClient;

public class InstrumentMasterHomeActivity extends BaseActivity implements CustomAdapt {

    public final String tag = "InstrumentMasterHomeActivity";
    /**
     * Tab objects from the launch response, each read for "image", "name" and "eventName". It is
     * null until the response arrives.
     */
    public JSONArray tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ins_master_home);
        HttpClient.getInstance().request(this, "instrumentMaster", "Launch", new JSONObject(), new Callback() {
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
                    tabs = res.getJSONArray("tabs");

                    // buildTabs reads tabs, so it is posted only after tabs is set. A parse
                    // failure is logged and the screen is left without tabs.
                    handler.post(() -> onDataReady());

                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }

            private void onDataReady() {

                buildTabs();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        findViewById(R.id.history_btn).setOnClickListener(this::openMusicList);
    }

    @Override
    public boolean isBaseOnWidth() {
        // Scales this screen by width against a 1024-unit design, matching the screenWidth / 1024
        // math in buildTabs.
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 1024;
    }

    /**
     * An unknown eventName matches no case and does nothing. This screen stays open under the one
     * it starts, so Back returns here.
     */
    private void onTabClick(int index, View v) {
        try {
            switch (tabs.getJSONObject(index).getString("eventName")) {
                case "MouthOrgan":
                    startActivity(new Intent(InstrumentMasterHomeActivity.this, InstrumentMasterMouthOrganActivity.class));
                    break;
                case "MusicBox":
                    startActivity(new Intent(InstrumentMasterHomeActivity.this, InstrumentMasterMusicBoxActivity.class));
                    break;
                case "Chime":
                    startActivity(new Intent(InstrumentMasterHomeActivity.this, InstrumentMasterChimeActivity.class));
                    break;
            }
        } catch (JSONException e) {
            Log.e(tag,e.toString());
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void openMusicList(View v) {
        startActivity(new Intent(InstrumentMasterHomeActivity.this, InstrumentMasterMusicListActivity.class));
    }

    /**
     * Appends to tabs_layout without clearing it. Each tab is a 280-unit square image with a 160
     * by 60 title image placed 60 units in and 267 down.
     */
    public final void buildTabs() {
        LinearLayout tabsLayout = findViewById(R.id.tabs_layout);
        for (int i = 0; i < tabs.length(); i++) {
            RelativeLayout tab = new RelativeLayout(this);
            RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 15 units on each side gives a 30-unit gap between neighbouring tabs. With
            // screenWidth 2048 that gap is 60 px.
            tabParams.setMargins(15 * screenWidth / 1024, 0, 15 * screenWidth / 1024, 0);
            tab.setLayoutParams(tabParams);

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(280 * screenWidth / 1024, 280 * screenWidth / 1024);
            imageView.setLayoutParams(imageParams);
            try {
                Glide.with(this).load(tabs.getJSONObject(i).getString("image")).into(imageView);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
            tab.addView(imageView);
            ImageView titleView = new ImageView(this);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(160 * screenWidth / 1024, 60 * screenWidth / 1024);
            titleParams.setMargins(60 * screenWidth / 1024, 267 * screenWidth / 1024, 0, 0);
            titleView.setLayoutParams(titleParams);
            try {
                // The "name" field is loaded as an image URL, so the title is drawn from a picture
                // rather than as text.
                Glide.with(this).load(tabs.getJSONObject(i).getString("name")).into(titleView);
            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
            tab.addView(titleView);

            final int index = i;
            tab.setOnClickListener((view) -> onTabClick(index, view));

            tabsLayout.addView(tab);
        }
    }
}

/*
 * Shows a grid of piano knowledge items. onCreate sends a "KnowledgeList" event through
 * BotRequest, the reply fills knowledgeList, and a message to the handler builds the grid on the
 * activity's thread. Tapping an item opens PianoKnowledgeDetailActivity with that item's "id".
 */
package com.bralavan.funpark.piano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bot.BotRequest;
import app.bot.BotResult;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import listener.CallbackListener;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.voice.NluResult;

public class PianoKnowledgeActivity extends BaseActivity {
    public int screenWidth;
    /**
     * Items from the reply's "list" array, each read for "id", "image" and "name"; the list is
     * filled before the grid is built.
     */
    public final List<JSONObject> knowledgeList = new ArrayList<>();
    /**
     * The message carries nothing; its arrival only signals that knowledgeList is filled.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            buildKnowledgeGrid();
        }
    };

    /**
     * Passes the item's "id"; if it is missing, the error is logged and the detail screen starts
     * with no id, where it falls back to 1.
     */
    private void onKnowledgeItemClick(int index, View v) {
        Intent intent = new Intent(this, PianoKnowledgeDetailActivity.class);
        try {
            intent.putExtra("id", knowledgeList.get(index).getInt("id"));
        } catch (JSONException e) {
            Log.e("PianoKnowledgeActivity", e.toString());
        }
        startActivity(intent);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Adds one cell per item to knowledge_container. Each cell holds a 145 x 91 image offset 10
     * units, a 27-unit badge with the item's number, and the name 55 units down.
     */
    public final void buildKnowledgeGrid() {
        RelativeLayout knowledgeContainer = findViewById(R.id.knowledge_container);
        for (int i = 0; i < knowledgeList.size(); i++) {
            RelativeLayout item = new RelativeLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Three cells per row, 170 units across and 115 down; item 4 sits in column 1, row 1
            // at (170, 125) units.
            lp.setMargins((i % 3 * 170) * screenWidth / 640, (10 + i / 3 * 115) * screenWidth / 640, 0, 0);
            item.setLayoutParams(lp);

            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(screenWidth * 145 / 640, screenWidth * 91 / 640);
            ivLp.setMargins(screenWidth * 10 / 640, screenWidth * 10 / 640, 0, 0);
            iv.setLayoutParams(ivLp);
            try {
                Glide.with(this)
                        .load(knowledgeList.get(i).getString("image"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
            } catch (JSONException e) {
                Log.e("PianoKnowledgeActivity", e.toString());
            }
            item.addView(iv);

            TextView indexText = new TextView(this);
            LinearLayout.LayoutParams indexLp = new LinearLayout.LayoutParams(screenWidth * 27 / 640, screenWidth * 27 / 640);
            indexText.setLayoutParams(indexLp);
            indexText.setGravity(Gravity.CENTER);
            // Numbering starts at 1, so item 4 shows "5".
            indexText.setText((i + 1) + "");
            indexText.setTextSize(15);
            indexText.setTextColor(getResources().getColor(R.color.white, getResources().newTheme()));
            indexText.setBackgroundResource(R.drawable.piano_phoneme_index_bg);
            item.addView(indexText);

            TextView knowledgeName = new TextView(this);
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(screenWidth * 100 / 640, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLp.setMargins(screenWidth * 23 / 640, screenWidth * 55 / 640, 0, 0);
            knowledgeName.setLayoutParams(nameLp);
            try {
                // A missing name leaves the text empty and is only logged.
                knowledgeName.setText(knowledgeList.get(i).getString("name"));
            } catch (Exception e) {
                Log.e("PianoKnowledgeActivity", e.toString());
            }
            knowledgeName.setTextSize(12);
            knowledgeName.setTextColor(getResources().getColor(R.color.white, getResources().newTheme()));
            item.addView(knowledgeName);

            final int index = i;
            // index is a per-item copy, so each cell opens its own entry.
            item.setOnClickListener(v -> onKnowledgeItemClick(index, v));
            knowledgeContainer.addView(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano_knowledge);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        JSONObject req = new JSONObject();
        BotRequest.getInstance().sendEvent(this, "piano", "KnowledgeList", req, new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("PianoKnowledgeActivity", e.toString());
            }
            @Override
            public void onResponse(Call call, BotResult botResponse) {
                JSONObject extraData = botResponse.extraData;
                try {
                    // A missing "list" throws and is logged, and no message is sent, so the grid
                    // stays empty.
                    for (int i = 0; i < extraData.getJSONArray("list").length(); i++) {
                        knowledgeList.add(extraData.getJSONArray("list").getJSONObject(i));
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = null;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("PianoKnowledgeActivity", e.toString());
                }
            }
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
        // Only the back button is wired here; item listeners are added with the grid.
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
    }
}

/*
 * Shows one piano knowledge entry: onCreate sends its "id" extra in a "KnowledgeDetail" request
 * and passes the reply's extra data to the handler, which fills the name, image and content views
 * and reads the content aloud.
 */
package com.bralavan.funpark.piano;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

public class PianoKnowledgeDetailActivity extends BaseActivity {
    /**
     * Expects msg.obj to be the reply JSON with a "detail" object holding "name", "image" and
     * "content"; the object is turned back into text and parsed again.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the user left is dropped, so the content is not read out
            // over the screen they went back to.
            if (isDestroyed()) {
                return;
            }
            try {
                // A missing field stops the work at that point and is logged, so the views after
                // it keep their layout values and nothing is spoken.
                JSONObject detail = new JSONObject(msg.obj.toString()).getJSONObject("detail");
                ((TextView) findViewById(R.id.knowledge_name)).setText(detail.getString("name"));

                ImageView iv = findViewById(R.id.knowledge_image);
                Glide.with(PianoKnowledgeDetailActivity.this)
                        .load(detail.getString("image"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
                ((TextView) findViewById(R.id.content)).setText(detail.getString("content"));

                VoicePlaybackManager.speakText(getApplicationContext(), detail.getString("content"));

            } catch (JSONException e) {
                Log.e("PianoKnowledgeActivity", e.toString());
            }
        }
    };

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano_knowledge_detail);
        // Falls back to 1 when the screen was opened without an "id" extra.
        int id = getIntent().getIntExtra("id",1);
        JSONObject req = new JSONObject();
        try {
            // The request body is {"id": id}.
            req.put("id", id);
        } catch (JSONException e) {
            Log.e("PianoKnowledgeActivity", e.toString());
        }
        BotRequest.getInstance().sendEvent(this, "piano", "KnowledgeDetail", req, new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("PianoKnowledgeActivity", e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult botResponse) {
                JSONObject extraData = botResponse.extraData;
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    // The reply object itself is handed over; all parsing waits for the handler.
                    msg.obj = extraData;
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
        // Back is bound to knowledge_back here, not to back as on the list screen.
        findViewById(R.id.knowledge_back).setOnClickListener(this::onBackClick);
    }
}

/*
 * Lists picture categories fetched from the bot service and opens the chosen one. onCreate speaks
 * a welcome line and sends a "Launch" event. The response is copied into typeList, and a message
 * to handler then sets the grid adapter and its click listener. A tap opens PictureListActivity
 * with the category name. A network failure shows a toast and leaves the grid without an adapter.
 */
package com.bralavan.funpark.picture;

import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.CallbackListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.PictureTypeAdapter;

import utils.ToastUtil;

public class PictureHomeActivity extends BaseActivity {
    public final String TAG = "PictureHomeActivity";
    /**
     * Holds one reduced object per category with name, status, image and index; index comes from
     * the response's "ord" field.
     */
    public final List<JSONObject> typeList = new ArrayList<>();

    private void openCategory(int index){
        try {
            JSONObject category = typeList.get(index);
            Intent intent = new Intent(this, PictureListActivity.class);
            // Only the name travels in the intent; PictureListActivity sends it as the "type" of
            // its request.
            intent.putExtra("name", category.getString("name"));
            startActivity(intent);
        }catch (JSONException e){
            Log.e(TAG,e.toString());
        }
    }

    /**
     * The grid position is used directly as the typeList index.
     */
    private void onGridItemClick(AdapterView<?> gridView, View view, int position, long l){
        handler.post(() -> {
            openCategory(position);
        });
    }

    private void onBackClick(View view){
        this.finish();
    }

    public final void bindGridClick(){
        GridView grid = findViewById(R.id.grid);
        grid.setOnItemClickListener(this::onGridItemClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_home);
        // Read when starting this page.
        VoicePlaybackManager.speakText(getApplicationContext(),"欢迎来到看图识物，请选择一个分类进行学习吧");

        BotRequest.getInstance().sendEvent(
                this,
                "picture-dictionary",
                "Launch",
                new JSONObject(),
                new CallbackListener() {
            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject response = result.extraData;
                try {
                    // A missing field ends the loop but keeps the categories already added. The
                    // message below is sent outside the try, so the grid still shows that partial
                    // list.
                    JSONArray list = response.getJSONArray("typeList");
                    for(int i = 0; i < list.length(); i++){
                        JSONObject item = new JSONObject();
                        item.put("name", list.getJSONObject(i).getString("name"));
                        item.put("status", list.getJSONObject(i).getInt("status"));
                        item.put("image", list.getJSONObject(i).getString("image"));
                        item.put("index", list.getJSONObject(i).getInt("ord"));
                        typeList.add(item);
                    }
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                }
                Message msg = new Message();
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.show(getApplicationContext(), "网络出了点问题，请稍后重试");
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
        findViewById(R.id.icon_back).setOnClickListener(this::onBackClick);
        MobclickAgent.onEvent(this, "OpenPicture");
    }

    /**
     * Runs on the looper of the constructing thread, because field initializers run before
     * onCreate. Each message installs a new adapter over typeList and rebinds the click listener,
     * so category clicks work only once the list has arrived.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            GridView grid = findViewById(R.id.grid);
            grid.setAdapter(new PictureTypeAdapter(typeList, PictureHomeActivity.this));
            bindGridClick();
        }
    };
}

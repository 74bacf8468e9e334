/*
 * Loads the pictures of one category into the shared PictureSession and shows them in a grid.
 * onCreate resets the session and sends a "ChooseType" event with the category name from the
 * intent. The response becomes PictureItem objects, which are stored in the session with a count
 * of items whose status is 2. A message to handler then sets the adapter and binds all listeners.
 * Tapping a picture or the start button sets the session index and opens PictureDetailActivity,
 * which reads that index.
 */
package com.bralavan.funpark.picture;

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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;

import listener.CallbackListener;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.PictureItemAdapter;

import model.PictureItem;
import model.PictureSession;

public class PictureListActivity extends BaseActivity {
    public final List<JSONObject> items = new ArrayList<>();

    private void onItemClick(AdapterView<?> gridView, View view, int index, long l){
        // The grid position is stored as the session index, and PictureDetailActivity loads that
        // index first.
        PictureSession.getInstance().setIndex(index);
        startActivity(new Intent(this, PictureDetailActivity.class));
    }

    private void onStartClick(View view){
        PictureSession.getInstance().setIndex(0);
        startActivity(new Intent(PictureListActivity.this, PictureDetailActivity.class));
    }

    private void onBackClick(View view){
        this.finish();
    }

    public void bindListeners(){
        GridView gridView = this.findViewById(R.id.picture_grid);
        gridView.setOnItemClickListener(this::onItemClick);
        this.findViewById(R.id.start).setOnClickListener(this::onStartClick);
        LinearLayout backButton = this.findViewById(R.id.icon_back);
        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_list);
        Intent intent = this.getIntent();
        // Send request.
        try {
            JSONObject json = new JSONObject();
            json.put("type", intent.getStringExtra("name"));

            // reset runs before ord is assigned, so ord keeps its new value. getIntExtra returns 1
            // when the intent has no "ord".
            PictureSession.getInstance().reset();
            PictureSession.getInstance().ord = intent.getIntExtra("ord",1);

            BotRequest.getInstance().sendEvent(this,
                    "picture-dictionary",
                    "ChooseType",
                    json,
                    new CallbackListener() {
                        @Override
                        public void onResponse(Call call, BotResult result) {
                            try {
                                List<PictureItem> items = new ArrayList<>();
                                JSONArray listPage = result.extraData.getJSONArray("listPage");
                                // Counts items with status 2; statuses 2, 1, 2 give a count of 2.
                                int unreadCount=0;
                                for(int i=0;i<listPage.length();i++){
                                    PictureItem item = new PictureItem();
                                    item.name = listPage.getJSONObject(i).getString("name");
                                    item.image = listPage.getJSONObject(i).getString("image");
                                    item.description = listPage.getJSONObject(i).getString("description");
                                    item.status = listPage.getJSONObject(i).getInt("status");
                                    item.ord = listPage.getJSONObject(i).getInt("ord");
                                    if(item.status == 2)unreadCount++;
                                    items.add(item);
                                }
                                // The items and the count are stored before the message is sent,
                                // so the handler's adapter sees the full list. A missing field
                                // aborts the whole parse: nothing is stored and no message is
                                // sent.
                                PictureSession.getInstance().setItems(items);
                                PictureSession.getInstance().setUnreadCount(unreadCount);
                                Message m = new Message();
                                handler.sendMessage(m);
                            } catch (Exception e) {
                                Log.e("PictureListActivity",e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {}

                        @Override
                        public NluResult createTracker(Call call, BotResult result) {
                            return null;
                        }
                    });
        } catch (Exception e) {
            Log.e("PictureListActivity",e.toString());
        }
    }

    /**
     * Runs on the looper of the constructing thread. Listeners are bound here, after the adapter,
     * so no button responds before the list arrives.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            GridView grid = findViewById(R.id.picture_grid);
            grid.setAdapter(new PictureItemAdapter(PictureSession.getInstance(), PictureListActivity.this));
            bindListeners();
        }
    };
}

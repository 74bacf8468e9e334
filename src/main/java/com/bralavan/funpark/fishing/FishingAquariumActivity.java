/*
 * Screen that shows the player's fishing aquarium. onCreate posts a seaFishing/Aquarium request,
 * and the callback parses the total weight, the rank and the fish list. It stores the list in the
 * shared AquariumStore singleton and then signals the handler. The handler runs refresh, which
 * fills both labels and rebuilds the grid from the store, and then shows a toast with the weight
 * and rank. totalWeight and rank are written before the message is sent, so refresh reads the new
 * values. Layout sizing is based on a 640dp width.
 */
package com.bralavan.funpark.fishing;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import callback.Callback;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.AquariumAdapter;

import model.AquariumItem;
import model.AquariumStore;

import utils.ResponseResult;
import utils.ToastUtil;

public class FishingAquariumActivity extends BaseActivity implements CustomAdapt {
    public String totalWeight;
    public Integer rank;
    /**
     * Bound to the looper of the thread that constructs the activity; the message carries no data
     * and only triggers refresh and the toast.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refresh();
            ToastUtil.show(getApplicationContext(), "您钓鱼的总重量是" + totalWeight + "，世界排名第" + rank + "名。");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fishing_aquarium);
        findViewById(R.id.title_back).setOnClickListener((view-> onBack(view)));

        try {
            HttpClient.getInstance().request(this, "seaFishing","Aquarium", new JSONObject(), new Callback() {
                @Override
                public void onResponse(Call call, HttpResponse response) {
                    try {
                        totalWeight = response.data.getString("totalWeight");
                        rank = response.data.getInt("rank");
                        List<AquariumItem> aquariumList = new ArrayList<AquariumItem>();
                        JSONArray jsonArray = response.data.getJSONArray("aquariumList");
                        for (int i=0; i<jsonArray.length(); i++) {
                            AquariumItem item = new AquariumItem();
                            item.name = jsonArray.getJSONObject(i).getString("name");
                            item.image = jsonArray.getJSONObject(i).getString("image");
                            // An entry may carry its count under number or num; if reading number
                            // fails, num is tried, and a failure there aborts the whole parse.
                            try {
                                item.number = jsonArray.getJSONObject(i).getInt("number");
                            } catch (Exception e) {
                                item.number = jsonArray.getJSONObject(i).getInt("num");
                            }
                            item.weight = jsonArray.getJSONObject(i).getString("weight");
                            aquariumList.add(item);
                        }

                        // The store is filled before the message is sent, so the adapter built in
                        // refresh sees the new list.
                        AquariumStore.getInstance().setList(aquariumList);
                        Message message = new Message();
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        Log.e("FishingAquariumActivity",e.toString());
                    }
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse response) {
                    return null;
                }

                @Override
                public void onFailure(Call call, IOException e) {
                }
            });
        } catch (Exception e) {
            Log.e("FishingAquariumActivity",e.toString());
        }
    }

    public final void refresh() {
        try {
            TextView textView = findViewById(R.id.totalWeight);
            textView.setText("总重量："+totalWeight);
            textView = findViewById(R.id.world_rank);
            textView.setText("世界排名："+rank);
            GridView gridView = findViewById(R.id.aquarium_gridView);
            // A new adapter is built on every refresh, reading whatever list the store singleton
            // holds at that moment.
            gridView.setAdapter(new AquariumAdapter(AquariumStore.getInstance(), this));
        } catch (Exception e) {
            Log.e("FishingAquariumActivity", e.toString());
        }
    }

    private void onBack(View view) {
        finish();
    }

    /**
     * With isBaseOnWidth returning true, AutoSize scales this screen so its width counts as 640dp.
     */
    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }


}

/*
 * Screen listing the player's fishing achievements. onCreate shows a toast and posts a
 * seaFishing/Honor request, and the callback forwards the response data to the handler as the
 * message object. The handler reparses that object from its string form and hands its
 * achievementList array to a HonorAdapter on the list view. Sizing is based on a 640dp width.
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
import android.widget.ListView;

import callback.Callback;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONObject;

import adapter.HonorAdapter;

import utils.ResponseResult;
import utils.ToastUtil;

public class FishingHonorActivity extends BaseActivity implements CustomAdapt {
    /**
     * Runs on the looper of the thread that constructs the activity, so the list view is set on
     * that thread.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj is response.data turned to text and parsed again, so it must be a JSON
                // object holding an achievementList array; any failure leaves the list unset and
                // logs nothing.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                ListView listView = findViewById(R.id.honor_list);
                listView.setAdapter(new HonorAdapter(jsonObject.getJSONArray("achievementList"), FishingHonorActivity.this));
            } catch (Exception e) {
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fishing_honor);
        findViewById(R.id.title_back).setOnClickListener((view-> onBack(view)));
        ToastUtil.show(getApplicationContext(), "您正在查看成就列表");

        try {
            HttpClient.getInstance().request(this, "seaFishing","Honor", new JSONObject(), new Callback() {
                @Override
                public void onResponse(Call call, HttpResponse response) {
                    try {
                        Message message = new Message();
                        // Only the reference is passed here; all parsing happens in the handler.
                        message.obj = response.data;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        Log.e("FishingHonorActivity",e.toString());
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
            Log.e("FishingHonorActivity",e.toString());
        }

    }

    private void onBack(View view) {
        finish();
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}

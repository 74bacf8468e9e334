/*
 * Shows a grid of hanzi cards that the server fills page by page. onCreate creates the shared
 * `items` list, setupGrid binds an ItemAdapter over it, and the BeginLearn event fetches the first
 * page. Each reply goes through applyListResponse, which appends the entries, posts message 1000
 * so handleMessage refreshes the grid, and sends PullMoreEvent. This repeats until a reply has an
 * empty list or fails to parse. Tapping a card opens SpeakHanziActivity for unlocked entries and
 * the member center otherwise.
 */
package com.bralavan.funpark.hanzi;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import adapter.ItemAdapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberCenterActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.voice.AudioPlayer;
import utils.ResponseResult;
import utils.ToastUtil;

/**
 * 学习汉字主页面
 */
public class LearnHanziMainActivity extends BaseActivity {

    /**
     * Null until onCreate creates it, which happens before setupGrid and before any reply can
     * append to it.
     */
    public ArrayList<JSONObject> items = null;
    public BaseAdapter adapter = null;

    private void onBackClick(View view) {
        finish();
    }

    private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        openCharacter(position);
    }

    @Override
    public void handleMessage(@NonNull android.os.Message msg) {
        super.handleMessage(msg);

        // Posted after every parsed page, including the final empty one.
        if (msg.what == 1000) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void openCharacter(int position) {
        // optBoolean gives false when unlock is missing, so such cards count as locked. The grid
        // position goes on unchanged as the zero-based ord extra.
        if (items.get(position).optBoolean("unlock")) {
            Intent intent = new Intent(this, SpeakHanziActivity.class);
            intent.putExtra("ord", position);
            startActivity(intent);
        } else {
            //未解锁
            Intent intent = new Intent(this, MemberCenterActivity.class);
            startActivity(intent);
        }
    }

    public final void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    public final void requestBeginLearn() {
        // Starts the paging chain. A failure of either request is only logged, which ends the
        // chain and keeps whatever was loaded so far.
        HttpClient.getInstance().sendEvent(this, "chinese-character", "BeginLearn", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                applyListResponse(response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("LearnHanziMainActivity", e.toString());
            }
        });
    }

    public final void requestMoreEvents() {
        HttpClient.getInstance().sendEvent(this, "chinese-character", "PullMoreEvent", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                applyListResponse(response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("LearnHanziMainActivity", e.toString());
            }
        });
    }

    /**
     * 处理拉取"学习汉字"页面共用的响应报文
     *
     * @param response 列表请求的响应
     */
    public final void applyListResponse(HttpResponse response) {
        try {
            // A reply without a list array throws here; the catch logs it and no further page is
            // requested.
            JSONArray jsonArray = response.data.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every stored entry gets fixed bg and lock_bg image addresses alongside the
                // server's own fields.
                jsonArray.getJSONObject(i).put("bg", "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/img_cardgrid.png");
                jsonArray.getJSONObject(i).put("lock_bg", "https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/ic_lock.png");
                items.add(jsonArray.getJSONObject(i));
            }
            //向主线程发送信号，由handleMessage刷新网格
            android.os.Message message = new android.os.Message();
            message.what = 1000;
            // Paging stops only at an empty page. For example, pages of 8, 8 and 0 entries mean
            // one BeginLearn and two PullMoreEvent requests, leaving 16 items.
            handler.sendMessage(message);

            // 继续请求拉取
            if (jsonArray.length() > 0)
                requestMoreEvents();
        } catch (Exception e) {
            Log.e("LearnHanziMainActivity", "onReceiveResponse: " + e.getMessage(), e);
        }
    }

    public final void loadBackground() {
        // 设置指定图片作为背景
        Glide.with(this)
                .load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/bg_1.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        getWindow().getDecorView().setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * 设置项目表格
     */
    public final void setupGrid() {
        GridView gridView = findViewById(R.id.gv_cards);
        // `adapter` is also the object handleMessage notifies, so it must be set here before any
        // message 1000 arrives.
        adapter = new ItemAdapter(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this::onGridItemClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示本页内容
        setContentView(R.layout.learn_hanzi_main);

        items = new ArrayList<>();

        // 设置背景图
        loadBackground();

        // 显示网格
        setupGrid();

        // 主动触发一次需要显示的内容
        requestBeginLearn();

        // 绑定回调
        bindClickListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only toasts and audio are handled here; nothing in this class cancels a paging chain
        // that is in progress.
        ToastUtil.cancelCallbacks();

        ToastUtil.hide(getApplicationContext());

        // 关闭背景音
        AudioPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        ToastUtil.resume();
    }
}

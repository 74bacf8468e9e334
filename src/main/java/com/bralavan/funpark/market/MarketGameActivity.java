/*
 * Runs a timed shopping game. On create it asks the bot service for an order list and a shelf
 * list, and once both are stored a handler message builds the order grid, the shelf grid and a
 * spacer, then starts a one-second counter. Tapping a shelf item compares its image with the order
 * entries not yet collected. A match removes the item from the shelf, ticks the order slot and
 * adds the item to the cart, while a miss plays a fixed sound. When every order entry is
 * collected, the result screen opens with this screen's "type" extra and this screen finishes.
 */
package com.bralavan.funpark.market;

import okhttp3.Call;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;
import app.voice.SoundPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import listener.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ToastUtil;

public class MarketGameActivity extends BaseActivity {
    private final String tag = "MarketGameActivity";
    /**
     * finalList holds the order entries ("purchaseList") and allList holds the shelf items
     * ("allCommodityList"). mList holds the shelf views in the same order as allList. selected
     * holds indexes into finalList in the order they were collected.
     */
    private final List<JSONObject> finalList = new ArrayList<>();
    private final List<JSONObject> allList = new ArrayList<>();
    /**
     * Entry i must stay paired with allList entry i; populateShelves adds both in the same loop
     * pass, and removing a view from the layout does not remove it from this list, so shelf
     * indexes stay valid after purchases.
     */
    private final List<View> mList = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private final Random random = new Random();

    /**
     * One of these is chosen at random after each correct pick, while defaultBgm plays after a
     * miss; onCreate preloads all of them.
     */
    private final String[] bgmList = {"http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU1JUIwJThGJUU2JUI4JUI4JUU2JTg4JThGJUU4JThFJUI3JUU1JUJFJTk3JUU2JTk4JTlGJUU2JTk4JTlGJUU5JTk3JUFBJUU0JUJBJUFFJUU5JTlGJUIzJUU2JTk1JTg4JUU5JTgwJTlBJUU3JTk0JUE4Lm1wMzE2MjI3MTY5OTI%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A43%3A13Z%2F-1%2F%2Fb9e2fe85d39aff663d9872c8d22fe4adb6805d06961a3d8bcbf9032abadc9fcf",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MSVFNCVCOCVBQWdvb2QlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIwMg%3D%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A46%3A43Z%2F-1%2F%2F249dcfa30ecc16aed846d94ebdfa7011f7e556179370e750c58d22d124cc9d4f",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MiVFNCVCOCVBQW5pY2UlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIzMQ%3D%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A47%3A12Z%2F-1%2F%2F5e05832a0edbea4faabd46a1ce0f6d67298dfbb9db752c4cfd18bdd38ba015b1",
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MyVFNCVCOCVBQWV4Y2VsbGVudCVFOSU5RiVCMyVFNiU5NSU4OC5tcDMxNjIyNzE3MjQy.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A47%3A22Z%2F-1%2F%2Fe1c25522567bde3d8ce7d63b5be2bcd1f561eaaf1047b7257777b9f46266a720"};

    /**
     * Read once in onCreate. Every size and margin scales a 640-unit-wide design by screenWidth /
     * 640, multiplying before the integer divide, so at a width of 1080 a 20-unit size becomes
     * 21600 / 640 = 33 pixels.
     */
    private Integer screenWidth;
    private Integer screenHeight;
    private final String defaultBgm =
            "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU5JTk0JTk5JUU4JUFGJUFGJUU5JTlGJUIzJUU2JTk1JTg4Lm1wMzE2MjI3NzYzMDE%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-04T03%3A11%3A42Z%2F-1%2F%2F8f6084f14a8a6041fe02f1ba830dcb8f37526b1ece119b208c65f0ce689b2624";

    /**
     * Scans the order entries in order and takes the first one not yet in selected whose "image"
     * equals the clicked shelf item's. The selected.contains check makes repeated order entries
     * map to separate slots, so an order listing the same image twice needs two matching shelf
     * items.
     */
    private void onCommodityClicked(int index, RelativeLayout goodsLayout, View itemView) {
        for (int i = 0; i < finalList.size(); i++) {
            try {
                // 如果点击选中的和订单中需要选中的为同一个商品
                if (allList.get(index).getString("image").equals(finalList.get(i).getString("image"))
                        && !selected.contains(i)) {
                    // 将点击选中的添加到选中列表中
                    selected.add(i);
                    // 购买后移除商品
                    goodsLayout.removeView(mList.get(index));
                    // 在订单上选中
                    addSelectedMark(i);
                    // 是否收集所有的商品
                    if (selected.size() == finalList.size()) {
                        Intent intent = new Intent(this, MarketResultActivity.class);
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        startActivity(intent);
                        // finish() does not leave this method, so the random sound below still
                        // plays on the winning click before the loop breaks.
                        finish();
                    }
                    // BGM播放
                    SoundPlayer.play(this,
                            bgmList[random.nextInt(bgmList.length)]
                    );
                    break;
                } else if (i == finalList.size() - 1) {
                    SoundPlayer.play(this, defaultBgm);
                }

            } catch (JSONException e) {
                // A bad entry only skips that comparison; the loop goes on to the next entry.
                Log.e(tag, e.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.market_game);

        // 初始化屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 获取商品列表
        BotRequest.getInstance().sendEvent(this, "market", "StartGame", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, e.toString());
                // Only a toast is shown; no retry is made, so the screen stays without a game.
                ToastUtil.show(getApplicationContext(), "网络出了点问题，请稍后重试");
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                // If either array is missing, getJSONArray throws, the catch below logs it, no
                // message is sent and the game is never built.
                JSONObject extraData = result.extraData;
                try {
                    for (int i = 0; i < extraData.getJSONArray("purchaseList").length(); i++) {
                        finalList.add(extraData.getJSONArray("purchaseList").getJSONObject(i));
                    }

                    for (int i = 0; i < extraData.getJSONArray("allCommodityList").length(); i++) {
                        allList.add(extraData.getJSONArray("allCommodityList").getJSONObject(i));
                    }

                    // View building is handed to startGameHandler instead of being done in the
                    // callback, so it runs on the looper that the handler was created with.
                    Message message = new Message();
                    startGameHandler.sendMessage(message);
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });

        // 页面背景
        ScrollView gameLayout = findViewById(R.id.market_game_layout);
        // Each background is set only when its load finishes, independently of the others; the
        // empty onLoadCleared leaves the last background in place.
        Glide.with(this)
                .asDrawable()
                .load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/bg_3.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        gameLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // 货架背景
        RelativeLayout allLayout = findViewById(R.id.market_all_layout);
        Glide.with(this)
                .asDrawable()
                .load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/img_shelf2.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        allLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // 订单背景
        RelativeLayout purchaseLayout = findViewById(R.id.market_purchase_layout);
        Glide.with(this)
                .asDrawable()
                .load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/img_order.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        purchaseLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // 我的购物车
        RelativeLayout shopCartLayout = findViewById(R.id.market_shopCart);
        Glide.with(this)
                .asDrawable()
                .load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/img_shopcart.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        shopCartLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        // 计时器图标
        ImageView clockIcon = findViewById(R.id.market_timer_icon);
        Glide.with(this)
                .load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/ic_clock.png")
                .into(clockIcon);

        // 预下载BGM
        List<String> tempList = new ArrayList<>(Arrays.asList(bgmList));
        tempList.add(defaultBgm);
        SoundPlayer.preloadInBackground(getApplicationContext(), tempList);
    }

    /**
     * Created during construction with the looper of the thread creating the activity. It receives
     * one message after the bot reply, and the timer posts its ticks to it as well.
     */
    private final Handler startGameHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // 填充采购清单
            populateShelves();

            // 添加空框，补齐页面位置
            RelativeLayout contentLayout = findViewById(R.id.market_game_content);
            View emptyView = new View(MarketGameActivity.this);
            // One pixel wide and a full screen tall, so the scroll content always extends at least
            // one screen below the shelf.
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(1, screenHeight));
            contentLayout.addView(emptyView);

            // 启动定时器
            scheduleTimer();
        }
    };

    /**
     * Call only after index has been added to selected, because the cart slot comes from selected's
     * last position.
     */
    private void addSelectedMark(Integer index) {
        RelativeLayout purchaseListLayout = findViewById(R.id.market_purchase_list);

        ImageView selectedView = new ImageView(MarketGameActivity.this);
        LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(20 * screenWidth / 640, 20 * screenWidth / 640);
        // The tick sits inside order slot index, on the same two-column grid that populateShelves
        // uses. For example, index 3 gives column 1, row 1, so the margins are (35 + 66) = 101 and
        // (15 + 45) = 60 design units, which is 202 and 120 pixels at a width of 1280.
        selectedParams.setMargins((35 + 66 * (index % 2)) * screenWidth / 640, (15 + 45 * (index / 2)) * screenWidth / 640, 0, 0);
        selectedView.setLayoutParams(selectedParams);
        Glide.with(MarketGameActivity.this).load("http://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/ic_select.png").into(selectedView);
        purchaseListLayout.addView(selectedView);

        // Cart slots follow collection order, not order position, so the cart fills left to right
        // without gaps whatever order entries are picked in.
        int lastIndex = selected.size() - 1;

        RelativeLayout shopLayout = findViewById(R.id.market_shopCart);
        ImageView shopView = new ImageView(MarketGameActivity.this);
        LinearLayout.LayoutParams shopParams = new LinearLayout.LayoutParams(50 * screenWidth / 640, 50 * screenWidth / 640);
        // Four columns 40 units apart. For example, the sixth pick (lastIndex 5) lands in column
        // 1, row 1, at (19 + 40) = 59 and (10 + 40) = 50 units.
        shopParams.setMargins((19 + 40 * (lastIndex % 4)) * screenWidth / 640, (10 + 40 * (lastIndex / 4)) * screenWidth / 640, 0, 0);
        shopView.setLayoutParams(shopParams);
        try {
            Glide.with(MarketGameActivity.this).load(finalList.get(index).getString("image")).into(shopView);
        } catch (JSONException e) {
            Log.e(tag, e.toString());
        }
        shopLayout.addView(shopView);
    }


    /**
     * Must run after finalList and allList are filled, since it sizes both grids from them and
     * fills mList to match allList.
     */
    private void populateShelves() {
        // 需要采购的清单
        RelativeLayout purchaseListLayout = findViewById(R.id.market_purchase_list);
        for (int i = 0; i < finalList.size(); i++) {
            ImageView mImageView = new ImageView(MarketGameActivity.this);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(40 * screenWidth / 640, 40 * screenWidth / 640);
            // Two columns 66 units apart, with rows 45 units apart. For example, entry i = 4 is in
            // column 0, row 2, at 10 and (5 + 90) = 95 units.
            mParams.setMargins((10 + 66 * (i % 2)) * screenWidth / 640, (5 + 45 * (i / 2)) * screenWidth / 640, 0, 0);
            mImageView.setLayoutParams(mParams);
            try {
                Glide.with(MarketGameActivity.this).load(finalList.get(i).getString("image")).into(mImageView);

            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
            purchaseListLayout.addView(mImageView);
        }

        RelativeLayout goodsLayout = findViewById(R.id.market_goods);
        for (int i = 0; i < allList.size(); i++) {
            final int index = i;

            ImageView goodImageView = new ImageView(MarketGameActivity.this);
            LinearLayout.LayoutParams goodParams = new LinearLayout.LayoutParams(50 * screenWidth / 640, 50 * screenWidth / 640);
            // Six columns 70 units apart, with rows 64 units apart. For example, item i = 7 is in
            // column 1, row 1, at (20 + 70) = 90 and 64 units.
            goodParams.setMargins((20 + 70 * (i % 6)) * screenWidth / 640, (64 * (i / 6)) * screenWidth / 640, 0, 0);
            goodImageView.setLayoutParams(goodParams);
            // The copied index lets the click handler look up both allList and mList for this
            // item.
            goodImageView.setOnClickListener(v -> onCommodityClicked(index, goodsLayout, v));

            try {
                Glide.with(MarketGameActivity.this).load(allList.get(i).getString("image")).into(goodImageView);

            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
            mList.add(goodImageView);
            goodsLayout.addView(goodImageView);
        }
    }


    /**
     * Counts whole seconds since the shelves were built; it is only shown, and nothing passes it
     * on.
     */
    private Integer elapsedSeconds = 0;

    private void scheduleTimer() {
        // Reuses startGameHandler, so ticks run on the same looper as the view building.
        startGameHandler.postDelayed(this::tickTimer, 1000);
    }

    private void tickTimer() {
        elapsedSeconds++;
        TextView timerText = findViewById(R.id.market_timer);
        timerText.setText(elapsedSeconds + "s");
        // Checked after updating the text, so the chain of ticks stops once the activity is
        // destroyed.
        if (!isDestroyed()) {
            scheduleTimer();
        }
    }
}

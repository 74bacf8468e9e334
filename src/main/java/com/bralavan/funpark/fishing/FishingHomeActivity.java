/*
 * Runs the fishing home screen: on creation it wires the navigation buttons and asks the server
 * (Launch) for the bait count and the current pond's looping music, then hands the result to the
 * main-thread handler, which shows the bait, greets the player and wires the pond switch. Casting
 * (StartFishing) swaps the start button for pull-up and starts two independent timer chains on
 * that same handler: one shows the bite images and sets waiting to true, the other shows the idle
 * images and sets it to false. Pulling up (PullUp) cancels every queued handler callback, restores
 * the idle screen, reports empty as the inverse of waiting and shows the caught garbage or fish in
 * a full-screen popup. onDestroy stops both audio players and drops the handler, so later calls to
 * beginWaiting or scheduleIdle post nothing.
 */
package com.bralavan.funpark.fishing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.HttpClient;
import network.HttpResponse;
import okhttp3.Call;
import callback.Callback;
import utils.AudioUtils;
import app.voice.AudioPlayer;
import utils.ResponseResult;
import utils.ToastUtil;

/**
 * 钓鱼首页：支持开始钓鱼、收杆、鱼饵显示、随机时长的上鱼提示、切换鱼塘以及音效播放
 */
public class FishingHomeActivity extends BaseActivity {

    /**
     * Log tag used by the Log.e calls in this activity.
     */
    private static final String TAG = "FishingHomeActivity";

    // 鱼饵数量
    public Integer bait = 0;
    // 抛竿音效
    public final String castSoundUrl = "https://media.example/fishing/%E6%8A%9B%E7%AB%BF%E5%A3%B02.mp3";
    // 鱼扑腾水的音效
    public final String splashSoundUrl = "https://media.example/fishing/%E9%B1%BC%E6%89%91%E8%85%BE%E6%B0%B4%E7%9A%84%E5%A3%B0%E9%9F%B3.mp3";

    // 返回
    private void exitHome(View v) {
        // AudioPlayer carries the looping pond music started by playLoop, and AudioUtils carries
        // the one-shot cast and splash effects.
        AudioPlayer.stop();
        AudioUtils.stop();
        finish();
    }
    // 打开钓鱼月卡界面
    private void openMemberPay(View v) {
        Intent intent = new Intent(this, MemberPayActivity.class);
        // skillId is passed on from the intent that opened this screen; if that intent carried
        // none, 0 is sent.
        int skillId = getIntent().getIntExtra("skillId", 0);
        intent.putExtra("skillId", skillId);
        startActivity(intent);
    }
    // 打开鱼缸界面
    private void openAquarium(View v) {
        startActivity(new Intent(this, FishingAquariumActivity.class));
    }
    // 打开荣誉界面
    private void openHonor(View v) {
        startActivity(new Intent(this, FishingHonorActivity.class));
    }

    // 请求服务器开始钓鱼
    private void startFishing(ImageView startButton, ImageView pullUpButton, ImageView fishingView, ImageView float1, ImageView water1, android.view.View clicked) {
        // The outer catch only sees exceptions thrown while the request is built or sent, and it
        // just logs them; the server's answer arrives later in onResponse.
        try {
            // StartFishing is sent with an empty JSON body; the reply is expected to carry an
            // integer bait in data.
            HttpClient.getInstance().request(this, "seaFishing", "StartFishing", new JSONObject(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 发生错误，可以提示用户网络异常
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse response) {
                    // 可以在这里解析返回结果
                    return null;
                }

                @Override
                public void onResponse(Call call, HttpResponse response) {
                    try {
                        // The local bait shadows the field, so only the label changes here and the
                        // bait field keeps the value set by Launch. If data has no integer bait,
                        // getInt throws and the catch below shows the out-of-bait toast, so the
                        // cast never starts and nothing on screen changes.
                        int bait = response.data.getInt("bait");
                        // View changes are posted with runOnUiThread so they run on the main
                        // thread, whichever thread delivers this callback.
                        FishingHomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView tv = findViewById(R.id.textViewBait);
                                tv.setText("鱼饵：" + bait);
                                // A cast hides start and shows pull-up, and pullUp reverses this.
                                startButton.setVisibility(android.view.View.GONE);
                                pullUpButton.setVisibility(android.view.View.VISIBLE);
                                fishingView.setVisibility(android.view.View.VISIBLE);
                                float1.setVisibility(android.view.View.VISIBLE);
                                water1.setVisibility(android.view.View.VISIBLE);
                                // The order matters for the flag. beginWaiting sets waiting to
                                // true and scheduleIdle then sets it to false, so right after a
                                // cast waiting is false and an immediate pull-up reports an empty
                                // rod. From then on the two chains run independently and waiting
                                // reflects whichever timer fired last: a bite at 3.2 s sets it
                                // true, an idle step at 4.1 s sets it false, so a pull-up at 4.5 s
                                // still sends empty = true.
                                beginWaiting();
                                scheduleIdle();

                                // 播放抛竿音效
                                AudioUtils.play(FishingHomeActivity.this, castSoundUrl);
                            }
                        });

                    } catch (org.json.JSONException e) {
                        FishingHomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reached only when reading bait fails. The start button is still
                                // showing, so the user can tap it again.
                                ToastUtil.show(getApplicationContext(), "鱼饵用完了，请明天再来吧！");
                            }
                        });
                    }
                }

            });
        } catch (Exception e) {
            // Failures while setting up the request are only logged, with no toast.
            Log.e(TAG, e.toString());
        }
    }

    // 等待鱼儿上钩:倒计时
    private void beginWaiting() {
        // 2-5秒钟后显示上鱼
        ImageView water1 = findViewById(R.id.imageViewWater1);
        ImageView float1 = findViewById(R.id.imageViewFloat1);
        ImageView water2 = findViewById(R.id.imageViewWater2);
        ImageView float2 = findViewById(R.id.imageViewFloat2);
        // The flag is raised as soon as the bite timer is armed, not when the bite appears. It
        // stays true until scheduleIdle next runs, and pullUp reads it to send empty = false.
        setWaiting(true);

        // The handler is copied and null-checked because onDestroy sets the field to null; after
        // that no further bite is scheduled and this chain ends.
        Handler handler = this.handler;
        if (handler != null) {
            // Math.random() is in [0, 1), so the delay lies in [2000, 5000) ms, truncated by the
            // cast to long; for example 0.5 gives 0.5 * 3000 + 2000 = 3500 ms. The lambda keeps
            // the four views looked up above.
            handler.postDelayed(() -> {
                showBite(water1, float1, water2, float2);
            }, (long)(Math.random() * 3000 + 2000));
        }
    }

    //显示上钩
    private void showBite(ImageView water1, ImageView float1, ImageView water2, ImageView float2) {
        // Swaps the idle pair (Water1, Float1) for the bite pair (Water2, Float2); showIdle does
        // the reverse.
        water1.setVisibility(android.view.View.GONE);
        float1.setVisibility(android.view.View.GONE);
        water2.setVisibility(android.view.View.VISIBLE);
        float2.setVisibility(android.view.View.VISIBLE);
        // Re-arming here makes the bite repeat every 2 to 5 seconds and sets waiting to true
        // again. The chain stops only when pullUp clears the handler's queue or onDestroy drops
        // the handler.
        beginWaiting();

        // 播放鱼扑腾水的声音
        AudioUtils.play(FishingHomeActivity.this, splashSoundUrl);
    }

    // 收杆
    private void pullUp(ImageView startButton, ImageView pullUpButton, ImageView fishingView, ImageView float1, ImageView water1, ImageView water2, ImageView float2, RelativeLayout root, android.view.View clicked) {
        // Clearing with a null token removes every queued runnable and message, which stops both
        // the bite and the idle chains. Without this, a queued showBite or showIdle would run
        // after this reset and bring the Water/Float images back. A Launch message still in the
        // queue would be dropped as well.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // 视图变化
        startButton.setVisibility(android.view.View.VISIBLE);
        // The start button comes back and everything else is hidden, also Water2 and
        // Float2, which the bite chain may have left visible.
        pullUpButton.setVisibility(android.view.View.GONE);
        fishingView.setVisibility(android.view.View.GONE);
        float1.setVisibility(android.view.View.GONE);
        water1.setVisibility(android.view.View.GONE);
        water2.setVisibility(android.view.View.GONE);
        float2.setVisibility(android.view.View.GONE);

        // 停止音效
        AudioUtils.stop();

        // 请求服务器收杆
        boolean empty = !getWaiting();
        JSONObject params = new JSONObject();
        // With a non-null key, put of a boolean does not throw; the catch only satisfies the
        // checked JSONException.
        try { params.put("empty", empty); } catch (org.json.JSONException e) { Log.e(TAG, "putParams", e); }
        try {
            // The screen is reset before this answer arrives, so whatever PullUp returns, the user
            // is already back at the start button.
            HttpClient.getInstance().request(this, "seaFishing", "PullUp", params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 发生错误，可以提示用户网络异常
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse response) {
                    // 可以在这里解析返回结果
                    return null;
                }

                @Override
                public void onResponse(Call call, HttpResponse response) {
                    try {
                        // The value is discarded. The call is there so that an answer without bait
                        // throws and ends at the fish-escaped toast at the bottom.
                        response.data.getInt("bait");
                        // type 1 means garbage. Any other value is treated as fish, both in the
                        // lookup just below and in the popup branch.
                        int type = response.data.getInt("type");
                        // unit is inserted into both catch messages between 钓上来一 and the rest of
                        // the text.
                        String numberUnit = response.data.getString("unit");
                        // Read here too, so an answer without the catch (an empty rod) also goes
                        // to the fish-escaped toast instead of reaching the popup with nothing.
                        response.data.getJSONObject(1 == type ? "garbage" : "fish");
                        FishingHomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This general toast comes first; the detailed toast follows
                                // inside the chosen branch.
                                ToastUtil.show(getApplicationContext(), "恭喜！");
                                //type：1垃圾2鱼
                                if(1 == type) {
                                    // 垃圾

                                    JSONObject garbage = null;
                                    // The same lookup already succeeded before runOnUiThread, so
                                    // garbage is not null here. Each field has its own try, so a
                                    // missing image, name or introduce leaves only that variable
                                    // null.
                                    try {
                                        garbage = response.data.getJSONObject("garbage");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String image = null;
                                    try {
                                        image = garbage.getString("image");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String name = null;
                                    try {
                                        name = garbage.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String introduce = null;
                                    try {
                                        introduce = garbage.getString("introduce");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // String concatenation turns a null name or introduce into the
                                    // text null instead of throwing.
                                    String msg = "钓上来一" + numberUnit + name + "，" + introduce;
                                    ToastUtil.show(getApplicationContext(), msg);

                                    LayoutInflater inflater = getLayoutInflater();
                                    // The layout is inflated with a null parent, so the popup's
                                    // size comes from the PopupWindow below (full width and
                                    // height) rather than from the layout's root parameters.
                                    android.view.View popupView = inflater.inflate(R.layout.fishing_caught_item, null);

                                    ImageView caughtKeepButton = popupView.findViewById(R.id.caughtKeepButton);
                                    ImageView caughtSellButton = popupView.findViewById(R.id.caughtSellButton);
                                    ImageView caughtImage = popupView.findViewById(R.id.caughtImage);
                                    // Glide loads the image URL into caughtImage asynchronously,
                                    // while the name and description are set at once.
                                    Glide.with(popupView).load(image).into(caughtImage);
                                    TextView caughtName = popupView.findViewById(R.id.caughtName);
                                    caughtName.setText(name);
                                    TextView caughtDesc = popupView.findViewById(R.id.caughtDesc);
                                    caughtDesc.setText(introduce);
                                    // 创建弹出窗口
                                    PopupWindow popupWindow = new PopupWindow(popupView
                                            , ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);

                                    // 显示PopupWindow
                                    popupWindow.showAsDropDown(root);
                                    // Keep and Sell both dismiss the popup first and then send
                                    // GarbageDisposal, with type 1 for keep and type 2 for sell.
                                    // Only the sell answer also refreshes the bait label.
                                    caughtKeepButton.setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View v) {
                                            // params.put can throw JSONException, so the request
                                            // sits inside this try; the popup is already dismissed
                                            // either way.
                                            try {
                                                popupWindow.dismiss();
                                                // 处理垃圾
                                                JSONObject params = new JSONObject();
                                                params.put("type", 1);
                                                HttpClient.getInstance().request(FishingHomeActivity.this, "seaFishing", "GarbageDisposal", params, new Callback() {
                                                    @Override
                                                    public void onFailure(Call call, IOException e) {
                                                        // 发生错误，可以提示用户网络异常
                                                    }

                                                    @Override
                                                    public ResponseResult parseResponse(Call call, HttpResponse response) {
                                                        // 可以在这里解析返回结果
                                                        return null;
                                                    }

                                                    @Override
                                                    public void onResponse(Call call, HttpResponse response) {
                                                        try {
                                                            // deductToast is shown as received. If it is
                                                            // missing, the exception is only logged and no toast
                                                            // appears.
                                                            String deductToast = response.data.getString("deductToast");
                                                            ToastUtil.show(getApplicationContext(), deductToast);
                                                        } catch (Exception e) {
                                                            Log.e(TAG, e.toString());
                                                        }
                                                    }

                                                });
                                            } catch (Exception e) {
                                                Log.e(TAG, e.toString());
                                            }
                                        }
                                    });
                                    caughtSellButton.setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(android.view.View v) {
                                            try {
                                                popupWindow.dismiss();
                                                // 处理垃圾
                                                JSONObject params = new JSONObject();
                                                params.put("type", 2);
                                                HttpClient.getInstance().request(FishingHomeActivity.this, "seaFishing", "GarbageDisposal", params, new Callback() {
                                                    @Override
                                                    public void onFailure(Call call, IOException e) {
                                                        // 发生错误，可以提示用户网络异常
                                                    }

                                                    @Override
                                                    public ResponseResult parseResponse(Call call, HttpResponse response) {
                                                        // 可以在这里解析返回结果
                                                        return null;
                                                    }

                                                    @Override
                                                    public void onResponse(Call call, HttpResponse response) {
                                                        try {
                                                            // A missing deductToast throws at once, so neither
                                                            // the toast nor the bait refresh below happens.
                                                            String deductToast = response.data.getString("deductToast");
                                                            ToastUtil.show(getApplicationContext(), deductToast);
                                                            // The label is refreshed from this bait value, but
                                                            // the bait field is left unchanged.
                                                            int bait = response.data.getInt("bait");
                                                            FishingHomeActivity.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    TextView tv = findViewById(R.id.textViewBait);
                                                                    tv.setText("鱼饵：" + bait);
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            Log.e(TAG, e.toString());
                                                        }
                                                    }

                                                });
                                            } catch (Exception e) {
                                                Log.e(TAG, e.toString());
                                            }
                                        }
                                    });



                                }else {
                                    // 鱼

                                JSONObject fish = null;
                                try {
                                    // As with garbage, this object was already read before
                                    // runOnUiThread, so fish is not null; only missing fields stay
                                    // null.
                                    fish = response.data.getJSONObject("fish");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String image = null;
                                try {
                                    image = fish.getString("image");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String name = null;
                                try {
                                    name = fish.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String weight = null;
                                try {
                                    // getString also accepts a numeric weight and turns it into
                                    // text, so the label shows whatever form the server sends.
                                    weight = fish.getString("weight");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String introduce = null;
                                try {
                                    introduce = fish.getString("introduce");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The weight sits between the unit and 重的. For example, unit 条 and
                                // weight 2kg give 钓上来一条2kg重的, followed by the name, a comma and
                                // introduce.
                                String msg = "钓上来一" + numberUnit + weight + "重的" + name + "，" + introduce;
                                ToastUtil.show(getApplicationContext(), msg);

                                LayoutInflater inflater = getLayoutInflater();
                                // The fish popup uses its own layout with a single check button,
                                // which only closes it; no follow-up request is sent for a fish.
                                android.view.View popupView = inflater.inflate(R.layout.fishing_caughtlist_item, null);

                                ImageView caughtFishCheckButton = popupView.findViewById(R.id.caughtFishCheckButton);
                                ImageView caughtFishImage = popupView.findViewById(R.id.caughtFishImage);
                                Glide.with(popupView).load(image).into(caughtFishImage);
                                TextView caughtFishName = popupView.findViewById(R.id.caughtFishName);
                                caughtFishName.setText(name);
                                TextView caughtFishWeight = popupView.findViewById(R.id.caughtFishWeight);
                                caughtFishWeight.setText(weight);
                                TextView caughtFishDesc = popupView.findViewById(R.id.caughtFishDesc);
                                caughtFishDesc.setText(introduce);
                                // 创建弹出窗口
                                PopupWindow popupWindow = new PopupWindow(popupView
                                        , ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);

                                // 显示PopupWindow
                                popupWindow.showAsDropDown(root);
                                // 关闭按钮
                                caughtFishCheckButton.setOnClickListener(new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(android.view.View v) {
                                        try {
                                            popupWindow.dismiss();
                                        } catch (Exception e) {
                                            Log.e(TAG, e.toString());
                                        }
                                    }
                                });
                            }
                        }

                        });

                    } catch (org.json.JSONException e) {
                        // Only the reads done before runOnUiThread can land here. The screen was
                        // reset before the request, so this toast is all the user sees.
                        FishingHomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(getApplicationContext(), "鱼儿跑掉了，再抛竿试试吧！");
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    // 上鱼状态，收杆时据此决定是否空杆
    public boolean waiting = false;


    // 显示空闲:倒计时
    private void scheduleIdle() {
        // 2-6秒钟后显示空闲界面
        ImageView water1 = findViewById(R.id.imageViewWater1);
        ImageView float1 = findViewById(R.id.imageViewFloat1);
        ImageView water2 = findViewById(R.id.imageViewWater2);
        ImageView float2 = findViewById(R.id.imageViewFloat2);
        // The flag is lowered before the idle step is posted, and each idle step lowers it again.
        // A pull-up after an idle step therefore reports an empty rod until the next bite sets the
        // flag true.
        setWaiting(false);

        // The handler is null after onDestroy, and in that case the idle chain stops here.
        Handler handler = this.handler;
        if (handler != null) {
            // The delay lies in [2000, 6000) ms; for example, Math.random() of 0.25 gives 0.25 *
            // 4000 + 2000 = 3000 ms.
            handler.postDelayed(() -> {
                showIdle(water1, float1, water2, float2);
            }, (long)(Math.random() * 4000 + 2000));
        }
    }

    // 显示空闲
    private void showIdle(ImageView water1, ImageView float1, ImageView water2, ImageView float2) {
        // Shows the idle pair and hides the bite pair, undoing showBite whether or not a bite was
        // showing.
        water1.setVisibility(android.view.View.VISIBLE);
        float1.setVisibility(android.view.View.VISIBLE);
        water2.setVisibility(android.view.View.GONE);
        float2.setVisibility(android.view.View.GONE);
        // Re-arming keeps idle steps coming every 2 to 6 seconds alongside the bite chain. The
        // AudioUtils.stop that follows cuts off any splash still playing.
        scheduleIdle();

        // 停止音效
        AudioUtils.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before any findViewById below, since those lookups return views
        // from this layout.
        setContentView(R.layout.activity_fishing_home);

        // 返回
        LinearLayout layoutBack = findViewById(R.id.layoutBack);
        // Back stops both the background music and the effect player, as onDestroy does.
        layoutBack.setOnClickListener(this::exitHome);
        // 打开钓鱼月卡界面
        LinearLayout layoutMemberPay = findViewById(R.id.layoutMemberPay);
        layoutMemberPay.setOnClickListener(this::openMemberPay);
        // 打开鱼缸界面
        ImageView imageViewAquarium = findViewById(R.id.imageViewAquarium);
        imageViewAquarium.setOnClickListener(this::openAquarium);
        // 打开荣誉界面
        ImageView imageViewHonor = findViewById(R.id.imageViewHonor);
        imageViewHonor.setOnClickListener(this::openHonor);

        // These views are looked up once and passed into startFishing and pullUp. The timer
        // methods look up the Water/Float views again by the same ids, so both paths act on the
        // same view objects.
        ImageView startButton = findViewById(R.id.imageViewStartFishing);
        ImageView pullUpButton = findViewById(R.id.imageViewPullUp);
        ImageView water1 = findViewById(R.id.imageViewWater1);
        ImageView float1 = findViewById(R.id.imageViewFloat1);
        ImageView fishingView = findViewById(R.id.imageViewFishing);
        ImageView water2 = findViewById(R.id.imageViewWater2);
        ImageView float2 = findViewById(R.id.imageViewFloat2);
        // root anchors the catch and pond popups, and its background is what a pond change
        // replaces.
        RelativeLayout root= findViewById(R.id.fishing_layout);

        // 点击开始按钮
        startButton.setOnClickListener((view) -> {
            startFishing(startButton, pullUpButton, fishingView, float1, water1, view);
        });

        // 点击上杆
        pullUpButton.setOnClickListener((view) -> {
            pullUp(startButton, pullUpButton, fishingView, float1, water1, water2, float2, root, view);
        });

        // 异步请求服务器获取鱼饵及背景音乐
        try {
            // Launch is requested once per creation; the pond switch later requests it again for
            // the pond list.
            HttpClient.getInstance().request(this, "seaFishing", "Launch", new JSONObject(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 发生错误，可以提示用户网络异常
                }

                @Override
                public ResponseResult parseResponse(Call call, HttpResponse response) {
                    // 可以在这里解析返回结果
                    return null;
                }

                @Override
                public void onResponse(Call call, HttpResponse response) {
                    try {
                        // Unlike the cast and sell answers, this one stores bait in the field,
                        // which displayBait and handleMessage then read.
                        bait = response.data.getInt("bait");
                        // A missing currentFishery or bgm throws before the message is sent, so
                        // neither the welcome toast nor the pond-switch listener appears. An empty
                        // bgm only skips the music.
                        String bgm = response.data.getJSONObject("currentFishery").getString("bgm");
                        if(!TextUtils.isEmpty(bgm)){
                            AudioPlayer.playLoop(getApplicationContext(), bgm);
                        }

                        // The message moves the remaining work onto the handler's looper.
                        // handleMessage reads the bait field, not msg.obj.
                        Message msg = new Message();
                        msg.obj = response.data;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Writes the bait field into the label; any exception, such as a missing label view, is only
     * logged.
     */
    private void displayBait() {
        // 更新界面上的鱼饵数量
        try {
            TextView tv = findViewById(R.id.textViewBait);
            tv.setText("鱼饵：" + bait);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Read by pullUp to choose empty. In this class it is written only through setWaiting, by
     * beginWaiting and scheduleIdle.
     */
    public boolean getWaiting() {
        return waiting;
    }

    /**
     * Takes a boxed Boolean and unboxes it on assignment, so null would throw
     * NullPointerException; the callers here pass literals.
     */
    public void setWaiting(Boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * The handler is created when the activity object is constructed, so Looper.myLooper() is the
     * main thread's looper and handleMessage runs where view changes are allowed. The same handler
     * also carries the bite and idle runnables, which run directly and never reach handleMessage.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Each message repeats all of this: it sets the label, shows a welcome toast and
            // attaches a fresh click listener that replaces the previous one. Launch's answer is
            // the only place in this class that sends a message.
            super.handleMessage(msg);
            // 刷新鱼饵显示
            displayBait();
            // bait is an Integer, unboxed for this comparison; zero or less picks the plain
            // welcome without a count.
            if(bait > 0) {
                ToastUtil.show(getApplicationContext(), "欢迎来到开心钓鱼，您还有" + bait + "个鱼饵，快去钓鱼吧！");
            } else {
                ToastUtil.show(getApplicationContext(), "欢迎来到开心钓鱼");
            }

            LinearLayout pondSwitch = findViewById(R.id.switchSize);
            // The pond switch does nothing until Launch has answered, because its listener is
            // attached only here.
            pondSwitch.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // 请求后台获取鱼塘列表，以弹出窗口的形式供选择
                    try {
                        // Launch is asked again so the pond list is fetched on each tap. Only its
                        // fishery array is read on this path.
                        HttpClient.getInstance().request(FishingHomeActivity.this, "seaFishing", "Launch", new JSONObject(), new callback.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // 发生错误，可以提示用户网络异常
                            }

                            @Override
                            public ResponseResult parseResponse(Call call, HttpResponse response) {
                                // 可以在这里解析返回结果
                                return null;
                            }

                            @Override
                            public void onResponse(Call call, HttpResponse response) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A missing fishery array throws here, and the popup
                                            // is then never shown.
                                            JSONArray fisherys = response.data.getJSONArray("fishery");

                                            LayoutInflater inflater = getLayoutInflater();
                                            android.view.View popupView = inflater.inflate(R.layout.fishing_style_item, null);

                                            PopupWindow popupWindow = new PopupWindow(popupView,
                                                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                                            android.view.View root = findViewById(R.id.fishing_layout);

                                            // The id caughtFishCheckButton is looked up inside the
                                            // pond layout, so this is the pond popup's own close
                                            // button.
                                            ImageView cancel = popupView.findViewById(R.id.caughtFishCheckButton);
                                            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                                                @Override
                                                public void onClick(android.view.View v) {
                                                    popupWindow.dismiss();
                                                }
                                            });

                                            // 选择鱼塘后：更新钓鱼背景图片并播放对应背景音乐
                                            LinearLayout layoutSwitchOne = popupView.findViewById(R.id.layoutSwitchOne);
                                            // Each of the three rows dismisses the popup and sends
                                            // ChangeFishery with its fixed fishery_id (1, 2 or 3).
                                            // On the answer it sets the matching background,
                                            // fishing_bg_1, _2 or _3.
                                            layoutSwitchOne.setOnClickListener(new android.view.View.OnClickListener() {
                                                @Override
                                                public void onClick(android.view.View v) {
                                                    popupWindow.dismiss();
                                                    try {
                                                        JSONObject params = new JSONObject();
                                                        params.put("fishery_id", 1);
                                                        HttpClient.getInstance().request(FishingHomeActivity.this, "seaFishing", "ChangeFishery", params, new callback.Callback() {
                                                            @Override
                                                            public void onFailure(Call call, IOException e) {
                                                                // 发生错误，可以提示用户网络异常
                                                            }

                                                            @Override
                                                            public ResponseResult parseResponse(Call call, HttpResponse response) {
                                                                // 可以在这里解析返回结果
                                                                return null;
                                                            }

                                                            @Override
                                                            public void onResponse(Call call, HttpResponse response) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            // The background is replaced before the reply is
                                                                            // read, so it changes even when the reply lacks
                                                                            // currentFishery or bgm; only the music is skipped
                                                                            // then.
                                                                            Drawable drawableCenter = getResources().getDrawable(R.drawable.fishing_bg_1, null);
                                                                            RelativeLayout rl = findViewById(R.id.fishing_layout);
                                                                            rl.setBackground(drawableCenter);
                                                                            String bgm = response.data.getJSONObject("currentFishery").getString("bgm");
                                                                            if(!android.text.TextUtils.isEmpty(bgm)){
                                                                                // An empty bgm skips this call, so the loop already
                                                                                // playing is not touched here.
                                                                                AudioPlayer.playLoop(getApplicationContext(), bgm);
                                                                            }

                                                                        } catch (Exception e) {
                                                                            Log.e(TAG, e.toString());
                                                                        }
                                                                    }

                                                                });
                                                            }

                                                        });
                                                    } catch (Exception e) {
                                                        Log.e(TAG, e.toString());
                                                    }
                                                }
                                            });

                                            TextView textViewSwitchOne = popupView.findViewById(R.id.textViewSwitchOne);
                                            LinearLayout layoutSwitchTwo = popupView.findViewById(R.id.layoutSwitchTwo);
                                            layoutSwitchTwo.setOnClickListener(new android.view.View.OnClickListener() {
                                                @Override
                                                public void onClick(android.view.View v) {
                                                    popupWindow.dismiss();
                                                    try {
                                                        JSONObject params = new JSONObject();
                                                        params.put("fishery_id", 2);
                                                        HttpClient.getInstance().request(FishingHomeActivity.this, "seaFishing", "ChangeFishery", params, new callback.Callback() {
                                                            @Override
                                                            public void onFailure(Call call, IOException e) {
                                                                // 发生错误，可以提示用户网络异常
                                                            }

                                                            @Override
                                                            public ResponseResult parseResponse(Call call, HttpResponse response) {
                                                                // 可以在这里解析返回结果
                                                                return null;
                                                            }

                                                            @Override
                                                            public void onResponse(Call call, HttpResponse response) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            Drawable drawableCenter = getResources().getDrawable(R.drawable.fishing_bg_2, null);
                                                                            RelativeLayout rl = findViewById(R.id.fishing_layout);
                                                                            rl.setBackground(drawableCenter);
                                                                            String bgm = response.data.getJSONObject("currentFishery").getString("bgm");
                                                                            if(!android.text.TextUtils.isEmpty(bgm)){
                                                                                AudioPlayer.playLoop(getApplicationContext(), bgm);
                                                                            }

                                                                        } catch (Exception e) {
                                                                            Log.e(TAG, e.toString());
                                                                        }
                                                                    }

                                                                });
                                                            }

                                                        });
                                                    } catch (Exception e) {
                                                        Log.e(TAG, e.toString());
                                                    }
                                                }
                                            });

                                            TextView textViewSwitchTwo = popupView.findViewById(R.id.textViewSwitchTwo);
                                            LinearLayout layoutSwitchThree = popupView.findViewById(R.id.layoutAncientPool);
                                            layoutSwitchThree.setOnClickListener(new android.view.View.OnClickListener() {
                                                @Override
                                                public void onClick(android.view.View v) {
                                                    popupWindow.dismiss();
                                                    try {
                                                        JSONObject params = new JSONObject();
                                                        params.put("fishery_id", 3);
                                                        HttpClient.getInstance().request(FishingHomeActivity.this, "seaFishing", "ChangeFishery", params, new callback.Callback() {
                                                            @Override
                                                            public void onFailure(Call call, IOException e) {
                                                                // 发生错误，可以提示用户网络异常
                                                            }

                                                            @Override
                                                            public ResponseResult parseResponse(Call call, HttpResponse response) {
                                                                // 可以在这里解析返回结果
                                                                return null;
                                                            }

                                                            @Override
                                                            public void onResponse(Call call, HttpResponse response) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            Drawable drawableCenter = getResources().getDrawable(R.drawable.fishing_bg_3, null);
                                                                            RelativeLayout rl = findViewById(R.id.fishing_layout);
                                                                            rl.setBackground(drawableCenter);
                                                                            String bgm = response.data.getJSONObject("currentFishery").getString("bgm");
                                                                            if(!android.text.TextUtils.isEmpty(bgm)){
                                                                                AudioPlayer.playLoop(getApplicationContext(), bgm);
                                                                            }

                                                                        } catch (Exception e) {
                                                                            Log.e(TAG, e.toString());
                                                                        }
                                                                    }

                                                                });
                                                            }

                                                        });
                                                    } catch (Exception e) {
                                                        Log.e(TAG, e.toString());
                                                    }
                                                }
                                            });

                                            TextView textViewSwitchThree = popupView.findViewById(R.id.textViewSwitchThree);
                                            // 依次显示三个鱼塘的描述
                                            for(int x = 0 ; x < fisherys.length(); x++)
                                            {
                                                // Rows are filled by position: entry 0 labels the
                                                // row that sends fishery_id 1. Entries past the
                                                // third are ignored, and with fewer than three
                                                // entries the remaining rows keep their layout text.
                                                // A missing desc throws, and since showAsDropDown
                                                // comes after the loop, the popup is then not shown.
                                                String desc = fisherys.getJSONObject(x).getString("desc");
                                                Log.e(TAG, "fishery======================name==" + desc);
                                                if (x == 0) {
                                                    textViewSwitchOne.setText(desc);
                                                } else if (x == 1) {
                                                    textViewSwitchTwo.setText(desc);
                                                } else if (x == 2) {
                                                    textViewSwitchThree.setText(desc);
                                                }
                                            }
                                            // The popup is shown only after every row listener and
                                            // description has been set.
                                            popupWindow.showAsDropDown(root);
                                        } catch (Exception e) {
                                            Log.e(TAG, e.toString());
                                        }
                                    }

                                });

                            }

                        });
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are stopped so neither the pond music nor an effect keeps playing after the
        // screen is gone.
        AudioPlayer.stop();
        AudioUtils.stop();
        if(this.handler!=null) {
            // Clears any queued bite and idle steps. Nulling the field then makes the null checks
            // in beginWaiting and scheduleIdle skip posting if a late callback calls them.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

}

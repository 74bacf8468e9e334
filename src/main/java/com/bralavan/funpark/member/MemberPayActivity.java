/*
 * Shows a membership purchase screen. It fetches a pay detail for the skill id passed in the
 * intent, draws the product's included features and a menu of plans, and sends the selected plan's
 * order to Alipay or WeChat for payment. The PayDetail reply is stored in detail and handed to the
 * handler, which fills plans, renders the views and speaks a prompt. Both pay buttons read plans
 * and selectPlanIndex; choosing a plan only changes that index and redraws. Success is learned by
 * pollPayStatus asking the server repeatedly, starting 3 seconds after the detail loads and again
 * on each restart, and the screen closes once the status is 1.
 */
package com.bralavan.funpark.member;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.HomeActivity;
import com.bralavan.funpark.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import dialog.LoadingDialogs;

import utils.ToastUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import config.AppConfig;

import app.bot.BotRequest;
import app.bot.BotResult;

import listener.CallbackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPayActivity extends BaseActivity {

    /**
     * Raw extraData of the PayDetail reply. It is null until that reply arrives, and
     * showProductInfo and the handler read product, include and duration from it.
     */
    public JSONObject detail;

    /**
     * Holds one entry per element of detail's duration array. Each entry needs order_id,
     * original_price, price, order_code and type for bindOrderView and the pay methods.
     */
    public final List<JSONObject> plans = new ArrayList<>();
    /**
     * Index into plans of the highlighted plan. It starts at 0 and is changed only by selectPlan
     * with the index of an existing menu row.
     */
    public int selectPlanIndex = 0;

    /**
     * Screen width in pixels and the base for every size built in code. Each size is written for a
     * 640-pixel-wide layout and scaled by displayWidth / 640, so 30 becomes 60 pixels on a
     * 1280-pixel screen.
     */
    public int displayWidth;

    /**
     * One loading dialog shared by the detail load and both pay flows. Each showLoading replaces
     * the reference, and callbacks dismiss whichever dialog it holds at that moment.
     */
    public Dialog progressDialog;

    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread.
     * handleMessage and every postDelayed poll therefore run there, so view work coming from
     * network callbacks goes through this handler.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            Log.e("MemberPayActivity","what: " + msg.what);

            // Message 1 is posted once the PayDetail reply is stored. Any other what, such as the
            // 2 sent after an Alipay payment, only reaches the log above.
            if (msg.what == 1) {
                // Product info is drawn first so the feature list still appears if reading
                // duration fails below.
                showProductInfo();

                try {
                    // Entries are appended to plans, which is not cleared first. If detail or its
                    // duration array is missing, the exception is logged and plans stays empty, so
                    // bindOrderView then logs its own failure.
                    for (int i = 0; i < detail.getJSONArray("duration").length(); i++) {
                        plans.add(detail.getJSONArray("duration").getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.e("MemberPayActivity", e.toString());
                }

                bindOrderView();

                VoicePlaybackManager.speakText(MemberPayActivity.this, "开通会员，快乐常伴，确认好订单信息后，请在右侧选择付费方式吧");
            }
        }
    };

    /**
     * Stores the tapped row's index and redraws both the order details and the plan menu, so the
     * selected icon moves to that row.
     */
    private void selectPlan(int index, View view) {
        selectPlanIndex = index;
        bindOrderView();
    }

    private void onBackClicked(View view) {
        this.finish();
    }

    private void onHomeClicked(View view) {
        // NEW_TASK together with CLEAR_TASK empties the task that HomeActivity lands in before
        // starting it, so home becomes that task's root.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void payWithAlipay(View view) {
        // A tap before the plans load has no plan to pay for.
        if (plans.isEmpty()) {
            return;
        }
        MobclickAgent.onEvent(this, "GoAliPay");
        progressDialog = LoadingDialogs.showLoading(this, "支付宝支付...");

        // The order request carries the pay type and the selected plan's order id. The
        // GetAppPayOrder reply is expected to carry code and order_info.
        JSONObject data = new JSONObject();
        try {
            data.put("pay_type", "alipay");
            // Reads the order of the plan currently selected. If order_id is missing, the request is
            // still sent without it.
            data.put("order_id", plans.get(selectPlanIndex).getInt("order_id"));
        } catch (JSONException e) {
            Log.e("MemberPayActivity", e.toString());
        }

        BotRequest.getInstance().sendFunParkEvent(this, "GetAppPayOrder", data, new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject message = result.extraData;

                try {
                    // A code other than 0 ends the flow with a toast. Otherwise order_info is read
                    // as a string and passed to payV2 unchanged.
                    if (message.getInt("code") != 0) {
                        LoadingDialogs.dismissLoading(progressDialog);
                        ToastUtil.show(getApplicationContext(), "下单失败，请稍后重试");
                        return;
                    }

                    // Alipay's payV2 blocks, so it runs off the main thread
                    new Thread(() -> {
                        PayTask aliPay = new PayTask(MemberPayActivity.this);
                        String orderInfo = null;
                        try {
                            // If order_info is missing, the exception is logged and payV2 still
                            // runs with a null order string.
                            orderInfo = message.getString("order_info");
                        } catch (JSONException e) {
                            Log.e("MemberPayActivity", e.toString());
                        }

                        Map<String, String> payResult = aliPay.payV2(orderInfo, true);
                        Message msg = new Message();
                        // The result map goes to the handler as what 2, which handleMessage only
                        // logs; the payment outcome is taken from pollPayStatus instead.
                        msg.what = 2;
                        msg.obj = payResult;
                        handler.sendMessage(msg);
                    }).start();

                    // This runs right after the thread starts, not after payment, so the dialog
                    // closes while the Alipay flow is still open.
                    LoadingDialogs.dismissLoading(progressDialog);
                } catch (Exception e) {
                    Log.e("MemberPayActivity", e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MemberPayActivity", e.toString());
                LoadingDialogs.dismissLoading(progressDialog);
            }
        });
    }

    /**
     * Sends the same order request as payWithAlipay, with pay_type set to wechat. The difference
     * is in the reply: its order_info is an object of signed fields, not a string.
     */
    private void payWithWechat(View view) {
        if (plans.isEmpty()) {
            return;
        }
        MobclickAgent.onEvent(this, "GoWXPay");
        progressDialog = LoadingDialogs.showLoading(this, "微信支付...");

        JSONObject data = new JSONObject();
        try {
            data.put("pay_type", "wechat");
            data.put("order_id", plans.get(selectPlanIndex).getInt("order_id"));
        } catch (JSONException e) {
            Log.e("MemberPayActivity", e.toString());
        }

        BotRequest.getInstance().sendFunParkEvent(this, "GetAppPayOrder", data, new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject message = result.extraData;
                try {
                    if (message.getInt("code") != 0) {
                        LoadingDialogs.dismissLoading(progressDialog);
                        ToastUtil.show(getApplicationContext(), "下单失败，请稍后重试");
                        return;
                    }

                    JSONObject orderInfo = message.getJSONObject("order_info");

                    // The app id is registered with the WeChat client before sendReq hands it the
                    // request.
                    final IWXAPI wxapi = WXAPIFactory.createWXAPI(MemberPayActivity.this, "YOUR_WECHAT_APP_ID");
                    wxapi.registerApp("YOUR_WECHAT_APP_ID");
                    PayReq payReq = new PayReq();
                    // Each PayReq field is copied from order_info under its lowercase key. Any
                    // missing key throws a JSONException, which is logged and skips sendReq.
                    payReq.appId = orderInfo.getString("appid");
                    payReq.partnerId = orderInfo.getString("partnerid");
                    payReq.prepayId = orderInfo.getString("prepayid");
                    payReq.packageValue = orderInfo.getString("package");
                    payReq.nonceStr = orderInfo.getString("noncestr");
                    // timestamp is read as a JSON number and turned back into text, because the
                    // PayReq field takes a String.
                    payReq.timeStamp = String.valueOf(orderInfo.getInt("timestamp"));
                    payReq.sign = orderInfo.getString("sign");
                    // sendReq only hands the request to the WeChat client. Whether the payment
                    // succeeded is learned through pollPayStatus, not here.
                    wxapi.sendReq(payReq);

                    LoadingDialogs.dismissLoading(progressDialog);
                } catch (JSONException e) {
                    Log.e("MemberPayActivity", e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MemberPayActivity", e.toString());
                LoadingDialogs.dismissLoading(progressDialog);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;

        Intent intent = getIntent();
        // A missing skillId extra yields 0, and that value is still sent in the PayDetail request.
        Integer skillId = intent.getIntExtra("skillId", 0);
        JSONObject payDetailReq = new JSONObject();
        try {
            payDetailReq.put("skillId", skillId);
        } catch (JSONException e) {
            Log.e("MemberPayActivity", e.toString());
        }

        // 加载数据
        progressDialog = LoadingDialogs.showLoading(MemberPayActivity.this, "加载数据...");
        BotRequest.getInstance().sendFunParkEvent(this, "PayDetail", payDetailReq, new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                // The reply is stored before message 1 is posted, so handleMessage reads a filled
                // detail on the main thread.
                detail = result.extraData;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = null;
                handler.sendMessage(msg);
                LoadingDialogs.dismissLoading(progressDialog);

                // Polling starts 3000 ms after the detail reply. If PayDetail fails, no poll
                // starts until onRestart.
                handler.postDelayed(() -> {
                    pollPayStatus();
                }, 3000);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MemberPayActivity", e.toString());
                LoadingDialogs.dismissLoading(progressDialog);
            }
        });

        // 配置点击事件
        setupClickListeners();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // onRestart runs when the activity comes back after being stopped, for instance after the
        // user switches to a payment app and returns. The status is then checked at once instead
        // of waiting for a delayed poll.
        pollPayStatus();
    }

    /**
     * Sends PullPayStatus with an empty body and reschedules itself. A status of 1 leads to
     * showSuccessAndFinish after 1000 ms; any other status, or a network failure, leads to another
     * poll after 2000 ms. A reply without an int status is logged and ends that chain. For
     * example, a detail reply at time 0 gives a first poll at 3 s and, while the payment is
     * pending, further polls about every 2 s plus each request's time.
     */
    public final void pollPayStatus() {
        // A reply that arrives after onDestroy may still post a poll; the chain ends here.
        if (isDestroyed()) {
            return;
        }
        BotRequest.getInstance().sendFunParkEvent(MemberPayActivity.this, "PullPayStatus", new JSONObject(), new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject message = result.extraData;

                try {
                    int status = message.getInt("status");
                    if (status == 1) {
                        handler.postDelayed(MemberPayActivity.this::showSuccessAndFinish, 1000);
                    } else {
                        handler.postDelayed(MemberPayActivity.this::pollPayStatus, 2000);
                    }
                } catch (Exception e) {
                    Log.e("MemberPayActivity", e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MemberPayActivity", e.toString());

                handler.postDelayed(() -> {
                    pollPayStatus();
                }, 2000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending status polls so none runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reached only through the handler, 1000 ms after a status of 1. Finishing returns to the
     * screen below this one in the back stack.
     */
    private void showSuccessAndFinish() {
        AppConfig.showToast("开通成功");
        MemberPayActivity.this.finish();
    }

    /**
     * Fills the order id, the struck-through original price, the price and the order code image
     * from the plan at selectPlanIndex, then rebuilds the plan menu. With plans empty, the first
     * get throws, the catch logs it, and no view is changed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void bindOrderView() {

        try {
            TextView orderIDView = findViewById(R.id.txt_order_id);
            orderIDView.setText("订单：" + plans.get(selectPlanIndex).getString("order_id"));

            TextView originalPriceView = findViewById(R.id.txt_original_price);
            originalPriceView.setText(plans.get(selectPlanIndex).getString("original_price"));
            // OR-ing in the flag keeps the view's existing paint flags and adds strike-through.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            TextView priceView = findViewById(R.id.txt_price);
            priceView.setText(plans.get(selectPlanIndex).getString("price"));

            ImageView orderCodeView = findViewById(R.id.img_order_code);
            Glide.with(this).load(plans.get(selectPlanIndex).getString("order_code")).diskCacheStrategy(DiskCacheStrategy.ALL).into(orderCodeView);

            LinearLayout planMenuLayout = findViewById(R.id.ll_plan_menu);
            // Clearing the menu first keeps repeated calls, one per selection, from stacking
            // duplicate rows.
            planMenuLayout.removeAllViews();
            for (int i = 0; i < plans.size(); i++) {
                LinearLayout planLayout = new LinearLayout(MemberPayActivity.this);
                // The row height is 30 units of the 640-wide layout. On a 1080-pixel-wide screen
                // that is 30 * 1080 / 640 = 50 pixels after integer division.
                LinearLayout.LayoutParams planLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30 * displayWidth / 640);
                planLayout.setLayoutParams(planLayoutParams);
                planLayout.setGravity(Gravity.CENTER_VERTICAL);

                ImageView planSelectIcon = new ImageView(MemberPayActivity.this);
                LinearLayout.LayoutParams planSelectIconParams = new LinearLayout.LayoutParams(16 * displayWidth / 640, 16 * displayWidth / 640);
                planSelectIcon.setLayoutParams(planSelectIconParams);
                planLayout.addView(planSelectIcon);
                // Only the row at selectPlanIndex gets the selected icon; every other row gets the
                // unselected one.
                if (i == selectPlanIndex) {
                    Glide.with(MemberPayActivity.this).load(getDrawable(R.drawable.pay_icon_select)).diskCacheStrategy(DiskCacheStrategy.ALL).into(planSelectIcon);
                } else {
                    Glide.with(MemberPayActivity.this).load(getDrawable(R.drawable.pay_icon_unselect)).diskCacheStrategy(DiskCacheStrategy.ALL).into(planSelectIcon);
                }

                TextView planNameTxt = new TextView(MemberPayActivity.this);
                LinearLayout.LayoutParams planNameTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                planNameTxtParams.setMarginStart(10 * displayWidth / 640);
                planNameTxt.setLayoutParams(planNameTxtParams);
                planNameTxt.setText(plans.get(i).getString("type"));
                planNameTxt.setTextColor(getResources().getColor(R.color.plam_menu_item_txt, getResources().newTheme()));
                planNameTxt.setTextSize(15);
                planLayout.addView(planNameTxt);

                // A per-iteration copy is needed because the lambda can capture only an
                // effectively final local, not the loop counter.
                int index = i;
                planLayout.setOnClickListener((View view) -> {
                    selectPlan(index, view);
                });

                planMenuLayout.addView(planLayout);

                LinearLayout planOptionLayout = findViewById(R.id.ll_plan_options);
                ViewGroup.LayoutParams planOptionParams = planOptionLayout.getLayoutParams();
                // Sets the option area's height to at least displayHeight, keeping its current
                // height when that is larger.
                planOptionParams.height = Math.max(planOptionLayout.getHeight(), displayHeight);
                planOptionLayout.setLayoutParams(planOptionParams);
            }
        } catch (Exception e) {
            Log.e("MemberPayActivity", e.toString());
        }
    }

    /**
     * Sets the product name, then adds one feature cell, an icon plus a name, for each entry of
     * detail's include array to the description layout.
     */
    public final void showProductInfo() {
        try {
            // 设置商品信息布局
            TextView pkgNameTxt = findViewById(R.id.nameText);
            pkgNameTxt.setText("商品：" + detail.getString("product"));

            RelativeLayout pkgDescLayout = findViewById(R.id.rl_goods_desc);
            for (int i = 0; i < detail.getJSONArray("include").length(); i++) {
                LinearLayout feeLayout   = new LinearLayout(MemberPayActivity.this);
                LinearLayout.LayoutParams feeParams = new LinearLayout.LayoutParams(90 * displayWidth / 640, 30 * displayWidth / 640);
                // Cells fill a two-column grid: i % 2 picks the left margin and i / 2 the top
                // margin. With displayWidth 640, the fourth entry (i = 3) sits 90 pixels from the
                // left and 30 pixels down.
                feeParams.setMargins(90 * (i % 2) * displayWidth / 640, 30 * (i / 2) * displayWidth / 640, 0, 0);
                feeLayout.setLayoutParams(feeParams);
                feeLayout.setGravity(Gravity.CENTER_VERTICAL);

                ImageView feeIcon = new ImageView(MemberPayActivity.this);
                LinearLayout.LayoutParams feeIconParams = new LinearLayout.LayoutParams(20 * displayWidth / 640, 20 * displayWidth / 640);
                feeIcon.setLayoutParams(feeIconParams);
                // Each include entry needs an icon string, which Glide loads, and a name. A
                // missing key stops the loop at that entry, and the error is logged.
                Glide.with(MemberPayActivity.this).load(detail.getJSONArray("include").getJSONObject(i).getString("icon")).diskCacheStrategy(DiskCacheStrategy.ALL).into(feeIcon);
                feeLayout.addView(feeIcon);

                TextView feeTxt = new TextView(MemberPayActivity.this);
                LinearLayout.LayoutParams feeTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                feeTxtParams.setMarginStart(5 * displayWidth / 640);
                feeTxt.setLayoutParams(feeTxtParams);
                feeTxt.setText(detail.getJSONArray("include").getJSONObject(i).getString("name"));
                feeTxt.setTextColor(getResources().getColor(R.color.pkg_feature_txt, getResources().newTheme()));
                feeTxt.setTextSize(12);
                feeLayout.addView(feeTxt);

                pkgDescLayout.addView(feeLayout);
            }
        } catch (Exception e) {
            Log.e("MemberPayActivity", e.toString());
        }
    }

    /**
     * Listeners are attached after the PayDetail request starts, so the pay buttons can be pressed
     * before plans load; such a press does nothing.
     */
    public final void setupClickListeners() {
        // 返回按钮
        LinearLayout backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(this::onBackClicked);

        // 回家按钮
        LinearLayout homeButton = findViewById(R.id.ll_home);
        homeButton.setOnClickListener(this::onHomeClicked);

        // alipay方式
        ImageButton alipayBtn = findViewById(R.id.btn_alipay);
        alipayBtn.setOnClickListener(this::payWithAlipay);

        // wechat方式
        ImageButton wechatBtn = findViewById(R.id.btn_wechat);
        wechatBtn.setOnClickListener(this::payWithWechat);
    }
}

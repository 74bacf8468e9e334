/*
 * Shows a member center page that is filled in from server data. onCreate speaks a welcome line,
 * sends an "EnterPay" event through BotRequest and wires the fixed buttons. Each response's
 * extraData is stored in data, and a message is posted to handler, which runs bindData to fill the
 * titles, rebuild the skill price grid, the broadcast line and the service image. onRestart sends
 * the same request again, so the page is rebuilt whenever the user comes back to it, and it shows
 * any pending toast text from AppConfig once.
 */
package com.bralavan.funpark.member;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.HomeActivity;
import com.bralavan.funpark.R;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import config.AppConfig;

import java.io.IOException;

import app.bot.BotRequest;
import app.bot.BotResult;

import listener.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCenterActivity extends BaseActivity {

    /**
     * Screen width in pixels, set in onCreate before the first request is sent; every size in
     * bindData is this width scaled from a 640-unit design.
     */
    public int screenWidth;
    /**
     * The last response's extraData, replaced on every response and null until the first one
     * arrives; if bindData reads it while null, the exception is caught and logged there.
     */
    public JSONObject data;
    /**
     * The rl_stuff container; bindData empties it and fills it again with one tile per skill.
     */
    public RelativeLayout skillContainer;

    // Redraws the page once the server data has arrived
    public final Handler handler = new Handler(Looper.myLooper()) {
        // The message content is ignored: any message causes a full rebind from the current data.
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            bindData();
        }
    };

    private void onBackClick(View view) {
        finish();
    }

    private void onAccountClick(View view) {
        startActivity(new Intent(this, MemberAccountActivity.class));
    }

    /**
     * Shows the layoutOverlay panel; the ov_img image inside it hides the panel again.
     */
    private void showOverlay(View view) {
        findViewById(R.id.layoutOverlay).setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides the overlay but keeps its layout space.
     */
    private void hideOverlay(View view) {
        findViewById(R.id.layoutOverlay).setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the pay page with skillId 0, unlike a skill tile, which passes that skill's own id.
     */
    private void onBuyVipClick(View view) {
        MobclickAgent.onEvent(this, "BuyBigMember");
        Intent intent = new Intent(this, MemberPayActivity.class);
        intent.putExtra("skillId", 0);
        startActivity(intent);
    }

    /**
     * Signs out by blanking the token in the "userInfo" preferences (mode 0 is private) and in
     * AppConfig, and storing the current time as timestamp; apply writes the preferences in the
     * background.
     */
    private void onSignOutClick(View view) {
        MobclickAgent.onEvent(this, "SignOut");
        SharedPreferences.Editor edit = getSharedPreferences("userInfo", 0).edit();
        edit.putString("token", "");
        edit.putLong("timestamp", System.currentTimeMillis());
        edit.apply();
        AppConfig.setToken("");
        Toast.makeText(this, "已退出登录", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, HomeActivity.class);
        // Clears the task, so the signed-out user cannot go back to member pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Looks up the id of the i-th skill in the current data at click time, not when the tile was
     * built. If that lookup fails, the error is only logged and the pay page still opens, just
     * without a skillId extra.
     */
    private void onSkillClick(int i, View view) {
        Intent intent = new Intent(this, MemberPayActivity.class);
        try {
            intent.putExtra("skillId", this.data.getJSONArray("skills").getJSONObject(i).getInt("skillId"));
        } catch (JSONException e) {
            Log.e("MemberCenterActivity", e.toString());
        }
        startActivity(intent);
    }

    /**
     * Needs setContentView to have run first, because each findViewById here must find its view.
     */
    public final void bindListeners() {
        findViewById(R.id.back).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.account).setOnClickListener(view -> onAccountClick(view));
        findViewById(R.id.more).setOnClickListener(view -> showOverlay(view));
        findViewById(R.id.ov_img).setOnClickListener(view -> hideOverlay(view));
        findViewById(R.id.vip_bt).setOnClickListener(view -> onBuyVipClick(view));
        findViewById(R.id.exit_bt).setOnClickListener(view -> onSignOutClick(view));
    }

    // Sizes are laid out on a 640-wide design and scaled to the screen width
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void bindData() {
        // One catch covers the whole method, so the first missing key or wrong type stops all
        // later binding. For example, without "broadcastList" the skill tiles are built, but the
        // hint text is never filled or shown.
        try {
            ((TextView) findViewById(R.id.pay_title)).setText(this.data.getString("title"));
            ((TextView) findViewById(R.id.user_phone)).setText("手机号：" + this.data.getString("phone"));
            ((TextView) findViewById(R.id.luckybag_title)).setText(this.data.getJSONObject("luckyBag").getString("title"));
            ((TextView) findViewById(R.id.luckybag_desc)).setText(this.data.getJSONObject("luckyBag").getString("desc"));
            // Clearing first keeps repeated binds, such as after onRestart, from stacking
            // duplicate tiles.
            this.skillContainer.removeAllViews();
            for (int i = 0; i < this.data.getJSONArray("skills").length(); i++) {
                LinearLayout linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The container is a RelativeLayout whose children all start at its top-left
                // corner, so these margins act as absolute positions on a 4-column grid, with a
                // 154-unit column step and a 110-unit row step. For i = 5 (column 1, row 1) on a
                // 1080 px screen, left = 163 * 1080 / 640 = 275 and top = 130 * 1080 / 640 = 219,
                // after integer truncation.
                layoutParams.setMargins(((i % 4) * 154 + 9) * this.screenWidth / 640, ((i / 4) * 110 + 20) * this.screenWidth / 640, (this.screenWidth * 9) / 640, (this.screenWidth * 7) / 640);
                linearLayout.setLayoutParams(layoutParams);
                // Stacks the tile above its expiry label.
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout relativeLayout = new RelativeLayout(this);
                // Each tile is 136 by 80 design units. Inside it, every child is placed only by
                // its own margins from the tile's top-left corner.
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams((this.screenWidth * 136) / 640, (this.screenWidth * 80) / 640));
                // The "vip" flag picks the tile background here and, below, the badge, text
                // colours, price button style and expiry text.
                if (this.data.getJSONArray("skills").getJSONObject(i).getBoolean("vip")) {
                    relativeLayout.setBackgroundResource(R.drawable.skill_bg_2);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.skill_bg);
                }
                if (this.data.getJSONArray("skills").getJSONObject(i).getBoolean("vip")) {
                    ImageView vipBadge = new ImageView(this);
                    LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams((this.screenWidth * 22) / 640, (this.screenWidth * 22) / 640);
                    // Its 114-unit start margin plus 22 units of width puts the badge against the
                    // right edge of the 136-unit tile.
                    badgeParams.setMarginStart((this.screenWidth * 114) / 640);
                    vipBadge.setLayoutParams(badgeParams);
                    vipBadge.setImageDrawable(getDrawable(R.drawable.vip));
                    relativeLayout.addView(vipBadge);
                }
                ImageView skillIcon = new ImageView(this);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((this.screenWidth * 20) / 640, (this.screenWidth * 20) / 640);
                iconParams.setMargins((this.screenWidth * 11) / 640, (this.screenWidth * 8) / 640, 0, 0);
                skillIcon.setLayoutParams(iconParams);
                // Glide loads the icon URL into the view in the background and caches it on disk.
                Glide.with(this).load(this.data.getJSONArray("skills").getJSONObject(i).getString("icon")).diskCacheStrategy(DiskCacheStrategy.ALL).into(skillIcon);
                relativeLayout.addView(skillIcon);
                TextView skillName = new TextView(this);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameParams.setMargins((this.screenWidth * 39) / 640, (this.screenWidth * 10) / 640, 0, 0);
                skillName.setLayoutParams(nameParams);
                skillName.setText(this.data.getJSONArray("skills").getJSONObject(i).getString("name"));
                // Text sizes are given in sp, so they scale with the user's font setting, not with
                // screenWidth.
                skillName.setTextSize(12.0f);
                if (this.data.getJSONArray("skills").getJSONObject(i).getBoolean("vip")) {
                    skillName.setTextColor(getResources().getColor(R.color.skill_vip_text, getResources().newTheme()));
                } else {
                    skillName.setTextColor(getResources().getColor(R.color.skill_text, getResources().newTheme()));
                }
                relativeLayout.addView(skillName);
                TextView priceText = new TextView(this);
                // This price label is the tile's button: clicking it opens the pay page for this
                // skill.
                LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams((this.screenWidth * 94) / 640, (this.screenWidth * 26) / 640);
                priceParams.setMargins((this.screenWidth * 8) / 640, (this.screenWidth * 33) / 640, 0, 0);
                priceText.setLayoutParams(priceParams);
                priceText.setPadding(0, 0, 0, (this.screenWidth * 3) / 640);
                priceText.setGravity(Gravity.CENTER);
                priceText.setText(this.data.getJSONArray("skills").getJSONObject(i).getString("price"));
                priceText.setTextSize(13.0f);
                if (this.data.getJSONArray("skills").getJSONObject(i).getBoolean("vip")) {
                    priceText.setBackgroundResource(R.drawable.bt_bg_2);
                    priceText.setTextColor(getResources().getColor(R.color.white, getResources().newTheme()));
                } else {
                    priceText.setBackgroundResource(R.drawable.bt_bg);
                    priceText.setTextColor(getResources().getColor(R.color.skill_accent, getResources().newTheme()));
                }
                // A local copy of i is needed because the lambda can only capture an effectively
                // final variable.
                int position = i;
                priceText.setOnClickListener(view -> onSkillClick(position, view));
                relativeLayout.addView(priceText);
                TextView originalPriceText = new TextView(this);
                LinearLayout.LayoutParams originalPriceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                originalPriceParams.setMargins((this.screenWidth * 11) / 640, (this.screenWidth * 60) / 640, 0, 0);
                originalPriceText.setLayoutParams(originalPriceParams);
                originalPriceText.setText(this.data.getJSONArray("skills").getJSONObject(i).getString("original_price"));
                originalPriceText.setTextSize(10.0f);
                // Crosses out the original price.
                originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (this.data.getJSONArray("skills").getJSONObject(i).getBoolean("vip")) {
                    originalPriceText.setTextColor(getResources().getColor(R.color.skill_vip_text, getResources().newTheme()));
                } else {
                    originalPriceText.setTextColor(getResources().getColor(R.color.skill_text, getResources().newTheme()));
                }
                relativeLayout.addView(originalPriceText);
                linearLayout.addView(relativeLayout);
                // Non-VIP tiles also get this label, but with no text set.
                TextView expiryText = new TextView(this);
                LinearLayout.LayoutParams expiryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                expiryParams.setMargins((this.screenWidth * 2) / 640, (this.screenWidth * 4) / 640, 0, 0);
                expiryText.setLayoutParams(expiryParams);
                if (this.data.getJSONArray("skills").getJSONObject(i).getBoolean("vip")) {
                    expiryText.setText(this.data.getJSONArray("skills").getJSONObject(i).getString("expired_at"));
                }
                expiryText.setTextColor(getResources().getColor(R.color.skill_accent, getResources().newTheme()));
                expiryText.setTextSize(10.0f);
                linearLayout.addView(expiryText);
                this.skillContainer.addView(linearLayout);
            }
            TextView broadcastText = findViewById(R.id.hint);
            // Joins every broadcast entry into one line, with six spaces after each, so the
            // entries read as a single scrolling strip.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < this.data.getJSONArray("broadcastList").length(); i++) {
                sb.append(this.data.getJSONArray("broadcastList").getString(i));
                sb.append("      ");
            }
            broadcastText.setText(sb);
            broadcastText.setVisibility(View.VISIBLE);
            // A TextView with marquee ellipsizing only scrolls while it is selected.
            broadcastText.setSelected(true);
            ImageView serviceImage = findViewById(R.id.tgz);
            // The "service" value is loaded as an image URL into the tgz view.
            Glide.with(this).load(this.data.getString("service")).diskCacheStrategy(DiskCacheStrategy.ALL).into(serviceImage);
        } catch (Exception e) {
            Log.e("MemberCenterActivity", e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        VoicePlaybackManager.speakText(this, "欢迎来到会员中心，开通会员才能使用所有内容，现在购买组合大福袋更实惠哦");
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        skillContainer = findViewById(R.id.rl_stuff);
        // Sends the event with an empty JSON body. A failure is only logged, so the page keeps its
        // layout defaults.
        BotRequest.getInstance().sendFunParkEvent(this, "EnterPay", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException iOException) {
                Log.e("MemberCenterActivity", iOException.toString());
            }

            @Override
            public void onResponse(Call call, BotResult botResult) {
                // Stores the response data first, then posts to handler, so bindData runs on the
                // handler's looper and not in this callback.
                MemberCenterActivity.this.data = botResult.extraData;
                Message message = new Message();
                message.obj = null;
                MemberCenterActivity.this.handler.sendMessage(message);
            }

            @Override
            public NluResult createTracker(Call call, BotResult botResult) {
                return null;
            }
        });
        // The buttons are wired right after the request is sent, so they work before any data
        // arrives.
        bindListeners();
    }

    @Override
    public void onRestart() {
        // Fetches the data again each time the activity returns to the foreground, so prices and
        // expiry dates reflect changes made elsewhere, such as on the pay page.
        super.onRestart();
        BotRequest.getInstance().sendFunParkEvent(this, "EnterPay", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException iOException) {
                Log.e("MemberCenterActivity", iOException.toString());
            }

            @Override
            public void onResponse(Call call, BotResult botResult) {
                MemberCenterActivity.this.data = botResult.extraData;
                Message message = new Message();
                message.obj = null;
                MemberCenterActivity.this.handler.sendMessage(message);
            }

            @Override
            public NluResult createTracker(Call call, BotResult botResult) {
                return null;
            }
        });
        // Shows a message that another screen left in AppConfig, then blanks it so it appears only
        // once.
        if (!AppConfig.toastMessage.equals("")) {
            Toast.makeText(this, AppConfig.toastMessage, Toast.LENGTH_LONG).show();
            AppConfig.setToastMessage("");
        }
    }
}

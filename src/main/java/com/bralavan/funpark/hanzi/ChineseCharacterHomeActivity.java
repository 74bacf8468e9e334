/*
 * Shows the hanzi home screen with three entries: learn, write and play. On creation it reports a
 * Launch event and uses the reply to start looping background audio and to set the member flag
 * `vip`. The reply does not touch views directly: applyLaunchResponse stores `vip` and posts
 * message 1001, and handleMessage then shows or hides the lock and mark images. Taps and
 * recognised speech both go through navigate, which reads `vip` at that moment. Until a reply with
 * memberInfo arrives, the write and play entries therefore lead to the payment screen.
 */
package com.bralavan.funpark.hanzi;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;

import java.io.IOException;

import org.json.JSONObject;

import app.voice.AudioPlayer;
import utils.ResponseResult;
import utils.ToastUtil;

/**
 * 汉字主页面
 * <br>
 * 用户选择：<br>
 * 1.学一学——学习界面<br>
 * 2.写一写——会员进入书写界面，非会员加入会员<br>
 * 3.玩一玩——会员开始游戏，非会员加入会员<br>
 */
public class ChineseCharacterHomeActivity extends BaseActivity {
    /**
     * Member flag. It stays false until a Launch reply carries memberInfo, and optBoolean also
     * yields false when is_VIP is missing or not a boolean.
     */
    public boolean vip = false;

    private void onLearnClick(View view) {
        navigate(1);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onWriteClick(View view) {
        navigate(2);
    }

    private void onPlayClick(View view) {
        navigate(3);
    }

    @Override
    public void handleMessage(@NonNull android.os.Message msg) {
        super.handleMessage(msg);

        //首页请求回调
        if (msg.what == 1001) {
            // Message 1001 comes only from applyLaunchResponse. The lock and mark views are shown
            // for non-members and set to GONE for members; before that message they keep whatever
            // state the layout gives them.
            if(!vip){
                findView(R.id.iv_write_bottom_mark).setVisibility(View.VISIBLE);
                findView(R.id.iv_play_bottom_mark).setVisibility(View.VISIBLE);
                findView(R.id.iv_write_lock).setVisibility(View.VISIBLE);
                findView(R.id.iv_play_lock).setVisibility(View.VISIBLE);
            }else{
                findView(R.id.iv_write_bottom_mark).setVisibility(View.GONE);
                findView(R.id.iv_play_bottom_mark).setVisibility(View.GONE);
                findView(R.id.iv_write_lock).setVisibility(View.GONE);
                findView(R.id.iv_play_lock).setVisibility(View.GONE);
            }
        }
    }

    public final void bindClickListeners() {
        findView(R.id.iv_home_button1).setOnClickListener(this::onLearnClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findView(R.id.iv_home_button2).setOnClickListener(this::onWriteClick);
        findView(R.id.iv_home_button3).setOnClickListener(this::onPlayClick);
    }

    public final void requestLaunchData() {
        // Sends the Launch event with an empty body. The reply goes to applyLaunchResponse, while
        // a failure is only logged, which leaves `vip` false.
        HttpClient.getInstance().sendEvent(this, "chinese-character", "Launch", new JSONObject(), new Callback() {
            @Override
            public ResponseResult parseResponse(Call call, HttpResponse response) {
                return null;
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                applyLaunchResponse(response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ChineseCharacterHomeActivity", e.toString());
            }
        });
    }

    /**
     * 处理收到首页请求结果
     *
     * @param response 首页请求的响应
     */
    public final void applyLaunchResponse(HttpResponse response) {
        // The empty default means a missing audioBackground key skips playback instead of
        // throwing.
        String audioBackground = response.data.optString("audioBackground","");
        if(!TextUtils.isEmpty(audioBackground)){
            AudioPlayer.playLoop(getApplicationContext(),audioBackground);
        }
        // Without memberInfo, `vip` keeps its value and no message is posted, so the lock images
        // are not updated.
        JSONObject memberInfo = response.data.optJSONObject("memberInfo");

        if (memberInfo != null) {
            vip = memberInfo.optBoolean("is_VIP");
            android.os.Message message = new android.os.Message();
            message.what = 1001;
            handler.sendMessage(message);
        }
    }

    /**
     * 点击后的操作
     *
     * @param index 1.学一学、2.写一写、3.玩一玩
     */
    public final void navigate(Integer index) {
        // Index 1 always opens the learning grid, while 2 and 3 depend on `vip`. Non-members go to
        // MemberPayActivity with this screen's own skillId extra, which is 0 when the launching
        // intent had none. Any other index does nothing.
        switch (index) {
            case 1: {
                Intent intent = new Intent(this, LearnHanziMainActivity.class);
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent;
                if (vip) {
                    intent = new Intent(this, StudyWriteActivity.class);
                    intent.putExtra("type", 1);
                } else {
                    intent = new Intent(this, MemberPayActivity.class);
                    intent.putExtra("skillId", getIntent().getIntExtra("skillId", 0));
                }
                startActivity(intent);
            }
            break;
            case 3:
                if (vip) {
                    startGame(0, "");
                } else {
                    Intent intent = new Intent(this, MemberPayActivity.class);
                    intent.putExtra("skillId", getIntent().getIntExtra("skillId", 0));
                    startActivity(intent);
                }
                break;
        }
    }

    public final void loadBackground() {
        // A CustomTarget is used so the image becomes the window decor view's background.
        // onLoadCleared is empty, so a cleared request leaves the last drawable in place.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/%E9%A6%96%E9%A1%B5%E8%83%8C%E6%99%AF.png")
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
     * 设置图标
     */
    public final void loadButtonImages() {
        // Lock and mark images are loaded whatever the member state; only their visibility changes
        // later, in handleMessage.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/btn_learn.png").into(findView(R.id.iv_home_button1));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/btn_write.png").into(findView(R.id.iv_home_button2));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/img_btnmark.png").into(findView(R.id.iv_write_bottom_mark));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/ic_lock.png").into(findView(R.id.iv_write_lock));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/f78aae59-626c-ad34-cb45-e446d74cea30/btn_littlegame.png").into(findView(R.id.iv_home_button3));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/img_btnmark.png").into(findView(R.id.iv_play_bottom_mark));
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/42a6747d-2eb6-54b9-9817-96370cb8c243/ic_lock.png").into(findView(R.id.iv_play_lock));
    }

    @Override
    public boolean onVoiceResult(String speech) {
        // 识别到的语音结果
        switch (speech) {
            case "学一学":
                navigate(1);
                break;
            case "写一写":
                navigate(2);
                break;
            case "玩一玩":
                navigate(3);
                break;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every later step looks up views in this layout, so setContentView has to precede them.
        // The Launch request is asynchronous, so the buttons can be tapped before `vip` is known.
        super.onCreate(savedInstanceState);

        // 显示本页内容
        setContentView(R.layout.chinese_character_home);

        // 本页面背景设置
        loadBackground();

        // 请求首页数据
        requestLaunchData();

        // 设置功能图标
        loadButtonImages();

        // 绑定点击事件
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        ToastUtil.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Toast callbacks are cancelled and toast state reset before hiding, then the looping
        // audio is stopped. This class sends Launch only from onCreate and onResume only resumes
        // toasts, so the audio stays off after a pause.
        ToastUtil.cancelCallbacks();
        ToastUtil.setState(false, false, "");
        ToastUtil.hide(getApplicationContext());

        // 关闭背景音
        AudioPlayer.stop();
    }
}

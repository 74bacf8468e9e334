/*
 * Shows the mode-selection screen for the character games. On create it speaks a welcome, asks the
 * bot service for the "launch" tab list and draws one tile per tab from its "image" and "record"
 * fields. Tapping a tile opens the link, split or compose activity according to the tab's "event".
 * When the screen is shown again after being stopped, a "Back" request fetches a fresh list that
 * replaces the old one and redraws the tiles. Fixed buttons lead back, to the ranking and to the
 * membership page.
 */
package com.bralavan.funpark.wordJong;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;
import com.bralavan.funpark.rank.RankActivity;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.bot.BotRequest;
import app.bot.BotResult;

import listener.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奇妙汉字：模式选择
 */
public class WordJongHomeActivity extends BaseActivity {

    /**
     * Tab objects are read by renderTabs and by each tile's click at tap time, through the tile's
     * index.
     */
    public List<JSONObject> tabs=new ArrayList<>();
    /**
     * 模式项
     */
    public LinearLayout tabsLayout;

    /**
     * 屏幕宽
     */
    public int screenWidth;

    /**
     * 收到数据后刷新模式列表
     */
    public final Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            renderTabs();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_word_jong);

        //TTS播放
        VoicePlaybackManager.speakText(getApplicationContext(),"欢迎来到奇妙汉字，快来体验汉字分分合合的魅力吧，请选择模式后体验");

        //屏幕宽度
        screenWidth=getResources().getDisplayMetrics().widthPixels;

        //获取tab
        tabsLayout=findViewById(R.id.container_tab);

        BotRequest.getInstance().sendEvent(this, "wordJong", "launch", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WordJongHomeActivity",e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject jsonObject=result.extraData;
                try {
                    // The array is read again on each pass. Any tab that parses before an error
                    // stays in the list, but the render message is then not sent.
                    for(int i =0;i<jsonObject.getJSONArray("tabs").length();i++){
                        tabs.add(jsonObject.getJSONArray("tabs").getJSONObject(i));
                    }
                    // The empty message only triggers renderTabs on the handler's thread.
                    Message msg = new Message();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("WordJongHomeActivity",e.toString());
                }
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });

        //加载背景
        handler.post(this::loadBackground);

        //绑定按钮点击事件
        bindClickListeners();

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this,"OpenWordJong");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        BotRequest.getInstance().sendEvent(this, "wordJong", "Back", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("WordJongHomeActivity",e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject jsonObject=result.extraData;
                try {
                    // Restart replaces the list, so coming back from a mode does not stack
                    // duplicate tabs. onCreate appends to the list, which starts out empty. The new
                    // list is filled here and takes the old one's place on the main thread, as the
                    // tiles are rebuilt, so a tap meanwhile reads the list its tiles came from.
                    List<JSONObject> restartTabs=new ArrayList<>();
                    for(int i =0;i<jsonObject.getJSONArray("tabs").length();i++){
                        restartTabs.add(jsonObject.getJSONArray("tabs").getJSONObject(i));
                    }
                    handler.post(() -> {
                        tabs=restartTabs;
                        renderTabs();
                    });
                } catch (Exception e) {
                    Log.e("WordJongHomeActivity",e.toString());
                }
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
    }



    /**
     * 绑定点击事件
     */
    public final void bindClickListeners(){
        ImageView iconBackIcon=findViewById(R.id.img_last);
        iconBackIcon.setOnClickListener(this::onBackClick);

        LinearLayout rankBtn=findViewById(R.id.rank_btn_wrapper);
        rankBtn.setOnClickListener(this::onRankClick);

        LinearLayout vipBtn=findViewById(R.id.container_vip);
        vipBtn.setOnClickListener(this::onVipClick);
    }

    /**
     * 加载背景
     */
    private void loadBackground(){
        //页面背景
        ImageView background=findViewById(R.id.fullscreen_content);
        Glide.with(this)
                .load("http://dbp-resource.cdn.bcebos.com/74cecf9b-7bee-a67d-9e7b-1d50ddb7e1b4/%E7%BB%84%E5%AD%97%E8%83%8C%E6%99%AF.png")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(background);
    }

    /**
     * 返回
     */
    private void onBackClick(View view){
        finish();
    }
    /**
     * 排行榜
     */
    private void onRankClick(View view){
        Intent intent=new Intent(this, RankActivity.class);
        intent.putExtra("skill","wordJong");
        startActivity(intent);
    }


    /**
     * 查看vip页面
     * @param view
     */
    private void onVipClick(View view){
        Intent intent=new Intent(this, MemberPayActivity.class);
        // Forwards the skillId this screen was started with, or 0 if none was given.
        intent.putExtra("skillId",getIntent().getIntExtra("skillId",0));
        startActivity(intent);
    }

    public final void renderTabs(){
        // Old tiles are removed first, so redrawing after a restart does not leave the previous
        // set on screen.
        tabsLayout.removeAllViews();


        for(int i=0;i<tabs.size();i++){
            RelativeLayout relativeLayout=new RelativeLayout(this);
            // Tiles scale from a 640-pixel-wide layout. On a 1080-pixel screen each is
            // 133*1080/640 = 224 px square, with 20*1080/640 = 33 px margins on the left and
            // right.
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(133*screenWidth/640,133*screenWidth/640);
            layoutParams.setMargins(20*screenWidth/640,0,20*screenWidth/640,0);
            relativeLayout.setLayoutParams(layoutParams);

            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A tab without "image" only logs the error. Its tile is still added, without a
            // picture.
            try {
                Glide.with(this)
                        .load(tabs.get(i).getString("image"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } catch (JSONException e) {
                Log.e("WordJongHomeActivity",e.toString());
            }

            relativeLayout.addView(imageView);

            // 记录文字
            TextView textView=new TextView(this);
            LinearLayout.LayoutParams layoutParams2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Pushes the record text 64/640 of the screen width down from the tile's top; on a
            // 1080-pixel screen that is 108 px.
            layoutParams2.setMargins(0,64*screenWidth/640,0,0);
            textView.setLayoutParams(layoutParams2);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);

            // Only the first three tiles get a set color. Later tiles keep the TextView's default
            // color.
            if(i == 0){
                textView.setTextColor(getResources().getColor(R.color.purple,getResources().newTheme()));
            }else if(i==1){
                textView.setTextColor(getResources().getColor(R.color.gold,getResources().newTheme()));
            }else if(i==2){
                textView.setTextColor(getResources().getColor(R.color.orange,getResources().newTheme()));
            }

            try {
                textView.setText(tabs.get(i).getString("record"));
            } catch (JSONException e) {
                Log.e("WordJongHomeActivity",e.toString());
            }

            //加入容器
            relativeLayout.addView(textView);

            int index=i;
            relativeLayout.setOnClickListener((v)->{
                try {
                    // Any other event value opens nothing, and a missing "event" key is logged
                    // without opening anything.
                    if(tabs.get(index).getString("event").equals("Link")){
                        startActivity(new Intent(this, WordJongLinkActivity.class));
                    }else if (tabs.get(index).getString("event").equals("Break")) {
                        startActivity(new Intent(this, WordJongSplitActivity.class));
                    }else if(tabs.get(index).getString("event").equals("Compose")){
                        startActivity(new Intent(this, WordJongComposeActivity.class));
                    }
                } catch (JSONException e) {
                    Log.e("WordJongHomeActivity",e.toString());
                }
            });

            this.tabsLayout.addView(relativeLayout);
        }
    }
}

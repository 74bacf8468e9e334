/*
 * Acts as the drummer menu. On creation it speaks a fixed prompt through VoicePlaybackManager and
 * wires buttons that open the drum kit, drum and pad screens or the membership payment screen. It
 * also records an "OpenDrummer" analytics event. The menu stays on the back stack under each
 * screen it opens, so finishing those screens returns here.
 */
package com.bralavan.funpark.rhythmDrummer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.voice.VoicePlaybackManager;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseActivity {
    public HomeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_drummer_home);
        VoicePlaybackManager.speakText(this.getApplicationContext(), "欢迎来到节奏鼓手，请开始你的表演吧，先选择一种乐器");

        this.findViewById(R.id.btnQuite).setOnClickListener((v) -> {
            this.goBack(v);
        });

        this.findViewById(R.id.btnVPDrum).setOnClickListener((v) -> {
            this.openDrumKit(v);
        });

        this.findViewById(R.id.drummer).setOnClickListener((v) -> {
            this.openDrum(v);
        });

        this.findViewById(R.id.btnVPDj).setOnClickListener((v) -> {
            this.openDj(v);
        });

        this.findViewById(R.id.btnPay).setOnClickListener((v) -> {
            this.openMemberPay(v);
        });

        // Runs on each onCreate, so a re-created activity logs the event again.
        MobclickAgent.onEvent(this, "OpenDrummer");
    }

    private void goBack(View v) {
        this.finish();
    }

    private void openDrumKit(View v) {
        this.startActivity(new Intent(this, DrumKitActivity.class));
    }

    private void openDrum(View v) {
        this.startActivity(new Intent(this, DrumActivity.class));
    }

    private void openDj(View v) {
        this.startActivity(new Intent(this, DjActivity.class));
    }

    private void openMemberPay(View v) {
        Intent intent = new Intent(this, MemberPayActivity.class);
        // Forwards skillId from this screen's own intent; if that extra is missing, 0 is passed
        // on.
        intent.putExtra("skillId", getIntent().getIntExtra("skillId", 0));
        startActivity(intent);
    }
}

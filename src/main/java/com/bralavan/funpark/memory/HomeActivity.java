/*
 * Menu screen of the memory game. The start and learn images open ChallengeActivity and
 * CardActivity, the back bar finishes the screen, and the upgrade banner opens MemberPayActivity.
 * Opening the screen shows a welcome toast and records an analytics event through MobclickAgent.
 */
package com.bralavan.funpark.memory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;
import com.umeng.analytics.MobclickAgent;

import utils.ToastUtil;

public class HomeActivity extends BaseActivity {

    private void onBackClicked(View view) {
        finish();
    }

    private void openChallenge(View view) {
        Intent intent = new Intent(this, ChallengeActivity.class);
        startActivity(intent);
    }

    private void openCardLearning(View view) {
        Intent intent = new Intent(this, CardActivity.class);
        startActivity(intent);
    }

    /**
     * Forwards the skillId extra this screen was started with, or 0 when that extra is absent.
     */
    private void openMemberPay(View view) {
        Intent intent = new Intent(this, MemberPayActivity.class);
        intent.putExtra("skillId", getIntent().getIntExtra("skillId", 0));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ToastUtil.show(getApplicationContext(), "欢迎来到记忆挑战！");

        LinearLayout linearLayout = findViewById(R.id.activity_card_back);
        linearLayout.setOnClickListener(this::onBackClicked);

        ImageView imageViewChallenge = findViewById(R.id.start_challenge);
        imageViewChallenge.setOnClickListener(this::openChallenge);

        ImageView imageViewLearning = findViewById(R.id.learn_cards);
        imageViewLearning.setOnClickListener(this::openCardLearning);

        // linearLayout is reused for the banner. The back listener set earlier stays on the first
        // view.
        linearLayout = findViewById(R.id.banner_upgrade_benefit);
        linearLayout.setOnClickListener(this::openMemberPay);

        MobclickAgent.onEvent(this, "OpenDrummer");
    }
}

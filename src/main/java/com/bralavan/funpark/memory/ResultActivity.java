/*
 * Shows the score from the "score" extra that ChallengeActivity passes, defaulting to 0 when
 * absent, as the number followed by the 分 suffix. It then offers a new game or a return.
 */
package com.bralavan.funpark.memory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import utils.ToastUtil;

public class ResultActivity extends BaseActivity {
    /**
     * Starts a fresh ChallengeActivity and finishes this one, so Back from the new game skips the
     * result screen.
     */
    private void retryChallenge(View v) {
        Intent intent = new Intent(this, ChallengeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only finishes, returning to the screen beneath this one. The toast uses the application
     * context, so it still shows after finish.
     */
    private void goHome(View v) {
        finish();
        ToastUtil.show(getApplicationContext(), "已返回首页");
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Intent intent = getIntent();
        int score = intent.getIntExtra("score", 0);
        String scores = score + "分";

        TextView textView = findViewById(R.id.score);
        textView.setText(scores);

        ToastUtil.show(getApplicationContext(), "答错了，游戏结束，本次得分：" + scores + "，可以再来一局哦");

        findViewById(R.id.play_again).setOnClickListener(this::retryChallenge);
        findViewById(R.id.play_again_return).setOnClickListener(this::goHome);

    }
}

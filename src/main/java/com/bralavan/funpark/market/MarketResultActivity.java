/*
 * The finished-order screen. It speaks the done message when created and closes on back.
 */
package com.bralavan.funpark.market;

import android.os.Bundle;
import android.view.View;

import app.voice.VoicePlaybackManager;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

/**
 * Result screen, opened with the game's "type" when the whole order is collected. It says the
 * order is done; the back button returns to the purchase list below it.
 */
public class MarketResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_result);

        // Spoken in onCreate, so a screen recreated by the system says it again.
        VoicePlaybackManager.speakText(getApplicationContext(), getString(R.string.market_order_done));

        findViewById(R.id.market_to_back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }
}

/*
 * The purchase list screen with back and start buttons. Start passes this screen's "type" extra
 * unchanged to the game screen.
 */
package com.bralavan.funpark.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

/**
 * Purchase list screen, opened from a home tab with that tab's "type". The start button opens
 * MarketGameActivity with the same "type".
 */
public class MarketPurchaseListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_purchase_list);

        findViewById(R.id.market_to_back).setOnClickListener(this::onBackClicked);

        findViewById(R.id.market_start).setOnClickListener(this::onStartClicked);
    }

    private void onBackClicked(View view) {
        // Finishing returns to whichever screen opened this one.
        finish();
    }

    private void onStartClicked(View view) {
        Intent intent = new Intent(this, MarketGameActivity.class);
        // A missing extra is passed on as null.
        intent.putExtra("type", getIntent().getStringExtra("type"));
        startActivity(intent);
    }
}

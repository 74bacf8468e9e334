/*
 * The account screen. It asks the content server for the member centre's EnterPay answer and
 * writes the phone number from the answer's extra data into the screen.
 */
package com.bralavan.funpark.member;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;

import listener.CallbackListener;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The signed-in account: its phone number, read from the member centre's EnterPay answer, and a
 * way back.
 */
public class MemberAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_account);
        findViewById(R.id.backBtn).setOnClickListener(view -> finish());
        // The request is sent on every creation. A failure is only logged, and the phone field
        // keeps whatever the layout sets.
        BotRequest.getInstance().sendFunParkEvent(this, "EnterPay", new JSONObject(), new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult botResult) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                Log.e("MemberAccountActivity", iOException.toString());
            }

            @Override
            public void onResponse(Call call, BotResult botResult) {
                // Without extra data, or without a phone in it, the label shows an empty number.
                String phone = botResult.extraData == null ? "" : botResult.extraData.optString("phone");
                // runOnUiThread moves the text change onto the main thread, whatever thread the
                // answer arrives on.
                runOnUiThread(() -> ((TextView) findViewById(R.id.phone)).setText("手机号：" + phone));
            }
        });
    }
}

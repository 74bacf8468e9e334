/*
 * Shows how many pictures the shared PictureSession holds and offers to go through them again.
 * onCreate sends a message to handler, which fills the count label on a later loop pass, after
 * onCreate has returned.
 */
package com.bralavan.funpark.picture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import model.PictureSession;

public class PictureResultActivity extends BaseActivity {
    public LinearLayout backButton;
    public ImageView continueButton;
    public TextView countView;
    public PictureSession session;

    private void onBackClick(View view){
        this.finish();
    }
    private void onContinueClick(View view){
        // Restarts at the first picture. finish removes this screen, so going back from the detail
        // screen does not return here.
        session.setIndex(0);
        startActivity(new Intent(PictureResultActivity.this, PictureDetailActivity.class));
        finish();
    }

    public final void bindListeners(){
        backButton.setOnClickListener(this::onBackClick);
        continueButton.setOnClickListener(this::onContinueClick);
    }

    public final void setCountLabel(String text){
        countView.setText(text);
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_result);

        // Initialize views.
        backButton = this.findViewById(R.id.icon_back);
        continueButton = this.findViewById(R.id.continue_button);
        countView = this.findViewById(R.id.count);

        session = PictureSession.getInstance();

        Message msg = new Message();
        handler.sendMessage(msg);

        bindListeners();
    }

    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The label shows the size of the session's whole item list, followed by a suffix.
            setCountLabel(session.items.size()+"张");
        }
    };
}

/*
 * Shows six drum and percussion buttons that each play one fixed remote clip through
 * SoundPlayer.play, plus a quit button. onCreate binds each button by view id to a private
 * handler. The handlers ignore the clicked view and differ only in the clip they play, so adding
 * an instrument needs a view id, a handler and a listener line.
 */
package com.bralavan.funpark.rhythmDrummer;

import android.os.Bundle;
import android.view.View;

import app.voice.SoundPlayer;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

public class DrumActivity extends BaseActivity {
    public DrumActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_drummer_drum);
        // findViewById returns null for an id that is not in activity_drummer_drum, and
        // setOnClickListener would then throw, so every id here must exist in that layout.
        this.findViewById(R.id.btnTheDrum4).setOnClickListener((v) -> {
            this.playDrum4(v);
        });

        this.findViewById(R.id.btnTheSmallDrum).setOnClickListener((v) -> {
            this.playSmallDrum(v);
        });

        this.findViewById(R.id.btnTheCymbal).setOnClickListener((v) -> {
            this.playCymbal(v);
        });

        this.findViewById(R.id.btnTheGong).setOnClickListener((v) -> {
            this.playGong(v);
        });

        this.findViewById(R.id.btnTheBigDrum).setOnClickListener((v) -> {
            this.playBassDrum(v);
        });

        this.findViewById(R.id.btnTheWaistDrum).setOnClickListener((v) -> {
            this.playWaistDrum(v);
        });

        this.findViewById(R.id.btnQuite).setOnClickListener((v) -> {
            this.goBack(v);
        });
    }

    private void playDrum4(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E9%BC%934.mp3");
    }

    private void playSmallDrum(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E5%B0%8F%E9%BC%93.mp3");
    }

    private void playCymbal(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E9%92%B9.mp3");
    }

    private void playGong(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E9%94%A3.mp3");
    }

    private void playBassDrum(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E5%A4%A7%E9%BC%93.mp3");
    }

    private void playWaistDrum(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E8%85%B0%E9%BC%93.mp3");
    }

    /**
     * finish returns to the previous screen on the back stack, such as the HomeActivity menu that
     * opens this one.
     */
    private void goBack(View v) {
        this.finish();
    }
}

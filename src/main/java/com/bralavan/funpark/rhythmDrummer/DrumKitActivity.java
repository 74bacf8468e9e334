/*
 * Shows eight buttons, each bound to one fixed remote clip played through SoundPlayer.play, plus a
 * quit button. onCreate registers the listeners in an order that does not follow the id numbers.
 * Only the pairing of each id with its handler decides which clip a button plays. Every handler
 * ignores its view argument.
 */
package com.bralavan.funpark.rhythmDrummer;

import android.os.Bundle;
import android.view.View;

import app.voice.SoundPlayer;

import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

public class DrumKitActivity extends BaseActivity {
    public DrumKitActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_drummer_kit);
        // Each id must exist in activity_drummer_kit; otherwise findViewById returns null and the
        // listener call throws.
        this.findViewById(R.id.btnDrum2).setOnClickListener((v) -> {
            this.playKitDrum2(v);
        });

        this.findViewById(R.id.btnDrum3).setOnClickListener((v) -> {
            this.playKitDrum3(v);
        });

        // btnLongDrum ids pair with the playLongKitDrum handlers by number, for example
        // btnLongDrum3 with playLongKitDrum3.
        this.findViewById(R.id.btnLongDrum1).setOnClickListener((v) -> {
            this.playLongKitDrum1(v);
        });

        this.findViewById(R.id.btnLongDrum3).setOnClickListener((v) -> {
            this.playLongKitDrum3(v);
        });

        this.findViewById(R.id.btnDrum1).setOnClickListener((v) -> {
            this.playKitDrum1(v);
        });

        this.findViewById(R.id.btnDrum4).setOnClickListener((v) -> {
            this.playKitDrum4(v);
        });

        this.findViewById(R.id.btnDrum5).setOnClickListener((v) -> {
            this.playKitDrum5(v);
        });

        this.findViewById(R.id.btnLongDrum2).setOnClickListener((v) -> {
            this.playLongKitDrum2(v);
        });

        this.findViewById(R.id.btnQuite).setOnClickListener((v) -> {
            this.goBack(v);
        });
    }

    /**
     * Every tap calls play again with the activity as context, so quick repeated taps each request
     * playback of the clip.
     */
    private void playKitDrum2(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%9E%B6%E5%AD%90%E9%BC%93%20%E9%BC%932.mp3");
    }

    private void playKitDrum3(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%9E%B6%E5%AD%90%E9%BC%93%20%E9%BC%933.mp3");
    }

    private void playLongKitDrum1(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E9%95%B21%20%E6%9E%B6%E5%AD%90%E9%BC%93.mp3");
    }

    private void playLongKitDrum3(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%9E%B6%E5%AD%90%E9%BC%93%20%E9%95%B23.mp3");
    }

    private void playKitDrum1(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%9E%B6%E5%AD%90%E9%BC%93%20%E9%BC%931.mp3");
    }

    private void playKitDrum4(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%9E%B6%E5%AD%90%E9%BC%93%20%E9%BC%934.mp3");
    }

    private void playKitDrum5(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%9E%B6%E5%AD%90%E9%BC%93%20%E9%BC%935.mp3");
    }

    private void playLongKitDrum2(View v) {
        SoundPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%9E%B6%E5%AD%90%E9%BC%93%20%E9%95%B22.mp3");
    }

    /**
     * finish returns to the previous screen on the back stack, such as the HomeActivity menu.
     */
    private void goBack(View v) {
        this.finish();
    }
}

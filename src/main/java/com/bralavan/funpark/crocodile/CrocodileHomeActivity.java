/*
 * Runs a crocodile-teeth game screen. One of eleven teeth is picked at random as the bite tooth.
 * Tapping any other tooth pushes it down with a short animation and a press sound; tapping the
 * bite tooth swaps the open-mouth view for the bite view and plays a random bite sound with a
 * spoken line. onCreate loads the images with Glide, wires each tooth view to onToothPressed with
 * a fixed number from 1 to 11, and preloads the sounds. biteSlot, pressedSlots, screenWidth and
 * slotOffsets are shared: playToothDropAnimation resizes a pressed tooth by a screen-scaled
 * offset, and revealAllTeeth, run from the again button, reverses that change before starting a
 * new round.
 */
package com.bralavan.funpark.crocodile;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.voice.AudioPlayer;
import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CrocodileHomeActivity extends BaseActivity {
    /**
     * Played for each tap on a tooth that does not trigger a bite, and preloaded in onCreate
     * together with the bite sounds.
     */
    public final String PRESS_SOUND = "http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E6%8C%89%E7%89%99%E9%BD%BF%E7%9A%84%E6%9C%BA%E6%A2%B0%E9%9F%B3%E6%95%88.mp3";
    /**
     * Closed-jaw view that onToothPressed shows when the bite tooth is tapped and revealAllTeeth
     * hides again; its background arrives from Glide once loading finishes.
     */
    public RelativeLayout biteLayout;
    /**
     * Open-mouth view shown during play; its visibility is always set opposite to biteLayout.
     */
    public RelativeLayout openMouthLayout;
    /**
     * Display width in pixels, read once in onCreate; every tooth offset is scaled by screenWidth
     * / 640 before use.
     */
    public int screenWidth;
    // Tooth that makes the crocodile bite; picked again for every round
    public Integer biteSlot = null;
    /**
     * Numbers (1 to 11) of the teeth pushed down this round. It is used to ignore repeat taps and
     * to tell revealAllTeeth which teeth to restore; the bite tooth is never added.
     */
    public List<Integer> pressedSlots = new ArrayList<>();
    /**
     * Shared by the bite-tooth draw and the choice of bite sound.
     */
    public final Random random = new Random();
    // Vertical shift of each pressed tooth, in 1/640 of the screen width
    public final Integer[] slotOffsets = {-16, -16, -18, -18, -16, -16, 12, 18, 20, 18, 12};
    /**
     * When the bite tooth is tapped, one entry is chosen with nextInt(length), giving index 0, 1
     * or 2.
     */
    public final String[] crocodileSoundUrls = {"http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E9%B3%84%E9%B1%BC%E5%92%AC%E6%89%8B%E7%9A%84%E9%9F%B3%E6%95%881.mp3", "http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E9%B3%84%E9%B1%BC%E5%92%AC%E4%BA%BA%E7%9A%84%E9%9F%B3%E6%95%882.mp3", "http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E9%B3%84%E9%B1%BC%E5%92%AC%E4%BA%BA%E7%9A%84%E9%9F%B3%E6%95%883.mp3"};

    /**
     * Speaks the welcome prompt; onCreate posts it instead of calling it inline.
     */
    private void showWelcomeMessage() {
        VoicePlaybackManager.speakText(this, "欢迎来到咬人鳄鱼，点击牙齿开始哦，可以和身边的朋友一起pk");
    }

    /**
     * Jumps the scroll view to its bottom edge and then keeps it there by consuming every later
     * touch on it.
     */
    private void scrollToBottom() {
        final ScrollView scrollView = findViewById(R.id.scrollview);
        scrollView.fullScroll(View.FOCUS_DOWN);
        // Block manual scrolling
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return CrocodileHomeActivity.consumeTouch(view, motionEvent);
            }
        });
    }

    /**
     * Returning true marks each touch as handled by the listener, so the ScrollView's own touch
     * handling never runs; both arguments are ignored.
     */
    public static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the background music while the screen is not in front.
        AudioPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the background track on every resume, including the first one after onCreate.
        AudioPlayer.play(this, "http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E6%AC%A2%E5%BF%AB%E9%92%A2%E7%90%B4%E8%83%8C%E6%99%AF%E9%9F%B3.mp3");
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crocodile_main);
        // Queued on speechHandler rather than run inside onCreate.
        this.speechHandler.post(new Runnable() {
            @Override
            public final void run() {
                CrocodileHomeActivity.this.showWelcomeMessage();
            }
        });
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // nextInt(11) yields 0 to 10, so adding one gives a tooth number from 1 to 11 that matches
        // the tooth views and the slotOffsets indexes; for example, a draw of 0 selects tooth 1.
        this.biteSlot = this.random.nextInt(11) + 1;
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/1img_ground%401.5x.png").into((ImageView) findViewById(R.id.ground_ww));
        this.openMouthLayout = findViewById(R.id.open_mouth_layout);
        // A RelativeLayout is not an ImageView, so a CustomTarget receives the drawable and sets
        // it as the layout background once it is ready.
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/1%E9%B3%84%E9%B1%BC%E5%BC%A0%E5%8F%A3%401.5x.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                CrocodileHomeActivity.this.openMouthLayout.setBackground(drawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
            }
        });
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E4%B8%8A%E9%A2%9A%401.5x.png").into((ImageView) findViewById(R.id.top_lip));
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E4%B8%8B%E9%A2%9A%E9%81%AE%E7%BD%A9%401.5x.png").into((ImageView) findViewById(R.id.lip_mask));
        this.biteLayout = findViewById(R.id.bite_layout);
        // Uses the same background approach as openMouthLayout, here for the view shown after a
        // bite.
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E9%B3%84%E9%B1%BC%E5%92%AC%E5%90%88%401.5x.png").into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                CrocodileHomeActivity.this.biteLayout.setBackground(drawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
            }
        });
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E6%89%8B.png").into((ImageView) findViewById(R.id.hand));
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E5%92%AC%E5%90%88%E4%B8%8A%E9%A2%9A%401.5x.png").into((ImageView) findViewById(R.id.bite_top_lip));
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/%E7%89%B9%E6%95%88%E5%85%89%401.5x.png").into((ImageView) findViewById(R.id.anim_light));
        Glide.with(this).load("http://dbp-resource.cdn.bcebos.com/b5aa5045-4b75-6c76-e7e4-78cdc7b072db/btn_again%401.5x.png").into((ImageView) findViewById(R.id.btnAgain));
        // The exit button only finishes the activity.
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onExitClicked(view);
            }
        });
        // Each tooth listener captures its own view and passes a fixed number. That number must
        // match the toothN id that revealAllTeeth looks up and the slotOffsets index it uses.
        final ImageView tooth1 = findViewById(R.id.tooth1);
        tooth1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth1Tapped(tooth1, view);
            }
        });
        final ImageView tooth2 = findViewById(R.id.tooth2);
        tooth2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth2Tapped(tooth2, view);
            }
        });
        final ImageView tooth3 = findViewById(R.id.tooth3);
        tooth3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth3Tapped(tooth3, view);
            }
        });
        final ImageView tooth4 = findViewById(R.id.tooth4);
        tooth4.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth4Tapped(tooth4, view);
            }
        });
        final ImageView tooth5 = findViewById(R.id.tooth5);
        tooth5.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth5Tapped(tooth5, view);
            }
        });
        final ImageView tooth6 = findViewById(R.id.tooth6);
        tooth6.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth6Tapped(tooth6, view);
            }
        });
        final ImageView tooth7 = findViewById(R.id.tooth7);
        tooth7.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth7Tapped(tooth7, view);
            }
        });
        final ImageView tooth8 = findViewById(R.id.tooth8);
        tooth8.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth8Tapped(tooth8, view);
            }
        });
        final ImageView tooth9 = findViewById(R.id.tooth9);
        tooth9.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth9Tapped(tooth9, view);
            }
        });
        final ImageView tooth10 = findViewById(R.id.tooth10);
        tooth10.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth10Tapped(tooth10, view);
            }
        });
        final ImageView tooth11 = findViewById(R.id.tooth11);
        tooth11.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onTooth11Tapped(tooth11, view);
            }
        });
        // The again button restores the pressed teeth and starts a new round.
        findViewById(R.id.btnAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrocodileHomeActivity.this.onRevealClicked(view);
            }
        });
        // Deferred through speechHandler, so it runs as a separate step after onCreate has set the
        // content view.
        this.speechHandler.post(new Runnable() {
            @Override
            public final void run() {
                CrocodileHomeActivity.this.scrollToBottom();
            }
        });
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
        // add below.
        List<String> sounds = new ArrayList<>(Arrays.asList(this.crocodileSoundUrls));
        // The tooth press sound is preloaded along with the bite sounds.
        sounds.add(PRESS_SOUND);
        SoundPlayer.preloadInBackground(getApplicationContext(), sounds);
    }

    /**
     * Handles a tooth tap. A non-bite tooth is recorded once and animated, and later taps on it
     * are ignored. The bite tooth triggers the bite. Objects.equals compares the boxed numbers by
     * value, and a null biteSlot matches no tooth.
     */
    public final void onToothPressed(final ImageView imageView, final Integer num) {
        if (!Objects.equals(num, this.biteSlot)) {
            if (this.pressedSlots.contains(num)) {
                return;
            }
            this.pressedSlots.add(num);
            // The tooth is added to pressedSlots before the animation is posted, so a second quick
            // tap on it already finds it in the list and returns.
            this.speechHandler.post(new Runnable() {
                @Override
                public final void run() {
                    CrocodileHomeActivity.this.playToothDropAnimation(num, imageView);
                }
            });
            return;
        }
        // Bite path: the tooth is not added to pressedSlots, so tapping it again repeats the bite
        // sound and the spoken line until revealAllTeeth draws a new bite tooth.
        SoundPlayer.play(this, this.crocodileSoundUrls[this.random.nextInt(this.crocodileSoundUrls.length)]);
        VoicePlaybackManager.speakText(this, "惹怒了鳄鱼，鳄鱼咬住了你");
        this.openMouthLayout.setVisibility(View.INVISIBLE);
        this.biteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the press sound and slides the tooth vertically for 200 ms by its scaled offset. When
     * the slide ends, it is replaced by a resize so the change stays visible.
     */
    private void playToothDropAnimation(Integer num, ImageView imageView) {
        SoundPlayer.play(this, PRESS_SOUND);
        final int offset = this.slotOffsets[num - 1];
        // All types are ABSOLUTE, so only the Y end is a pixel shift: screenWidth * offset / 640.
        // For example, a 720 px screen and offset -18 give -20.25 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (this.screenWidth * offset) / 640.0f);
        translateAnimation.setDuration(200L);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Keep the moved position by resizing the view instead of relying on the animation
                int left = imageView.getLeft();
                int top = imageView.getTop();
                int width = imageView.getWidth();
                // Integer division truncates toward zero. A 720 px screen with offset -18 gives
                // -12960 / 640 = -20, so the tooth ends 20 px shorter, not the 20.25 px of the
                // slide. Left and top stay fixed, and only the bottom edge moves.
                int height = imageView.getHeight() + ((CrocodileHomeActivity.this.screenWidth * offset) / 640);
                // The finished slide is cleared before the new bounds are applied, so the view is
                // drawn only at its resized bounds.
                imageView.clearAnimation();
                imageView.layout(left, top, left + width, top + height);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        imageView.startAnimation(translateAnimation);
    }

    private void onExitClicked(View view) {
        finish();
    }

    /**
     * Each onToothNTapped forwards its own number to onToothPressed; the clicked view argument is
     * not used.
     */
    private void onTooth1Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 1);
    }

    private void onTooth2Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 2);
    }

    private void onTooth3Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 3);
    }

    private void onTooth4Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 4);
    }

    private void onTooth5Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 5);
    }

    private void onTooth6Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 6);
    }

    private void onTooth7Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 7);
    }

    private void onTooth8Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 8);
    }

    private void onTooth9Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 9);
    }

    private void onTooth10Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 10);
    }

    private void onTooth11Tapped(ImageView imageView, View view) {
        onToothPressed(imageView, 11);
    }

    private void onRevealClicked(View view) {
        revealAllTeeth();
    }

    /**
     * Undoes each pressed tooth's resize by subtracting the same integer screenWidth * offset /
     * 640 from the bottom edge. In the 720 px example, the -20 px change is reversed by adding 20.
     * Teeth not in pressedSlots were never resized and are left as they are.
     */
    public final void revealAllTeeth() {
        if (this.pressedSlots.contains(1)) {
            ImageView tooth1 = findViewById(R.id.tooth1);
            tooth1.layout(tooth1.getLeft(), tooth1.getTop(), tooth1.getLeft() + tooth1.getWidth(), (tooth1.getTop() + tooth1.getHeight()) - ((this.slotOffsets[0] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(2)) {
            ImageView tooth2 = findViewById(R.id.tooth2);
            tooth2.layout(tooth2.getLeft(), tooth2.getTop(), tooth2.getLeft() + tooth2.getWidth(), (tooth2.getTop() + tooth2.getHeight()) - ((this.slotOffsets[1] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(3)) {
            ImageView tooth3 = findViewById(R.id.tooth3);
            tooth3.layout(tooth3.getLeft(), tooth3.getTop(), tooth3.getLeft() + tooth3.getWidth(), (tooth3.getTop() + tooth3.getHeight()) - ((this.slotOffsets[2] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(4)) {
            ImageView tooth4 = findViewById(R.id.tooth4);
            tooth4.layout(tooth4.getLeft(), tooth4.getTop(), tooth4.getLeft() + tooth4.getWidth(), (tooth4.getTop() + tooth4.getHeight()) - ((this.slotOffsets[3] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(5)) {
            ImageView tooth5 = findViewById(R.id.tooth5);
            tooth5.layout(tooth5.getLeft(), tooth5.getTop(), tooth5.getLeft() + tooth5.getWidth(), (tooth5.getTop() + tooth5.getHeight()) - ((this.slotOffsets[4] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(6)) {
            ImageView tooth6 = findViewById(R.id.tooth6);
            tooth6.layout(tooth6.getLeft(), tooth6.getTop(), tooth6.getLeft() + tooth6.getWidth(), (tooth6.getTop() + tooth6.getHeight()) - ((this.slotOffsets[5] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(7)) {
            ImageView tooth7 = findViewById(R.id.tooth7);
            tooth7.layout(tooth7.getLeft(), tooth7.getTop(), tooth7.getLeft() + tooth7.getWidth(), (tooth7.getTop() + tooth7.getHeight()) - ((this.slotOffsets[6] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(8)) {
            ImageView tooth8 = findViewById(R.id.tooth8);
            tooth8.layout(tooth8.getLeft(), tooth8.getTop(), tooth8.getLeft() + tooth8.getWidth(), (tooth8.getTop() + tooth8.getHeight()) - ((this.slotOffsets[7] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(9)) {
            ImageView tooth9 = findViewById(R.id.tooth9);
            tooth9.layout(tooth9.getLeft(), tooth9.getTop(), tooth9.getLeft() + tooth9.getWidth(), (tooth9.getTop() + tooth9.getHeight()) - ((this.slotOffsets[8] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(10)) {
            ImageView tooth10 = findViewById(R.id.tooth10);
            tooth10.layout(tooth10.getLeft(), tooth10.getTop(), tooth10.getLeft() + tooth10.getWidth(), (tooth10.getTop() + tooth10.getHeight()) - ((this.slotOffsets[9] * this.screenWidth) / 640));
        }
        if (this.pressedSlots.contains(11)) {
            ImageView tooth11 = findViewById(R.id.tooth11);
            tooth11.layout(tooth11.getLeft(), tooth11.getTop(), tooth11.getLeft() + tooth11.getWidth(), (tooth11.getTop() + tooth11.getHeight()) - ((this.slotOffsets[10] * this.screenWidth) / 640));
        }
        // This undoes the swap made when the crocodile bites.
        this.biteLayout.setVisibility(View.INVISIBLE);
        this.openMouthLayout.setVisibility(View.VISIBLE);
        // A fresh list and a new independent draw start the next round, so the bite tooth may be
        // the same number as in the round before.
        this.pressedSlots = new ArrayList<>();
        this.biteSlot = this.random.nextInt(11) + 1;
        // Announces the new round after the view state has been reset.
        VoicePlaybackManager.speakText(this, "鳄鱼牙齿涨好了，我们再来玩一局吧");
    }
}

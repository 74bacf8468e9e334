/*
 * Shows one picture of the shared PictureSession at a time and asks the user to read its name
 * aloud. loadCurrentItem reads pageState.index, refreshes the buttons, counter and progress bar,
 * loads the image, and speaks the description with a prompt. The prev and next buttons move the
 * index by one. A voice reply containing the item's name plays a random clip from audioUrls and
 * then advances, wrapping to the first picture after the last. The launching screen must set the
 * session's items and index before onCreate, since the first item loads right away.
 */
package com.bralavan.funpark.picture;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import model.PictureItem;
import model.PictureSession;

public class PictureDetailActivity extends BaseActivity {
    /**
     * Singleton shared with the list and result screens; its index is the only record of which
     * picture is shown.
     */
    public PictureSession pageState;
    public int screenWidth;

    // Views.
    public TextView pageCounter;
    public TextView titleView;
    public LinearLayout prevButton;
    public LinearLayout nextButton;
    public RoundedImageView pictureView;
    public LinearLayout progressBar;
    public LinearLayout backButton;
    public ImageView extraView;

    /**
     * Set by loadCurrentItem. onReadClick and onVoiceResult read its name, so they rely on a load
     * having succeeded.
     */
    public PictureItem current;

    public final String TAG = "PictureDetailActivity";

    private void onBackClick(View view){
        this.finish();
    }
    private void onPrevClick(View view){
        // Relies on refreshPage hiding this button where stepping back is not offered.
        pageState.index--;
        loadCurrentItem();
    }
    private void onNextClick(View view){
        pageState.index++;
        loadCurrentItem();
    }
    private void onReadClick(View view){
        VoicePlaybackManager.speakThenResetUi(this,"跟我一起读，" + current.name);
    }

    /**
     * Four clip addresses. onVoiceResult picks one with random.nextInt(4), which gives 0 to 3.
     */
    public final String[] audioUrls = {
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU1JUIwJThGJUU2JUI4JUI4JUU2JTg4JThGJUU4JThFJUI3JUU1JUJFJTk3JUU2JTk4JTlGJUU2JTk4JTlGJUU5JTk3JUFBJUU0JUJBJUFFJUU5JTlGJUIzJUU2JTk1JTg4JUU5JTgwJTlBJUU3JTk0JUE4Lm1wMzE2MjI3MTY5OTI%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A43%3A13Z%2F-1%2F%2Fb9e2fe85d39aff663d9872c8d22fe4adb6805d06961a3d8bcbf9032abadc9fcf",
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MSVFNCVCOCVBQWdvb2QlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIwMg%3D%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A46%3A43Z%2F-1%2F%2F249dcfa30ecc16aed846d94ebdfa7011f7e556179370e750c58d22d124cc9d4f",
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MiVFNCVCOCVBQW5pY2UlRTklOUYlQjMlRTYlOTUlODgubXAzMTYyMjcxNzIzMQ%3D%3D.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A47%3A12Z%2F-1%2F%2F5e05832a0edbea4faabd46a1ce0f6d67298dfbb9db752c4cfd18bdd38ba015b1",
        "http://dbp-resource.gz.bcebos.com/dbp-resource/transcode/forever/JUU3JUFEJTk0JUU1JUFGJUI5MyVFNCVCOCVBQWV4Y2VsbGVudCVFOSU5RiVCMyVFNiU5NSU4OC5tcDMxNjIyNzE3MjQy.wav?authorization=bce-auth-v1%2F71180bd59bd14c528810df0d57a5c14d%2F2021-06-03T10%3A47%3A22Z%2F-1%2F%2Fe1c25522567bde3d8ce7d63b5be2bcd1f561eaaf1047b7257777b9f46266a720"
    };

    public final Random random = new Random();

    @Override
    public boolean onVoiceResult(String reply){
        // An empty reply is ignored, and every branch returns false.
        if(reply.equals("")){
            return false;
        }

        // The match is a substring test, so a reply with extra words around the name still counts.
        if(reply.contains(current.name)){
            SoundPlayer.play(getApplicationContext(),audioUrls[random.nextInt(audioUrls.length)]);
            // nextPage runs one second later on speechHandler, after the clip has started.
            this.speechHandler.postDelayed(()->{
                nextPage();
            },1000);
        } else{
            VoicePlaybackManager.speakThenResetUi(this,"不对哦，跟我一起读，" + current.name);
        }
        return false;
    }

    private void nextPage(){
        // Wraps around: with 5 items, index 3 becomes 4 and index 4 becomes 0.
        if(pageState.index <= pageState.items.size() - 2)
            pageState.index++;
        else
            pageState.index = 0;
        loadCurrentItem();
    }

    // Hide the next scroll button.
    public final void hideNextButton(){
        nextButton.setVisibility(View.INVISIBLE);
    }

    // Hide the previous scroll button.
    public final void hidePrevButton(){
        prevButton.setVisibility(View.INVISIBLE);
    }

    // Update the page by refreshing the current page.
    @SuppressLint("SetTextI18n")
    public final void refreshPage(){
        // Set the state of visibility of previous scroll button.
        if(pageState.index > 0 && pageState.index < pageState.unreadCount){
            // The previous button shows only for indexes from 1 up to unreadCount minus 1. With
            // unreadCount 3, indexes 1 and 2 show it and index 3 hides it.
            showPrevButton();
        }else{
            hidePrevButton();
        }

        // Set the state of visibility of the next scroll button
        if(pageState.index <= pageState.items.size() - 2){
            // The next button shows for every index but the last; with 10 items, that is up to
            // index 8.
            showNextButton();
        }else{
            hideNextButton();
        }

        // Update the page counter and the progress bar width.
        pageCounter.setText(pageState.index+1 + "/" + pageState.items.size());
        // The counter adds 1 to index as a number before concatenating, so index 2 of 10 reads
        // "3/10".
        ViewGroup.LayoutParams progressBarLayoutParams = progressBar.getLayoutParams();
        // The width is a share of 240 units of a 640-wide design, and integer division rounds down
        // at each step: with screenWidth 640, index 2 and 10 items, 240*640/640*3/10 = 72 px.
        progressBarLayoutParams.width = 240 * screenWidth / 640 * (pageState.index+1) / pageState.items.size();
        progressBar.setLayoutParams(progressBarLayoutParams);
    }

    public final void bindListeners(){
        backButton.setOnClickListener(this::onBackClick);
        prevButton.setOnClickListener(this::onPrevClick);
        nextButton.setOnClickListener(this::onNextClick);
        this.findViewById(R.id.icon_read).setOnClickListener(this::onReadClick);
    }

    // Show the next scroll button.
    public final void showNextButton(){
        nextButton.setVisibility(View.VISIBLE);
    }

    // Show the previous scroll button.
    public final void showPrevButton(){
        prevButton.setVisibility(View.VISIBLE);
    }

    public final void loadCurrentItem(){
        // refreshPage runs before the item is fetched, so the counter and buttons follow the new
        // index even if get then throws. In that case the error is logged, and the previous title,
        // picture and current stay.
        refreshPage();
        try {
            current = pageState.items.get(pageState.index);
            titleView.setText(current.name);
            Glide.with(this).load(current.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pictureView);

            // Speak out the prompt voice.
            VoicePlaybackManager.speakThenResetUi(this,current.description + "。跟我一起读，" + current.name);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        // Initiate all the views.
        pageCounter = findViewById(R.id.text_progress);
        titleView = findViewById(R.id.title);
        prevButton = findViewById(R.id.icon_prev);
        nextButton = findViewById(R.id.icon_next);
        pictureView = findViewById(R.id.pic);
        progressBar = findViewById(R.id.progress_bar);
        backButton = findViewById(R.id.icon_back);
        // The second lookup overwrites the first.
        extraView = findViewById(R.id.pic_frame);
        extraView = findViewById(R.id.pic_shadow);

        // Taken once; later index changes go through this same shared object.
        pageState = PictureSession.getInstance();

        // Loads before the listeners are bound, so current is set before onReadClick can run.
        loadCurrentItem();
        bindListeners();

        // Preloads the praise clips played by onVoiceResult.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(audioUrls));
        SoundPlayer.preloadInBackground(getApplicationContext(),list);
    }
}

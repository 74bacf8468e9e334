/*
 * Plays a list of piano tracks fetched from the bot service. onCreate sends a "MusicList" event,
 * and the response fills musicList and sends a message to handler. The handler loads the
 * background and builds one image tile per track in buildMusicList. Tapping a tile, prev or next
 * sets currentIndex and calls restartPlayer, which stops the current player and posts
 * playCurrentTrack to the same handler to build, prepare and start a fresh looping MediaPlayer.
 * isPlaying is shared by the play/pause button and the lifecycle callbacks, and onDestroy releases
 * the last player.
 */
package com.bralavan.funpark.piano;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PianoMusicActivity extends BaseActivity {

    /**
     * Position in musicList of the track being played; prev and next wrap it around both ends of
     * the list.
     */
    public int currentIndex;
    /**
     * Filled from the "list" array of the bot response; each entry is read for "name", "url" and
     * "image" strings.
     */
    public final List<JSONObject> musicList = new ArrayList<>();
    public int screenWidth;
    /**
     * True while the user wants sound. onPause does not clear it, so onResume can restart the same
     * player.
     */
    public boolean isPlaying = false;

    public LinearLayout controlPanel;
    public TextView titleView;
    public ImageView playIcon;

    public MediaPlayer mediaPlayer;
    private void onBackClick(View view){
        this.finish();
    }

    private void onStopClick(View view){
        controlPanel.setVisibility(View.INVISIBLE);
        mediaPlayer.stop();
        isPlaying = false;
    }

    private void showPausedIcon(){
        playIcon.setImageDrawable(this.getDrawable(R.drawable.sbf_play));
    }

    private void onPlayPauseClick(View view){
        if(isPlaying){
            isPlaying = false;
            mediaPlayer.pause();
            // The icon change is posted to handler, so it runs after any track work already queued
            // there.
            handler.post(()->{
                showPausedIcon();
            });
        }else{
            isPlaying = true;
            mediaPlayer.start();
            playIcon.setImageDrawable(this.getDrawable(R.drawable.sbf_pause));
        }
    }

    private void onPrevClick(View view){
        // With 3 tracks, index 0 wraps to 2; any other index steps back by one.
        if(currentIndex <= 0)
            currentIndex = musicList.size() - 1;
        else
            currentIndex--;
        restartPlayer();
    }

    private void onNextClick(View view){
        // With 3 tracks, index 2 wraps to 0; any other index steps forward by one.
        if(currentIndex >= musicList.size() - 1)
            currentIndex = 0;
        else
            currentIndex++;
        restartPlayer();
    }

    private void showControlPanel(){
        controlPanel.setVisibility(View.VISIBLE);
    }

    private void onItemClick(int index, View view){
        currentIndex = index;
        restartPlayer();
        // This runs after restartPlayer's own post, and the handler runs messages in order, so the
        // control panel appears only once the track has been prepared and started.
        handler.post(()->{
            showControlPanel();
        });
    }

    /**
     * Builds a fresh MediaPlayer for each track and releases the one before. prepare() is
     * synchronous, so it blocks the handler's thread until the stream is ready. Looping keeps the
     * track repeating until it is stopped. A missing key or a data-source failure is only logged,
     * and isPlaying and the icon keep their previous state.
     */
    private void playCurrentTrack(){
        try {
            // The title is set before the URL is read, so a track that has a name but no "url"
            // still shows its title.
            titleView.setText(musicList.get(currentIndex).getString("name"));
            String musicUrl = musicList.get(currentIndex).getString("url");
            // The old player is released before the field is replaced, because each MediaPlayer
            // holds native resources until release.
            if(mediaPlayer!=null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(musicUrl);
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
            playIcon.setImageDrawable(this.getDrawable(R.drawable.sbf_pause));
        } catch (Exception e) {
            Log.e("PianoKnowledgeActivity",e.toString());
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void bindListeners(){
        this.findViewById(R.id.icon_back).setOnClickListener(this::onBackClick);
        this.findViewById(R.id.icon_stop).setOnClickListener(this::onStopClick);
        playIcon.setOnClickListener(this::onPlayPauseClick);
        this.findViewById(R.id.icon_prev).setOnClickListener(this::onPrevClick);
        this.findViewById(R.id.icon_next).setOnClickListener(this::onNextClick);
    }

    public final void buildMusicList() {
        RelativeLayout grid = this.findViewById(R.id.music_grid);
        for(int i = 0; i < musicList.size(); i++){
            ImageView item = new ImageView(this);
            // Tiles are sized and placed in units of a 640-wide design scaled to screenWidth: 128
            // by 88 units each, four per row, with columns 150 units apart and rows 100 units
            // apart below a 10-unit top offset. With screenWidth 1280, tile 5 sits in column 1,
            // row 1, at left 150*1*1280/640 = 300 px and top (10+100)*1280/640 = 220 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 128 / 640, screenWidth * 88 / 640);
            params.setMargins(150 * (i % 4) * screenWidth / 640, (10 + (i / 4) * 100) * screenWidth / 640, 0, 0);
            item.setLayoutParams(params);
            try {
                // An entry without "image" is logged and its tile is left blank, but the tile
                // still gets its click listener.
                Glide.with(this).load(musicList.get(i).getString("image"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(item);
            } catch (JSONException e) {
                Log.e("PianoKnowledgeActivity",e.toString());
            }

            // Copy of i, so each lambda captures its own track index.
            final int index = i;
            item.setOnClickListener((v)->{
                this.onItemClick(index, v);
            });
            grid.addView(item);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void restartPlayer(){
        // Stopping here silences the old track at once; releasing it and creating the new player
        // happen later, in playCurrentTrack on handler's thread.
        if(mediaPlayer!=null)
            mediaPlayer.stop();
        handler.post(()->{
            playCurrentTrack();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano_music);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        controlPanel = this.findViewById(R.id.control_panel);
        titleView = this.findViewById(R.id.music_title);
        playIcon = this.findViewById(R.id.tb_play);

        // Only onResponse acts on the result; onFailure does nothing, so a failed request leaves
        // the grid empty.
        BotRequest.getInstance().sendEvent(this,
                "piano",
                "MusicList",
                new JSONObject(),
                new CallbackListener() {
                        @Override
                        public void onResponse(Call call, BotResult result) {
                        JSONObject response = result.extraData;
                        try {
                            for(int i=0;i<response.getJSONArray("list").length();i++)
                                musicList.add(response.getJSONArray("list").getJSONObject(i));
                            // The message moves grid construction onto handler's thread. what is
                            // set to 1, but handleMessage does not read it.
                            Message m = new Message();
                            m.what = 1;
                            m.obj = null;
                            handler.sendMessage(m);
                        } catch (Exception e) {
                            Log.e("PianoKnowledgeActivity",e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {}

                    @Override
                    public NluResult createTracker(Call call, BotResult result) {
                        return null;
                    }
                });
        bindListeners();
    }

    /**
     * Created by a field initializer, which runs during construction before onCreate, on the
     * looper of that thread. Every message, whatever its what, loads the background and builds the
     * tile grid. buildMusicList only adds views, so it must run once per filled list.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ImageView background = findViewById(R.id.background);
            Glide.with(PianoMusicActivity.this).load("http://dbp-resource.cdn.bcebos.com/f3f95cc5-56b5-6f84-6bd4-5c4c9fd38ca0/%E9%9F%B3%E4%B9%90%E7%9B%92.png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(background);
            buildMusicList();
        }
    };

    @Override
    public void onPause() {
        // Playback pauses whenever the activity leaves the foreground, and onResume goes on with it.
        if(mediaPlayer!=null && isPlaying)
            mediaPlayer.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mediaPlayer!=null && isPlaying)
            mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        // The player is released whether it is playing, paused or stopped.
        if(mediaPlayer!=null)
            mediaPlayer.release();
        super.onDestroy();
    }
}

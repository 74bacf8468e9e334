/*
 * Runs a piano practice screen. On creation it sends a "piano" event through BotRequest, stores
 * the key definitions and song list from the reply, and has a handler on the activity's own thread
 * draw the background, keyboard and note bar and speak a welcome. Touching a white key plays its
 * sound; when the key matches the next expected note, keyIndex moves on and the bar is redrawn.
 * keyIndex and currentKeys are shared by the touch handler, the song picker and the bar renderer.
 * All sizes are scaled from a 640-unit-wide design to the real screen width.
 */
package com.bralavan.funpark.piano;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bot.BotRequest;
import app.bot.BotResult;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import listener.CallbackListener;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.voice.NluResult;
import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

public class PianoHomeActivity extends BaseActivity {
    /**
     * Screen width in pixels; every size and margin below is width * units / 640, so a 44-unit
     * white key is 88 px wide on a 1280 px screen.
     */
    public int screenWidth;
    public LinearLayout lyricContainer;
    public RelativeLayout keyboardLayout;
    public ImageView backgroundImage;
    /**
     * Song objects from the server reply, each read for "bg" (background), "image" (thumbnail) and
     * "keys" (array of note strings).
     */
    public final List<JSONObject> musicList = new ArrayList<>();
    public int currentMusicIndex = 0;
    /**
     * Working copy of the current song's trimmed notes; it is replaced on song change or restart
     * and shortened from the front during long songs, so it does not always hold the full song.
     */
    public List<String> currentKeys = new ArrayList<>();
    /**
     * Position in currentKeys of the next note the player must hit; it also picks which bar entry
     * is highlighted.
     */
    public int keyIndex = 0;
    /**
     * Key definitions, each read for "key" (the note name compared against currentKeys) and
     * "audio" (its sound URL).
     */
    public final List<JSONObject> pianoKeys = new ArrayList<>();
    /**
     * Sound URLs filled by buildKeyboard; onKeyTouch looks up a key's sound here by the same index
     * the key has in pianoKeys.
     */
    public final List<String> audioUrls = new ArrayList<>();
    /**
     * Stays true until the picker thumbnails have been built once.
     */
    public boolean firstLoad = true;
    /**
     * Created during construction, so it runs messages on the activity's thread; the server reply
     * only sends a message here, and every view change for the first load happens in
     * handleMessage.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the user left is dropped, so the welcome is not spoken
            // over the screen they went back to.
            if (isDestroyed()) {
                return;
            }
            // Loads the background of the song at currentMusicIndex.
            try {
                Glide.with(PianoHomeActivity.this)
                        .load(musicList.get(currentMusicIndex).getString("bg"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
            } catch (JSONException e) {
                Log.e("PianoHomeActivity", e.toString());
            }
            // Keyboard first, then the bar, which reads the currentKeys that the reply filled
            // before sending this message.
            buildKeyboard();
            refreshLyricBar();
            VoicePlaybackManager.speakText(getApplicationContext(), "欢迎来到指尖钢琴，点击琴键开始演奏吧，还可以切换其他的歌曲哦");
        }
    };

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Forwards the "skillId" extra this screen was opened with, or 0 when there is none, to the
     * membership screen.
     */
    private void onMemberClick(View view) {
        Intent intent = new Intent(this, MemberPayActivity.class);
        intent.putExtra("skillId", getIntent().getIntExtra("skillId",0));
        startActivity(intent);
    }

    /**
     * Switches to song index: restarts at its first note, rebuilds currentKeys from the song's
     * "keys", swaps the background, redraws the bar and hides the picker passed in; on a JSON
     * error it still redraws and hides, using whatever currentKeys holds at that point.
     */
    private void onMusicSelected(int index, RelativeLayout relativeLayout, View v) {
        currentMusicIndex = index;
        keyIndex = 0;
        try {
            // Notes are trimmed because onKeyTouch compares them to key names with equals, where a
            // stray space would never match.
            currentKeys = new ArrayList<>();
            for (int i = 0; i < musicList.get(currentMusicIndex).getJSONArray("keys").length(); i++) {
                currentKeys.add(musicList.get(currentMusicIndex).getJSONArray("keys").getString(i).trim());
            }
            Log.e("PianoHomeActivity", currentKeys.toString());
            Glide.with(this)
                    .load(musicList.get(currentMusicIndex).getString("bg"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
        } catch (JSONException e) {
            Log.e("PianoHomeActivity", e.toString());
        }
        refreshLyricBar();
        relativeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one thumbnail per song only on the first call once the songs have arrived. Later
     * calls only make the picker visible again.
     */
    private void showMusicList(RelativeLayout relativeLayout) {
        // If the songs have not arrived yet, firstLoad stays true, so a later open still builds
        // the thumbnails.
        if (firstLoad && !musicList.isEmpty()) {
            firstLoad = false;
            RelativeLayout musicListContainer = findViewById(R.id.music_list_container);
            for (int i = 0; i < musicList.size(); i++) {
                ImageView iv = new ImageView(this);
                // Thumbnails are 130 x 89 units, four per row, 140 units apart across and 100
                // down; i = 5 falls in column 1, row 1 at (190, 110) units, which is (380, 220) px
                // on a 1280 px screen.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 130 / 640, screenWidth * 89 / 640);
                lp.setMargins((50 + i % 4 * 140) * screenWidth / 640, (10 + i / 4 * 100) * screenWidth / 640, 0, 0);
                iv.setLayoutParams(lp);
                if (!isDestroyed()) {
                    try {
                        Glide.with(this)
                                .load(musicList.get(i).getString("image"))
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
                    } catch (JSONException e) {
                        Log.e("PianoHomeActivity", e.toString());
                    }
                }
                final int index = i;
                iv.setOnClickListener(v -> onMusicSelected(index, relativeLayout, v));
                musicListContainer.addView(iv);
            }
        }
        // Shown even with no songs, so opening before the reply gives an empty picker.
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds and shows the picker on a later pass of the handler's queue, not inside the click
     * itself.
     */
    private void openMusicList(RelativeLayout relativeLayout, View v) {
        handler.post(() -> showMusicList(relativeLayout));
    }

    /**
     * Hides the picker; the tapped view is not used.
     */
    public static void hideLayout(RelativeLayout relativeLayout, View v) {
        relativeLayout.setVisibility(View.INVISIBLE);
    }

    private void onKnowledgeClick(View view) {
        startActivity(new Intent(this, PianoKnowledgeActivity.class));
    }

    private void onMusicPageClick(View view) {
        startActivity(new Intent(this, PianoMusicActivity.class));
    }

    /**
     * Handles every touch on a white key and returns true so the key keeps getting events and
     * ACTION_UP can restore the released image. On ACTION_DOWN it plays the key's sound and checks
     * it against the expected note; a wrong key changes nothing, and an empty currentKeys throws
     * and is logged.
     */
    private boolean onKeyTouch(RelativeLayout keyLayout, int idx, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            keyLayout.setBackgroundResource(R.drawable.piano_key_down);
            SoundPlayer.play(PianoHomeActivity.this, audioUrls.get(idx));
            try {
                String _key = currentKeys.get(keyIndex);
                // With notes [a, b, c], pressing a moves keyIndex from 0 to 1 and b moves it to 2;
                // c is the last note (2 + 1 == 3), so the song is reloaded from musicList and
                // starts over.
                if (_key.equals(pianoKeys.get(idx).getString("key"))) {
                    // On a 30-note song keyIndex stops at 21 and each hit drops the front note;
                    // after 8 drops the list holds 22 notes, so the next hit meets keyIndex + 1 ==
                    // size and restarts, 30 hits in all.
                    if (keyIndex + 1 == currentKeys.size()) {
                        keyIndex = 0;
                        currentKeys = new ArrayList<>();
                        for (int i = 0; i < musicList.get(currentMusicIndex).getJSONArray("keys").length(); i++) {
                            currentKeys.add(musicList.get(currentMusicIndex).getJSONArray("keys").getString(i).trim());
                        }
                    } else if (keyIndex > 20) {
                        // past 20 notes the bar scrolls instead of moving the cursor
                        currentKeys.remove(0);
                    } else {
                        keyIndex++;
                    }
                    // Redrawn only on a correct hit, since a wrong key changes no state.
                    refreshLyricBar();
                }
            } catch (Exception e) {
                Log.e("PianoHomeActivity", e.toString());
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            keyLayout.setBackgroundResource(R.drawable.piano_key_up);
        }
        return true;
    }

    /**
     * Wires the header and picker buttons; it must run after setContentView because it looks up
     * every view by id. The picker layout is found once and shared by the open and hide listeners.
     */
    public final void bindClickListeners() {
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        findViewById(R.id.member_btn).setOnClickListener(this::onMemberClick);
        RelativeLayout musicListLayout = findViewById(R.id.music_list_layout);
        findViewById(R.id.select_btn).setOnClickListener(view -> openMusicList(musicListLayout, view));
        findViewById(R.id.total_music_layout).setOnClickListener(view -> hideLayout(musicListLayout, view));
        findViewById(R.id.piano_knowledge_btn).setOnClickListener(this::onKnowledgeClick);
        findViewById(R.id.all_keys_btn).setOnClickListener(this::onMusicPageClick);
    }

    /**
     * Adds one white key per entry of pianoKeys and appends its sound URL to audioUrls in the same
     * order. It then adds ten fixed black keys and finally hands the URLs to SoundPlayer for
     * background loading.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void buildKeyboard() {
        for (int i = 0; i < pianoKeys.size(); i++) {
            try {
                audioUrls.add(pianoKeys.get(i).getString("audio"));
            } catch (Exception e) {
                Log.e("PianoHomeActivity", e.toString());
            }
            RelativeLayout keyLayout = new RelativeLayout(this);
            // White keys are 44 units wide and placed 45 units apart from a 2-unit start; key 3
            // starts at 137 units, which is 274 px on a 1280 px screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 44 / 640, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMarginStart((2 + i * 45) * screenWidth / 640);
            keyLayout.setLayoutParams(lp);
            keyLayout.setBackgroundResource(R.drawable.piano_key_up);
            int idx = i;
            // idx is captured per key so the touch handler finds this key's sound and note name.
            keyLayout.setOnTouchListener((v, event) -> onKeyTouch(keyLayout, idx, v, event));
            String[] keyStrings = new String[0];
            try {
                // split("") gives one string per character, so the label shows only the first
                // character of the key name; "ab" shows "a".
                keyStrings = pianoKeys.get(i).getString("key").split("");
            } catch (Exception e) {
                Log.e("PianoHomeActivity", e.toString());
            }
            TextView keyTextView = new TextView(this);
            LinearLayout.LayoutParams keyLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            keyLp.setMargins(0, screenWidth * 90 / 640, 0, 0);
            keyTextView.setLayoutParams(keyLp);
            keyTextView.setGravity(Gravity.CENTER);
            keyTextView.setText(keyStrings[0]);
            keyTextView.setTextSize(14);
            keyTextView.setTextColor(getResources().getColor(R.color.black, getResources().newTheme()));
            keyLayout.addView(keyTextView);
            // Only the first seven white keys get a "." drawn under the name, 8 units lower.
            if (i < 7) {
                TextView dotTextView = new TextView(this);
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dotLp.setMargins(0, screenWidth * 98 / 640, 0, 0);
                dotTextView.setLayoutParams(dotLp);
                dotTextView.setGravity(Gravity.CENTER);
                dotTextView.setText(".");
                dotTextView.setTextSize(14);
                dotTextView.setTextColor(getResources().getColor(R.color.black, getResources().newTheme()));
                keyLayout.addView(dotTextView);
            }
            keyboardLayout.addView(keyLayout);
        }
        // black keys, each placed by its own start margin
        for (int i = 0; i < 10; i++) {
            ImageView blackKey = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 30 / 640, screenWidth * 83 / 640);
            if (i == 0) {
                lp.setMarginStart(screenWidth * 31 / 640);
            } else if (i == 1) {
                lp.setMarginStart(screenWidth * 78 / 640);
            } else if (i == 2) {
                lp.setMarginStart(screenWidth * 168 / 640);
            } else if (i == 3) {
                lp.setMarginStart(screenWidth * 214 / 640);
            } else if (i == 4) {
                lp.setMarginStart(screenWidth * 259 / 640);
            } else if (i == 5) {
                lp.setMarginStart(screenWidth * 350 / 640);
            } else if (i == 6) {
                lp.setMarginStart(screenWidth * 395 / 640);
            } else if (i == 7) {
                lp.setMarginStart(screenWidth * 486 / 640);
            } else if (i == 8) {
                lp.setMarginStart(screenWidth * 531 / 640);
            } else {
                lp.setMarginStart(screenWidth * 577 / 640);
            }
            blackKey.setLayoutParams(lp);
            blackKey.setImageResource(R.drawable.piano_key_black);
            keyboardLayout.addView(blackKey);
        }
        // Called after the loop, once audioUrls holds the URLs gathered for every key.
        SoundPlayer.preloadInBackground(PianoHomeActivity.this, audioUrls);
    }

    /**
     * Clears and rebuilds the whole note bar from currentKeys, one 12-unit column per note. Each
     * note string is split on spaces into a top line and an optional bottom line, so "a b" shows a
     * over b and any third part is dropped. Notes before keyIndex use the played colour, the note
     * at keyIndex gets the highlight background, and the rest stay white.
     */
    public final void refreshLyricBar() {
        lyricContainer.removeAllViews();
        for (int i = 0; i < currentKeys.size(); i++) {
            String[] keyArr = currentKeys.get(i).split(" ");
            RelativeLayout keyTextView = new RelativeLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 12 / 640, ViewGroup.LayoutParams.MATCH_PARENT);
            // This start margin is 2 raw pixels and is not scaled.
            lp.setMarginStart(2);
            keyTextView.setLayoutParams(lp);
            if (i == keyIndex) {
                keyTextView.setBackgroundColor(getResources().getColor(R.color.key_current, getResources().newTheme()));
            }
            TextView top = new TextView(this);
            LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topLp.setMargins(0, screenWidth * 8 / 640, 0, 0);
            top.setLayoutParams(topLp);
            top.setGravity(Gravity.CENTER);
            top.setText(keyArr[0]);
            top.setTextSize(14);
            if (i < keyIndex) {
                top.setTextColor(getResources().getColor(R.color.key_click, getResources().newTheme()));
            } else {
                top.setTextColor(getResources().getColor(R.color.white, getResources().newTheme()));
            }
            keyTextView.addView(top);
            if (keyArr.length > 1) {
                TextView bottom = new TextView(this);
                LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomLp.setMargins(0, screenWidth * 14 / 640, 0, 0);
                bottom.setLayoutParams(bottomLp);
                bottom.setGravity(Gravity.CENTER);
                bottom.setText(keyArr[1]);
                bottom.setTextSize(14);
                if (i < keyIndex) {
                    bottom.setTextColor(getResources().getColor(R.color.key_click, getResources().newTheme()));
                } else {
                    bottom.setTextColor(getResources().getColor(R.color.white, getResources().newTheme()));
                }
                keyTextView.addView(bottom);
            }
            lyricContainer.addView(keyTextView);
        }
    }

    /**
     * Reads the screen width and the views before sending the request, so the reply's handler can
     * build at the right size. The listeners and the analytics event are set up right after
     * sending, without waiting for the reply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.lyricContainer = findViewById(R.id.lyric_container);
        this.keyboardLayout = findViewById(R.id.keyboard);
        this.backgroundImage = findViewById(R.id.bg_iv);
        JSONObject req = new JSONObject();
        BotRequest.getInstance().sendEvent(this, "piano", "Lanuch", req, new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("PianoHomeActivity", e.toString());
            }
            @Override
            public void onResponse(Call call, BotResult botResponse) {
                // Fills pianoKeys and musicList from the reply's "pianoKeys" and "musicList"
                // arrays, then loads the notes of song 0 (keyIndex was just set to 0) before
                // asking the handler to draw.
                JSONObject extraData = botResponse.extraData;
                try {
                    for (int i = 0; i < extraData.getJSONArray("pianoKeys").length(); i++) {
                        pianoKeys.add(extraData.getJSONArray("pianoKeys").getJSONObject(i));
                    }
                    for (int i = 0; i < extraData.getJSONArray("musicList").length(); i++) {
                        musicList.add(extraData.getJSONArray("musicList").getJSONObject(i));
                    }
                    keyIndex = 0;
                    currentKeys = new ArrayList<>();
                    // An empty musicList throws here; the error is logged and no message is sent,
                    // so the keyboard is never built.
                    for (int i = 0; i < musicList.get(keyIndex).getJSONArray("keys").length(); i++) {
                        currentKeys.add(musicList.get(keyIndex).getJSONArray("keys").getString(i).trim());
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = null;
                    // The handler ignores what and obj, because the lists are already filled by
                    // this point.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("PianoHomeActivity", e.toString());
                }
            }
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
        bindClickListeners();

        MobclickAgent.onEvent(this,"OpenPiano");
    }
}

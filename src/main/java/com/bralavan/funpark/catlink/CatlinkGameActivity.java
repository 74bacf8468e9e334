/*
 * Runs one round of the cat-link board game against the bot service and draws its state. onCreate
 * loads the artwork and asks for the game state using the event name carried in the launching
 * intent's action. Each reply is parsed into the options list and the ingot strings, then handed
 * to onUiMessage through uiHandler, with code 1000 for a fresh board and 1001 after a move.
 * Tapping a grid cell plays a click sound and sends ChooseOption with the cell's index and option
 * text. When a reply's page is "result", the board is swapped for a result panel offering play
 * again (EnterGame) or exit.
 */
package com.bralavan.funpark.catlink;

import okhttp3.Call;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapter.OptionsAdapter;

import app.voice.AudioPlayer;
import app.voice.NluResult;
import app.voice.SoundPlayer;
import app.voice.VoicePlaybackManager;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.bot.BotRequest;
import app.bot.BotResult;

import listener.CallbackListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CatlinkGameActivity extends BaseActivity {
    /**
     * Created in setupGrid on each 1000 message; a 1001 message only follows a grid tap, by which
     * point the adapter exists.
     */
    public BaseAdapter gridAdapter = null;
    /**
     * One JSON object per board cell. applyGameState replaces it with a new list, but a move reply
     * clears and refills it in place, so it stays the same list object that setupGrid passed to
     * the adapter.
     */
    public ArrayList<JSONObject> options = null;

    /**
     * Ingot counts are kept as display strings; highIngots can also hold a non-numeric server
     * string, as applyGameState shows.
     */
    public String highIngots = "";
    public String totalIngots = "";
    public String currentIngots = "";
    /**
     * Ingots gained by the last move; refreshScores shows the "+n" bonus only when this is above
     * zero.
     */
    public int addedIngots = 0;

    public TextView ingotsText;
    public TextView totalIngotsText;
    public TextView highIngotsText;

    /**
     * page is "result" when the round has ended and "game" by default; rank is the place shown on
     * the result panel. Both are set only by ChooseOption replies.
     */
    public String page = "";
    public int rank = 1;

    private void onBackClicked(View v) {
        this.finish();
    }

    private void hideBonusIcon() {
        findViewById(R.id.act_catlink_game_bonus_icon).setVisibility(View.GONE);
    }

    /**
     * position is the option's index in options, and sendOptionSelected sends it as the key.
     */
    private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundPlayer.play(this.getApplicationContext(),
                "https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/" +
                        "JUU3JUFDJUFDJUU0JUI4JTgwJUU0JUI4JThCJUU5JTgwJTg5JUU0JUI4JUFEJUU5JTlGJUIzJUU2JTk1JTg4LndhdjE2MzU5MTU1MTM%3D.wav");
        this.sendOptionSelected(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_catlink_game);
        this.loadBackground();

        // The state request is sent before the score TextViews are looked up; those fields are
        // read only from onUiMessage, through refreshScores.
        this.requestGameData();

        // 返回键
        ImageView backBtn = this.findViewById(R.id.act_catlink_game_back);
        backBtn.setOnClickListener(this::onBackClicked);

        // 成绩
        this.ingotsText = this.findViewById(R.id.act_catlink_game_ingots_1);
        this.totalIngotsText = this.findViewById(R.id.act_catlink_game_ingots_2);
        this.highIngotsText = this.findViewById(R.id.act_catlink_game_ingots_3);
        this.loadPromptBackground();

        // 加载动态图
        this.loadAnimations();

        // 棋盘背景
        this.loadBoardBackground();

        // This is the same click sound that onGridItemClick plays, preloaded so the first tap can
        // play it without waiting on a download.
        ArrayList<String> sounds = new ArrayList<>();
        sounds.add("https://dbp-resource.cdn.bcebos.com/dbp-resource/transcode/forever/" +
                "JUU3JUFDJUFDJUU0JUI4JTgwJUU0JUI4JThCJUU5JTgwJTg5JUU0JUI4JUFEJUU5JTlGJUIzJUU2JTk1JTg4LndhdjE2MzU5MTU1MTM%3D.wav");
        SoundPlayer.preloadInBackground(this.getApplicationContext(), sounds);

        this.loadBonusViews();

        // Wires the play-again and exit buttons on the result panel, which only a 1001 message
        // with page "result" makes visible.
        this.setupButtons();
    }

    @Override
    public void onPause() {
        super.onPause();

        // onResume pauses the shared voice playback while this screen is in front; on leaving,
        // playback is resumed, then interrupted, and any AudioPlayer output is stopped.
        VoicePlaybackManager.resume();
        VoicePlaybackManager.interrupt(getApplicationContext());
        AudioPlayer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        VoicePlaybackManager.pause();
    }

    private void onAgainClicked(View v) {
        // Starts a new round. The EnterGame reply goes through applyGameState, which rebuilds the
        // grid and hides the result panel.
        this.enterGame();
    }

    private void onExitClicked(View v) {
        this.finish();
    }

    /**
     * Sends the event named by the intent's action, which CatlinkHomeActivity sets from the tapped
     * tab's "event" field. A failure is only logged and nothing else happens.
     */
    public final void requestGameData() {
        BotRequest.getInstance().sendEvent(this, "cat-link", this.getIntent().getAction(),
                new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("CatlinkGameActivity", e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                applyGameState(result);
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
    }

    public final void enterGame() {
        JSONObject params = new JSONObject();

        BotRequest.getInstance().sendEvent(this, "cat-link", "EnterGame",
                params, new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("CatlinkGameActivity", e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                applyGameState(result);
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
    }

    /**
     * Loads a full game state. Every key read with a get... call must be present; otherwise the
     * JSONException is logged and message 1000 is never sent, so the screen is not redrawn.
     */
    public final void applyGameState(BotResult result) {
        try {
            // 选项
            this.options = new ArrayList<>();
            JSONArray options = result.extraData.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                this.options.add(options.getJSONObject(i));
            }

            // Reset so that a fresh board never shows the "+n" bonus left over from a previous
            // move.
            this.addedIngots = 0;
            this.currentIngots = "" + result.extraData.getInt("currentIngotsNumber");
            this.totalIngots = "" + result.extraData.getInt("totalIngotsNumber");
            // optInt yields 0 for a value that is missing or not numeric. For example, 35 becomes
            // "35", while 0 or a string such as "-" falls through to getString, which returns "0"
            // or "-" as is; getString throws only if the key is missing.
            if (result.extraData.optInt("hightIngotsNumber") > 0) {
                this.highIngots = "" + result.extraData.getInt("hightIngotsNumber");
            } else {
                this.highIngots = result.extraData.getString("hightIngotsNumber");
            }

            // Views are changed only in onUiMessage; code 1000 marks a fresh board.
            Message msg = new Message();
            msg.what = 1000;
            this.uiHandler.sendMessage(msg);
        } catch (JSONException e) {
            Log.e("CatlinkGameActivity", "onGameUpdated: ", e);
        }
    }

    public final void loadBackground() {
        // A CustomTarget is used because the image becomes the window decor view's background
        // rather than going into an ImageView.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/" +
                        "%E4%B8%83%E5%BD%A9%E8%BF%9E%E8%BF%9E%E7%9C%8B%E8%83%8C%E6%99%AF.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        CatlinkGameActivity.this.getWindow().getDecorView().setBackground(resource);
                    }
                });
    }

    /**
     * Plays the cat and ingot GIFs in their ImageViews. The ingot one is the bonus icon that
     * onUiMessage shows with the result panel and later hides.
     */
    public final void loadAnimations() {
        Glide.with(this)
                .asGif()
                .load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/%E6%8B%9B%E8%B4%A2%E7%8C%AB" +
                        ".gif")
                .into((ImageView) this.findViewById(R.id.act_catlink_game_cat_step_1))
        ;
        Glide.with(this).asGif().load("https://dbp-resource.cdn.bcebos.com/8acfdcaf-c91c-9932-3e39-3697c5a6158f/%E5%85%83%E5%AE%9D.gif")
                .into((ImageView) this.findViewById(R.id.act_catlink_game_bonus_icon));
    }

    public final void loadBoardBackground() {
        // Uses the same CustomTarget pattern to set the background of the board container, whose
        // visibility onUiMessage toggles.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/img_boardbg%401" +
                        ".5x.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        CatlinkGameActivity.this.findViewById(R.id.act_catlink_game_board).setBackground(resource);
                    }
                });
    }

    /**
     * Builds a new adapter each time, because applyGameState replaces options; item taps go to
     * onGridItemClick.
     */
    public final void setupGrid() {
        // 选项
        GridView board = this.findViewById(R.id.act_catlink_game_board_grid);
        this.gridAdapter = new OptionsAdapter(this.options);
        board.setAdapter(this.gridAdapter);
        board.setOnItemClickListener(this::onGridItemClick);
    }

    /**
     * Loads the ingot picture, the result popup's background and the two result buttons, then
     * binds "again" to enterGame and "exit" to finish.
     */
    public final void setupButtons() {
        // 元宝
        ImageView ingotImg = this.findViewById(R.id.act_catlink_game_ingots_pic);
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/img_ingot.png")
                .into(ingotImg);

        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/img_pop%401.5x.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        CatlinkGameActivity.this.findViewById(R.id.act_catlink_game_popup)
                                .setBackground(resource);
                    }
                });

        // 再试一次
        ImageView againBtn = this.findViewById(R.id.act_catlink_game_again_play);
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/btn_again%201.png")
                .into(againBtn);
        againBtn.setOnClickListener(this::onAgainClicked);

        // 离开
        ImageView exitBtn = this.findViewById(R.id.act_catlink_game_again_exit);
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/3aee43fc-907a-dede-d269-ad1e0542d0d5/btn_again.png")
                .into(exitBtn);
        exitBtn.setOnClickListener(this::onExitClicked);
    }

    @Override
    public void onUiMessage(@NonNull Message msg) {
        super.onUiMessage(msg);

        // Fresh board: rebuild the grid and show the scores and the board, hiding the result panel
        // and the bonus icon.
        if (msg.what == 1000) {
            this.setupGrid();

            this.refreshScores();

            this.findViewById(R.id.act_catlink_game_result_layout).setVisibility(View.GONE);
            this.findViewById(R.id.act_catlink_game_bonus_icon).setVisibility(View.GONE);
            this.findViewById(R.id.act_catlink_game_board).setVisibility(View.VISIBLE);
        }

        if (msg.what == 1001) {
            // After a move, options was refilled in place, so notifying the existing adapter is
            // enough and no new adapter is needed.
            this.gridAdapter.notifyDataSetChanged();
            this.refreshScores();

            // Objects.equals tolerates a null page; only a "result" page switches the screen to
            // the result panel.
            if (Objects.equals(this.page, "result")) {
                TextView rankText = this.findViewById(R.id.act_catlink_game_popup_content);
                // For example, rank 3 shows "3名".
                rankText.setText(this.rank + "名");

                TextView total = this.findViewById(R.id.act_catlink_game_again_ingots);
                total.setText("累计元宝：" + this.totalIngots);

                this.findViewById(R.id.act_catlink_game_result_layout).setVisibility(View.VISIBLE);
                this.findViewById(R.id.act_catlink_game_bonus_icon).setVisibility(View.VISIBLE);
                this.findViewById(R.id.act_catlink_game_board).setVisibility(View.GONE);

                // Hides only the bonus icon 2000 ms after the result panel appears; the panel
                // itself stays visible.
                total.postDelayed(this::hideBonusIcon, 2000L);
            }
        }
    }

    /**
     * key is the option's index in options. If the option text can't be read, the error is logged
     * and the event is still sent with whatever params holds by then, for example only the key.
     */
    public final void sendOptionSelected(int key) {
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("option", options.get(key).getString("option"));
        } catch (JSONException e) {
            Log.e("CatlinkGameActivity", "clickItem: ", e);
        }

        BotRequest.getInstance().sendEvent(this, "cat-link", "ChooseOption",
                params, new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("CatlinkGameActivity", e.toString());
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                JSONObject data = result.extraData;
                // A reply without extraData is ignored, leaving the board and scores unchanged.
                if (data == null)
                    return;

                try {
                    // page defaults to "game" and rank to 1 when absent; addIngotsNumber defaults
                    // to 0, so no bonus shows.
                    page = data.optString("page", "game");
                    rank = result.extraData.optInt("rank", 1);

                    addedIngots = result.extraData.optInt("addIngotsNumber", 0);
                    currentIngots = "" + result.extraData.getInt("currentIngotsNumber");
                    totalIngots = "" + result.extraData.getInt("totalIngotsNumber");
                    // Same rule for hightIngotsNumber as in applyGameState: a positive number
                    // becomes its digits, and anything else is taken as a string.
                    if (result.extraData.optInt("hightIngotsNumber") > 0) {
                        highIngots = "" + result.extraData.getInt("hightIngotsNumber");
                    } else {
                        highIngots = result.extraData.getString("hightIngotsNumber");
                    }

                    // Cleared and refilled in place, so the list the grid adapter was built on
                    // stays the same object.
                    options.clear();

                    JSONArray optionArr = result.extraData.getJSONArray("options");
                    for (int i = 0; i < optionArr.length(); i++) {
                        options.add(optionArr.getJSONObject(i));
                    }

                    Message msg = new Message();
                    // Code 1001 marks an update after a move.
                    msg.what = 1001;
                    uiHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Log.e("CatlinkGameActivity", "onGameUpdated: ", e);
                }
            }

            @Override
            public NluResult createTracker(Call call, BotResult result) {
                return null;
            }
        });
    }

    /**
     * For example, currentIngots "12" shows "元宝：12". With addedIngots 5, the light panel shows
     * "+5" and is hidden again 2000 ms later.
     */
    public final void refreshScores() {
        // 元宝
        String ingot = "元宝：" + this.currentIngots;
        this.ingotsText.setText(ingot);

        // 累计元宝
        ingot = "累计元宝：" + this.totalIngots;
        this.totalIngotsText.setText(ingot);

        // 最高战绩
        ingot = "最高战绩：" + this.highIngots;
        this.highIngotsText.setText(ingot);

        // 新增元宝
        if (this.addedIngots > 0) {
            View anim = this.findViewById(R.id.act_catlink_game_lightbg);
            anim.setVisibility(View.VISIBLE);

            TextView addedIngotsText = this.findViewById(R.id.act_catlink_game_ingot_add_number);
            addedIngotsText.setText("+" + this.addedIngots);

            anim.postDelayed(() -> hideView(anim), 2000L);
        }
    }

    public final void loadPromptBackground() {
        // Background for the ingot prompt view, set through a CustomTarget like the other
        // backgrounds.
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/img_promptbg%401.5x" +
                        ".png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        CatlinkGameActivity.this.findViewById(R.id.act_catlink_game_ingot_prompt)
                                .setBackground(resource);
                    }
                });
    }

    /**
     * Used by the delayed task in refreshScores to hide the bonus light.
     */
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Fills the light panel that refreshScores shows for a bonus: the ingot picture goes inside it
     * and the light image becomes its background.
     */
    public final void loadBonusViews() {
        ImageView ingotImg = this.findViewById(R.id.act_catlink_game_lightbg_ingot);
        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/img_ingot.png")
                .into(ingotImg);

        Glide.with(this).load("https://dbp-resource.cdn.bcebos.com/c4cf890e-2b4d-4163-9de4-07730e14689f/img_light.png")
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        CatlinkGameActivity.this.findViewById(R.id.act_catlink_game_lightbg).setBackground(resource);
                    }
                });
    }
}

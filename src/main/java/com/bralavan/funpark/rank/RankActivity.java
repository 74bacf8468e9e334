/*
 * Asks the bot for ranking data for the skill named in the launching intent and shows it as a
 * title, two ranked lists and a top-three block. onCreate sends a "Ranking" event. The response
 * callback only wraps extraData in a Message and posts it to rankHandler. handleMessage parses
 * that text as JSON and fills the views in a fixed order, so a missing key stops every step after
 * it. The quit control goes back through onBackPressed.
 */
package com.bralavan.funpark.rank;

import okhttp3.Call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.voice.NluResult;

import app.bot.BotRequest;
import app.bot.BotResult;

import com.bumptech.glide.Glide;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.R;

import java.io.IOException;

import listener.CallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;

import ranking.RankListAdapter;

/**
 * Shows the ranking screen once the bot answers the "Ranking" event. All view updates happen in
 * rankHandler, not in the network callback.
 */
public class RankActivity extends BaseActivity {
    /**
     * Looper.myLooper() is read while the activity is being constructed, which the framework does
     * on the main thread, so messages posted from the network callback are handled where views may
     * be changed.
     */
    public final Handler rankHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                // Any JSON error jumps to the catch block below and skips every later step, while
                // steps already done stay on screen; "title" is required, so without it nothing
                // below is shown.
                JSONObject jo = new JSONObject(msg.obj.toString());
                ((TextView) findViewById(R.id.title)).setText(jo.getString("title"));
                // Each list is set only when its array exists and has at least one entry;
                // otherwise that ListView is left as it was.
                if (jo.has("top30") && jo.getJSONArray("top30").length() > 0) {
                    ((ListView) findViewById(R.id.leftListView)).setAdapter(new RankListAdapter(jo.getJSONArray("top30"), RankActivity.this));
                }
                // "myRankingIndex" is read before the adapter is built, so if it is absent the
                // right list is not set and the top-three step is skipped as well.
                if(jo.has("myRankingList") && jo.getJSONArray("myRankingList").length() > 0){
                    ((ListView) findViewById(R.id.rightListView)).setAdapter(new RankListAdapter(jo.getJSONArray("myRankingList"), RankActivity.this, jo.getInt("myRankingIndex")));
                }
                // top3 must exist or parsing stops here; with two entries, for example, the method
                // returns after the title and lists are set, and the top-three block is never made
                // visible.
                JSONArray top3 = jo.getJSONArray("top3");
                if(top3.length() < 3){
                    return;
                }
                // Each entry is turned into text and parsed again, which works whether the array
                // holds objects or JSON strings.
                JSONObject player1 = new JSONObject(top3.get(0).toString());
                JSONObject player2 = new JSONObject(top3.get(1).toString());
                JSONObject player3 = new JSONObject(top3.get(2).toString());
                // Each slot needs "avatar", "name" and "scoreText"; Glide loads the avatar URL
                // into the image view in the background.
                ImageView imageView = findViewById(R.id.tvPlayerAvatar1);
                Glide.with(RankActivity.this).load(player1.getString("avatar")).into(imageView);
                ((TextView) findViewById(R.id.tvPlayerName1)).setText(player1.getString("name"));
                ((TextView) findViewById(R.id.tvPlayerScore1)).setText(player1.getString("scoreText"));
                ImageView imageView2 = findViewById(R.id.tvPlayerAvatar2);
                Glide.with(RankActivity.this).load(player2.getString("avatar")).into(imageView2);
                ((TextView) findViewById(R.id.tvPlayerName2)).setText(player2.getString("name"));
                ((TextView) findViewById(R.id.tvPlayerScore2)).setText(player2.getString("scoreText"));
                ImageView imageView3 = findViewById(R.id.tvPlayerAvatar3);
                Glide.with(RankActivity.this).load(player3.getString("avatar")).into(imageView3);
                ((TextView) findViewById(R.id.tvPlayerName3)).setText(player3.getString("name"));
                ((TextView) findViewById(R.id.tvPlayerScore3)).setText(player3.getString("scoreText"));
                // Reached only after all three slots are filled, so a failure part-way never
                // reveals a half-filled block.
                findViewById(R.id.rlTopThreePlayerInfo).setVisibility(View.VISIBLE);

            } catch (Exception ignored) {
            }
        }
    };

    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * Lets the anonymous callback in onCreate reach rankHandler.
     */
    public static Handler getHandler(RankActivity activity) {
        return activity.rankHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        // Null when the launching intent lacks "skill"; it is passed to the request unchanged.
        String skill = getIntent().getStringExtra("skill");

        // Sends the "Ranking" event with an empty JSON payload; only onResponse feeds the screen.
        BotRequest.getInstance().sendEvent(getApplicationContext(), skill, "Ranking", new JSONObject(), new CallbackListener() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, BotResult result) {
                Log.e("RankActivity", result.extraData.toString());
                // The result is handed to rankHandler instead of touching views here. msg.obj is
                // later turned back into JSON through toString().
                Message message = new Message();
                message.obj = result.extraData;
                getHandler(RankActivity.this).sendMessage(message);
            }

            @Override
            public NluResult createTracker(Call call, BotResult response) {
                return null;
            }
        });


        // The quit control is a LinearLayout; a click goes back through onBackPressed, whereas the
        // drummer screens call finish.
        LinearLayout quitButton = this.findViewById(R.id.btnQuite);
        quitButton.setOnClickListener((v) -> {
            this.goBack(v);
        });
    }
}

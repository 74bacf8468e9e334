/*
 * Tests the cat-link screens against the shared server's answers. On the home screen, the tab list
 * opens the game with the tab's event as the intent action, and the rank button opens the rank
 * screen for this skill. On the game screen, a cell tap sends ChooseOption with the cell's
 * position and option, and a result reply swaps the board for the rank popup.
 */
package com.bralavan.funpark.catlink;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;
import com.bralavan.funpark.rank.RankActivity;

import org.json.JSONObject;
import org.junit.Test;

public class CatlinkScreensTest extends AppTestBase {
    @Test
    public void homeShowsTabsAndTabOpensGameWithItsEvent() {
        CatlinkHomeActivity home = start(CatlinkHomeActivity.class);
        RecyclerView tabs = home.findViewById(R.id.act_catlink_home_tabs);
        // The two tabs come from the server's home answer, and the RecyclerView lays them out only
        // after the answer arrives.
        waitFor(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).findViewById(R.id.holder_cat_tab_icon).performClick();
        // The tab's event name reaches the game as the intent action.
        assertEquals("HardLevel", nextStarted(home, CatlinkGameActivity.class).getAction());
        home.findViewById(R.id.act_catlink_home_rank_layout).performClick();
        assertEquals("cat-link", nextStarted(home, RankActivity.class).getStringExtra("skill"));
    }

    @Test
    public void gameTapSendsChooseOptionAndResultShowsRank() throws Exception {
        // The level is passed as the intent action, in the same way the home screen's tabs pass
        // it.
        CatlinkGameActivity game = start(CatlinkGameActivity.class, new Intent("EasyLevel"));
        GridView grid = game.findViewById(R.id.act_catlink_game_board_grid);
        // The board is ready once the adapter holds the eight options from the server's answer.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        assertEquals("累计元宝：120", game.totalIngotsText.getText().toString());

        // Set before the tap, so the ChooseOption reply moves the game to the result page with
        // rank 3.
        server.answer("cat-link", "ChooseOption", "{\"page\":\"result\",\"rank\":3,\"options\":[],"
                + "\"currentIngotsNumber\":0,\"totalIngotsNumber\":150,\"hightIngotsNumber\":50}");
        // A null view with position and id 2 taps the third cell. The request should carry that
        // position as key and the option the server put at that cell.
        grid.performItemClick(null, 2, 2);
        JSONObject sent = new JSONObject(waitRequest("cat-link", "ChooseOption").params);
        assertEquals(2, sent.getInt("key"));
        assertEquals("蓝", sent.getString("option"));
        View popup = game.findViewById(R.id.act_catlink_game_result_layout);
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals("3名", ((TextView) game.findViewById(R.id.act_catlink_game_popup_content)).getText().toString());
        // The result page hides the board entirely with GONE.
        assertEquals(View.GONE, game.findViewById(R.id.act_catlink_game_board).getVisibility());
    }
}

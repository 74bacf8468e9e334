/*
 * Checks the ranking screen for the skill named in the "skill" extra. With three or more top
 * entries it shows the podium and fills the left and right lists, giving the player's own row its
 * own colour. With fewer than three, the podium stays hidden. open() waits for the title from the
 * reply, so the lists are filled before anything is asserted.
 */
package com.bralavan.funpark.rank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import org.junit.Test;

public class RankScreensTest extends AppTestBase {
    private RankActivity open() {
        // "cat-link" selects which skill's Ranking reply the server gives.
        RankActivity rank = start(RankActivity.class, new Intent().putExtra("skill", "cat-link"));
        TextView title = rank.findViewById(R.id.title);
        waitFor(() -> title.getText().length() > 0);
        return rank;
    }

    @Test
    public void showsPodiumAndBothListsWithOwnRowHighlighted() {
        RankActivity rank = open();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rlTopThreePlayerInfo).getVisibility());
        assertEquals("小红", ((TextView) rank.findViewById(R.id.tvPlayerName2)).getText().toString());
        ListView left = rank.findViewById(R.id.leftListView);
        ListView right = rank.findViewById(R.id.rightListView);
        assertEquals(3, left.getAdapter().getCount());
        // Rows are built straight from the adapter with no view to recycle. Row 1 of the right
        // list is the player's own row, and row 0 is another player's.
        View mine = right.getAdapter().getView(1, null, right);
        View other = right.getAdapter().getView(0, null, right);
        assertEquals("我", ((TextView) mine.findViewById(R.id.name)).getText().toString());
        assertEquals(rank.getColor(R.color.rank_row_mine), ((android.graphics.drawable.ColorDrawable) mine.getBackground()).getColor());
        assertEquals(rank.getColor(R.color.rank_row), ((android.graphics.drawable.ColorDrawable) other.getBackground()).getColor());
    }

    @Test
    public void fewerThanThreeLeavesPodiumHidden() {
        // One entry in both top30 and top3, below the three the podium needs.
        server.answer("cat-link", "Ranking", "{\"title\":\"榜\",\"top30\":[{\"name\":\"小明\"}],"
                + "\"top3\":[{\"avatar\":\"http://cdn.funpark.test/a.png\",\"name\":\"小明\",\"scoreText\":\"1\"}]}");
        RankActivity rank = open();
        assertEquals(View.GONE, rank.findViewById(R.id.rlTopThreePlayerInfo).getVisibility());
        assertEquals(1, ((ListView) rank.findViewById(R.id.leftListView)).getAdapter().getCount());
    }
}

/*
 * Walks the market skill: home tabs pass a string type to the purchase list, and the rank button
 * passes the skill name. The list starts the game with that type. In the game, ordered goods move
 * from shelf to cart, a wrong item plays a sound and stays put, and finishing the order opens the
 * result screen. The result screen speaks its line and the back button finishes it.
 */
package com.bralavan.funpark.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import app.voice.SoundPlayer;
import app.voice.SystemTtsPlayer;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;
import com.bralavan.funpark.rank.RankActivity;

import java.lang.reflect.Field;

import org.junit.Test;

public class MarketScreensTest extends AppTestBase {

    @Test
    public void homeShowsTabsOpensListWithTypeAndRankForMarket() {
        MarketHomeActivity home = start(MarketHomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.market_tab);
        waitFor(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(1).performClick();
        // Tab 1 passes type "2" as a string extra, not an int.
        assertEquals("2", nextStarted(home, MarketPurchaseListActivity.class).getStringExtra("type"));
        home.findViewById(R.id.market_rank).performClick();
        assertEquals("market", nextStarted(home, RankActivity.class).getStringExtra("skill"));
    }

    @Test
    public void purchaseListStartsTheGameForItsType() {
        MarketPurchaseListActivity list = start(MarketPurchaseListActivity.class, new Intent().putExtra("type", "2"));
        list.findViewById(R.id.market_start).performClick();
        assertEquals("2", nextStarted(list, MarketGameActivity.class).getStringExtra("type"));
    }

    @Test
    public void orderItemGoesToCartWrongItemPlaysWrongSoundWholeOrderOpensResult() throws Exception {
        MarketGameActivity game = start(MarketGameActivity.class, new Intent().putExtra("type", "2"));
        ViewGroup shelf = game.findViewById(R.id.market_goods);
        ViewGroup cart = game.findViewById(R.id.market_shopCart);
        // The private defaultBgm field holds the URL played on a wrong pick. The wait below makes
        // sure SoundPlayer has loaded it so played() can see it.
        Field wrong = MarketGameActivity.class.getDeclaredField("defaultBgm");
        wrong.setAccessible(true);
        String wrongUrl = (String) wrong.get(game);
        waitFor(() -> shelf.getChildCount() == 6 && SoundPlayer.instance.soundIds.containsKey(wrongUrl));

        shelf.getChildAt(1).performClick(); // bread: not on the order
        assertTrue(played(wrongUrl));
        // A wrong item stays on the shelf and the cart stays empty.
        assertEquals(6, shelf.getChildCount());
        assertEquals(0, cart.getChildCount());

        // Clearing first makes assertFalse see only what the apple tap played.
        shadowOf(SoundPlayer.instance.soundPool).clearPlayed();
        shelf.getChildAt(0).performClick(); // apple
        assertFalse(played(wrongUrl));
        // A right item moves from the shelf to the cart, so the children after it shift down one
        // index.
        assertEquals(5, shelf.getChildCount());
        assertEquals(1, cart.getChildCount());

        // After the apple left, milk and egg sit at indexes 1 and 2, and the third right item
        // completes the order.
        shelf.getChildAt(1).performClick(); // milk
        shelf.getChildAt(2).performClick(); // egg
        assertEquals("2", nextStarted(game, MarketResultActivity.class).getStringExtra("type"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void resultSaysOrderDoneAndLeadsBack() {
        MarketResultActivity result = start(MarketResultActivity.class, new Intent().putExtra("type", "2"));
        // Speech starts asynchronously, so the test waits for any spoken text before checking it.
        waitFor(() -> shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText() != null);
        assertEquals("订单完成啦", shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText());
        result.findViewById(R.id.market_to_back).performClick();
        assertTrue(result.isFinishing());
    }
}

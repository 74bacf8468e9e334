/*
 * Tests the fishing screens against the shared server's answers. On the pond screen it covers the
 * bait count, cast and pull-up, selling rubbish, an empty rod, running out of bait, switching
 * ponds with their music, and music stopping on back. It also covers the aquarium and honor lists.
 * Several tests replace one server answer before the pond starts, so the default answers apply
 * everywhere else. castAndPull casts, waits for the pull-up button, lets six seconds of timers
 * run, pulls and returns the popup that appears.
 */
package com.bralavan.funpark.fishing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import app.voice.AudioPlayer;

import java.time.Duration;

import model.AquariumItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FishingScreensTest extends AppTestBase {
    /**
     * Waiting for the default bait of 10 ensures the screen's first reply has been handled before
     * the test acts.
     */
    private static FishingHomeActivity pond() {
        FishingHomeActivity pond = start(FishingHomeActivity.class);
        waitFor(() -> bait(pond).equals("鱼饵：10"));
        return pond;
    }

    private static String bait(FishingHomeActivity pond) {
        return text(pond.getWindow().getDecorView(), R.id.textViewBait);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest popup the application shadow has seen, waiting until there is one.
     */
    private static PopupWindow popup() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Casts, lets the bite and idle timers run, pulls up and returns the catch popup. */
    private static PopupWindow castAndPull(FishingHomeActivity pond) {
        pond.findViewById(R.id.imageViewStartFishing).performClick();
        View pull = pond.findViewById(R.id.imageViewPullUp);
        waitFor(() -> pull.getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        pull.performClick();
        return popup();
    }

    @Test
    public void launchShowsBaitCount() {
        pond();
        assertEquals("欢迎来到开心钓鱼，您还有10个鱼饵，快去钓鱼吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castThenPullUpShowsCaughtFishAndStopsTimers() {
        FishingHomeActivity pond = pond();
        PopupWindow popup = castAndPull(pond);
        assertEquals("鲤鱼", text(popup.getContentView(), R.id.caughtFishName));
        assertEquals("2斤", text(popup.getContentView(), R.id.caughtFishWeight));
        // Six more seconds would fire any timer still running, so the water views staying GONE
        // shows the timers were stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, pond.findViewById(R.id.imageViewWater1).getVisibility());
        assertEquals(View.GONE, pond.findViewById(R.id.imageViewWater2).getVisibility());
        assertEquals(View.VISIBLE, pond.findViewById(R.id.imageViewStartFishing).getVisibility());
    }

    @Test
    public void rubbishSoldSendsDisposalTypeTwoAndUpdatesBait() throws Exception {
        // A type 1 answer with a garbage object makes the catch rubbish, and the bait drops to 9.
        server.answer("seaFishing", "PullUp", "{\"bait\":9,\"type\":1,\"unit\":\"个\","
                + "\"garbage\":{\"image\":\"http://cdn.funpark.test/fishing/can.png\",\"name\":\"易拉罐\",\"introduce\":\"可回收\"}}");
        FishingHomeActivity pond = pond();
        PopupWindow popup = castAndPull(pond);
        assertEquals("易拉罐", text(popup.getContentView(), R.id.caughtName));
        assertEquals("鱼饵：9", bait(pond));
        // Selling closes the popup at once and sends GarbageDisposal, and the bait shown returns
        // to 10 from that reply.
        popup.getContentView().findViewById(R.id.caughtSellButton).performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, new JSONObject(waitRequest("seaFishing", "GarbageDisposal").params).getInt("type"));
        waitFor(() -> bait(pond).equals("鱼饵：10"));
        assertEquals("卖掉了，得到一个鱼饵", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyRodShowsTheFishEscapedToast() {
        // A type 2 answer with nothing caught is an escaped fish.
        server.answer("seaFishing", "PullUp", "{\"bait\":9,\"type\":2,\"unit\":\"条\"}");
        FishingHomeActivity pond = pond();
        // There is no six-second idle here, because pulling right away still gets the empty-rod
        // answer from the server.
        pond.findViewById(R.id.imageViewStartFishing).performClick();
        View pull = pond.findViewById(R.id.imageViewPullUp);
        waitFor(() -> pull.getVisibility() == View.VISIBLE);
        pull.performClick();
        waitFor(() -> "鱼儿跑掉了，再抛竿试试吧！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void systemBackStopsTheMusic() {
        // Built directly rather than through pond(), so the controller can drive pause, stop and
        // destroy afterwards.
        ActivityController<FishingHomeActivity> pond = Robolectric.buildActivity(FishingHomeActivity.class).setup();
        assertMusicPlays("http://cdn.funpark.test/fishing/pond1.mp3");
        // The back press and the teardown that follows must leave no music player behind.
        pond.get().onBackPressed();
        pond.pause().stop().destroy();
        assertNull(AudioPlayer.player);
    }

    @Test
    public void castWithoutBaitShowsOutOfBaitToast() {
        // An empty StartFishing answer means no bait is left, so the cast is refused and the
        // pull-up button never appears.
        server.answer("seaFishing", "StartFishing", "{}");
        FishingHomeActivity pond = pond();
        pond.findViewById(R.id.imageViewStartFishing).performClick();
        waitFor(() -> "鱼饵用完了，请明天再来吧！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, pond.findViewById(R.id.imageViewPullUp).getVisibility());
    }

    @Test
    public void switchingPondSendsChangeFisheryWithItsId() throws Exception {
        FishingHomeActivity pond = pond();
        pond.findViewById(R.id.switchSize).performClick();
        PopupWindow popup = popup();
        assertEquals("古池", text(popup.getContentView(), R.id.textViewSwitchThree));
        popup.getContentView().findViewById(R.id.layoutAncientPool).performClick();
        // The ancient pool is fishery 3, and switching to it also changes the music to the second
        // pond track.
        assertEquals(3, new JSONObject(waitRequest("seaFishing", "ChangeFishery").params).getInt("fishery_id"));
        assertMusicPlays("http://cdn.funpark.test/fishing/pond2.mp3");
    }
    @Test
    public void aquariumShowsTotalWeightRankAndList() {
        FishingAquariumActivity aquarium = start(FishingAquariumActivity.class);
        GridView grid = aquarium.findViewById(R.id.aquarium_gridView);
        // The adapter is only set once the reply has arrived, so a non-null adapter means the data
        // is in.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("总重量：5斤", ((TextView) aquarium.findViewById(R.id.totalWeight)).getText().toString());
        assertEquals("世界排名：12", ((TextView) aquarium.findViewById(R.id.world_rank)).getText().toString());
        // The total weight, the rank and the two entries all come from the server's aquarium
        // answer.
        assertEquals(2, grid.getAdapter().getCount());
        // The second entry carries its count under "num".
        assertEquals(1, ((AquariumItem) grid.getAdapter().getItem(1)).number);
    }

    @Test
    public void honorShowsAchievementList() {
        FishingHonorActivity honor = start(FishingHonorActivity.class);
        ListView list = honor.findViewById(R.id.honor_list);
        // As with the aquarium, a non-null adapter means the achievements reply has been handled.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's items are the JSON objects from the reply, so the name is read straight
        // from the second object.
        assertEquals("钓鱼能手", ((org.json.JSONObject) list.getAdapter().getItem(1)).optString("name"));
    }
}

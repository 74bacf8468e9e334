/*
 * Plays the six word games, then the bear, hamster, rain and frog games one at a time under
 * Robolectric. Each test starts a screen with start(), polls with waitFor until the game has built
 * its tiles, taps children of the tile container, and checks counters, face and star visibility
 * and the requests the server recorded. Main-looper time moves only through explicit idleFor
 * calls, so delayed rounds, praise and resets run exactly when a test advances the clock. The last
 * test checks that HomeActivity.startGame always lands on one of these six games.
 */
package com.bralavan.funpark.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.BaseActivity;
import com.bralavan.funpark.HomeActivity;
import com.bralavan.funpark.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GamesTest extends AppTestBase {
    /**
     * The order here must match the tiles array in the first test, and the list is also the set
     * that startGame's chosen screen is checked against.
     */
    private static final List<Class<?>> GAMES = Arrays.asList(GameFrogActivity.class, GameRainActivity.class,
            GameHamsterActivity.class, GameBallonActivity.class, GameCatActivity.class, GameBearPickFruitActivity.class);

    /**
     * Builds the launch Intent every game reads; the same type and word must come back in the
     * game's GetGameWords request, as the first test asserts.
     */
    private static Intent words(int type, String word) {
        return new Intent().putExtra("type", type).putExtra("word", word);
    }

    @Test
    public void eachGameAsksForItsWordsAndFillsTitleAndTiles() throws Exception {
        // tiles[i] is the container id of GAMES.get(i). Reordering one list without the other
        // makes findViewById return null or the wrong container.
        int[] tiles = {R.id.leafsLayout, R.id.rl_cloud, R.id.container, R.id.activity_balloons, R.id.wordsLayout, R.id.activity_fruits};
        for (int i = 0; i < GAMES.size(); i++) {
            // Resetting before each start keeps server.last and the answers below tied to the game
            // started in this pass.
            server.reset();
            @SuppressWarnings("unchecked")
            BaseActivity game = start((Class<BaseActivity>) GAMES.get(i), words(1, "dog"));
            ViewGroup row = game.findViewById(tiles[i]);
            // Every game is expected to build four tiles from the reply to this request before any
            // text is read.
            waitFor(() -> row.getChildCount() == 4);
            JSONObject sent = new JSONObject(server.last("funParkApp", "GetGameWords").params);
            assertEquals(1, sent.getInt("type"));
            assertEquals("dog", sent.getString("word"));
            assertEquals("大", ((TextView) game.findViewById(R.id.title)).getText().toString());
            // The word text is read from the last child of the tile group, so the check works
            // across games whose tile layouts put other views first.
            ViewGroup second = (ViewGroup) row.getChildAt(1);
            assertEquals("天", ((TextView) second.getChildAt(second.getChildCount() - 1)).getText().toString());
        }
    }

    @Test
    public void wrongPickShowsSadFaceAndFourRightPicksShowTheStar() {
        GameBearPickFruitActivity bear = start(GameBearPickFruitActivity.class, words(0, "大"));
        ViewGroup fruits = bear.findViewById(R.id.activity_fruits);
        waitFor(() -> fruits.getChildCount() == 4);

        // With this reply child 1 is a wrong pick and child 0 the right one, so the sad face shows
        // and correctCount stays 0.
        fruits.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, bear.sadFace.getVisibility());
        assertEquals(View.INVISIBLE, bear.happyFace.getVisibility());
        assertEquals(0, bear.correctCount);

        for (int n = 1; n <= 4; n++) {
            View right = fruits.getChildAt(0);
            right.performClick();
            assertEquals(n, bear.correctCount);
            assertEquals(View.VISIBLE, bear.happyFace.getVisibility());
            // Advancing one second lets the delayed next round post. Without it the wait below
            // never sees new fruits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (n < 4) {
                // below four right picks a new round replaces the fruits
                waitFor(() -> fruits.getChildCount() == 4 && fruits.getChildAt(0) != right);
                assertEquals(View.GONE, bear.findViewById(R.id.ic_star).getVisibility());
            }
        }
        // After the fourth right pick no new round replaces the fruits, and the star becomes
        // visible.
        assertEquals(View.VISIBLE, bear.findViewById(R.id.ic_star).getVisibility());
    }

    @Test
    public void aRightMoleScoresOnceHoweverOftenItIsTapped() {
        GameHamsterActivity hamster = start(GameHamsterActivity.class, words(0, "大"));
        ViewGroup moles = hamster.findViewById(R.id.container);
        waitFor(() -> moles.getChildCount() == 4);
        moles.getChildAt(0).performClick();
        // A second tap on the same mole must not add to correctCount.
        moles.getChildAt(0).performClick();
        assertEquals(1, hamster.correctCount);
    }

    @Test
    public void rightCloudsPastTheLastTreeStillShowThePraise() {
        GameRainActivity rain = start(GameRainActivity.class, words(0, "大"));
        ViewGroup clouds = rain.findViewById(R.id.rl_cloud);
        // Clouds 0 and 2 are right: one, then two and two right taps would grow the tree to 5.
        for (int[] round : new int[][]{{0}, {0, 2}, {0, 2}}) {
            // Child 0 being visible again marks the next round's clouds as ready before any tap.
            waitFor(() -> clouds.getChildCount() == 4 && clouds.getChildAt(0).getVisibility() == View.VISIBLE);
            for (int cloud : round) {
                clouds.getChildAt(cloud).performClick();
            }
            // 2.5 s lets the round's delayed end and the next round's setup run before the loop
            // waits again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        assertEquals(View.VISIBLE, rain.findViewById(R.id.praisebg).getVisibility());
    }

    @Test
    public void aReplyWithoutListKeepsTheLeavesOnScreenPlayable() {
        GameFrogActivity frog = start(GameFrogActivity.class, words(0, "大"));
        ViewGroup leaves = frog.findViewById(R.id.leafsLayout);
        waitFor(() -> leaves.getChildCount() == 4);
        // From here the reply has a title but no list, so the round fetched after the next tap
        // gets no new words.
        server.answer("funParkApp", "GetGameWords", "{\"title\": \"小\"}");
        leaves.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A log line under the GameFrogActivity tag shows the list-less reply was handled before
        // the second tap.
        waitFor(() -> !ShadowLog.getLogsForTag("GameFrogActivity").isEmpty());
        // Child 2 is also right here, so a count of 2 proves the leaves kept on screen still
        // score.
        leaves.getChildAt(2).performClick();
        assertEquals(2, frog.correctCount);
    }

    @Test
    public void startGameOpensOneOfTheSixGamesWithTypeAndWord() {
        HomeActivity home = start(HomeActivity.class);
        // The chosen game may differ between runs, so any of the six is accepted, but type and
        // word must pass through unchanged.
        home.startGame(0, "大");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), GAMES.stream().anyMatch(g -> g.getName().equals(next.getComponent().getClassName())));
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("大", next.getStringExtra("word"));
    }
}

/*
 * Exercises the memory game screens. The home opens the challenge, the card list and member pay.
 * The card list toasts the tapped card's name. The challenge first shows the cards to remember,
 * then, after a memorising pause, requests Ready, shows the options and sends the chosen option.
 * The ChooseOption reply decides what follows: status 1 starts the next level, and a result page
 * finishes into ResultActivity. Grid taps go through tapCell, and timed steps are driven by idling
 * the main looper.
 */
package com.bralavan.funpark.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemoryScreensTest extends AppTestBase {
    private static void tapCell(GridView grid, int position) {
        // populateItems makes the grid create its cell views, so getChildAt has a view to pass to
        // the click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Runs everything due on the main looper within the given number of simulated seconds.
     */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A challenge past its memorising time, with the options showing. */
    private ChallengeActivity atOptions() {
        ChallengeActivity challenge = start(ChallengeActivity.class);
        waitFor(() -> ((GridView) challenge.findViewById(R.id.rounds_stars_cards)).getAdapter() != null);
        // Five simulated seconds end the memorising time. The start toast is then awaited, because
        // the options follow the Ready reply.
        idleSeconds(5);
        waitFor(() -> "挑战开始，请根据下面的提示，选择正确的卡片!".equals(ShadowToast.getTextOfLatestToast()));
        return challenge;
    }

    @Test
    public void homeOpensChallengeCardsAndMemberPay() {
        // The skillId extra, 4, must be passed on unchanged to member pay by the upgrade banner.
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("skillId", 4));
        home.findViewById(R.id.start_challenge).performClick();
        nextStarted(home, ChallengeActivity.class);
        home.findViewById(R.id.learn_cards).performClick();
        nextStarted(home, CardActivity.class);
        home.findViewById(R.id.banner_upgrade_benefit).performClick();
        assertEquals(4, nextStarted(home, MemberPayActivity.class).getIntExtra("skillId", 0));
    }

    @Test
    public void cardsShowTheListAndATapToastsItsName() {
        CardActivity cards = start(CardActivity.class);
        GridView grid = cards.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        tapCell(grid, 1);
        // Runs the queued main-looper work before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小狗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void challengeShowsCardsToRememberThenOptionsAndSendsTheChoice() throws Exception {
        ChallengeActivity challenge = start(ChallengeActivity.class);
        GridView row = challenge.findViewById(R.id.rounds_stars_cards);
        GridView options = challenge.findViewById(R.id.option_grid);
        waitFor(() -> row.getAdapter() != null);
        // One card to remember in this round, with the options hidden until the memorising time is
        // over.
        assertEquals(1, row.getAdapter().getCount());
        assertEquals(View.GONE, options.getVisibility());

        idleSeconds(5);
        // Ready is requested once the five seconds have passed, and only then are the options
        // visible.
        waitRequest("memory", "Ready");
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals("想想刚才这张卡片是什么？", ((TextView) challenge.findViewById(R.id.main_title)).getText().toString());

        waitFor(() -> "挑战开始，请根据下面的提示，选择正确的卡片!".equals(ShadowToast.getTextOfLatestToast()));
        tapCell(options, 1);
        JSONObject sent = new JSONObject(waitRequest("memory", "ChooseOption").params);
        // The choice sends the tapped position as key, together with that option's image and id
        // from the reply.
        assertEquals(1, sent.getInt("key"));
        assertEquals("http://cdn.funpark.test/memory/dog.png", sent.getString("image"));
        assertEquals(2, sent.getInt("id"));
    }

    @Test
    public void statusOneShowsTheNextLevelToRememberThenReadiesAgain() throws Exception {
        // Reuses the standard reply from the server's data file, with only the status changed from
        // 0 to 1.
        String answer = new String(Files.readAllBytes(Paths.get("stubs/server/data/memory/ChooseOption.json")));
        server.answer("memory", "ChooseOption", answer.replace("\"status\": 0", "\"status\": 1"));
        ChallengeActivity challenge = atOptions();
        GridView options = challenge.findViewById(R.id.option_grid);
        // Cleared so that the Ready awaited below must be a new request, not the one made at the
        // start.
        server.clearRequests();

        tapCell(options, 0);
        waitFor(() -> options.getVisibility() == View.GONE);
        assertEquals("太棒了，进入下一关，请快速记住上面卡片", ShadowToast.getTextOfLatestToast());
        // A right answer at status 1 puts the score at 10 and hides the options again.
        assertEquals("10", ((TextView) challenge.findViewById(R.id.score_text)).getText().toString());
        // After three simulated seconds the screen requests Ready again, and the options return.
        idleSeconds(3);
        waitRequest("memory", "Ready");
        assertEquals(View.VISIBLE, options.getVisibility());
    }

    @Test
    public void resultPageOpensResultWithScoreWhoseRetryOpensANewChallenge() {
        // A result page with score 30 ends the challenge.
        server.answer("memory", "ChooseOption", "{\"page\": \"result\", \"score\": 30}");
        ChallengeActivity challenge = atOptions();
        tapCell(challenge.findViewById(R.id.option_grid), 2);
        waitFor(challenge::isFinishing);
        Intent next = nextStarted(challenge, ResultActivity.class);

        // The intent the challenge built is used to start the result screen, so the score it
        // carries is what appears as "30分".
        ResultActivity result = start(ResultActivity.class, next);
        assertEquals("30分", ((TextView) result.findViewById(R.id.score)).getText().toString());
        result.findViewById(R.id.play_again).performClick();
        nextStarted(result, ChallengeActivity.class);
        // Retry starts a new challenge and closes the result screen.
        assertTrue(result.isFinishing());
    }
}

/*
 * Covers the word mahjong screens. The home shows record tabs that open the link, split and
 * compose games, plus a rank button. Compose and split show a word with three option cards, send
 * each answer as Next, and show the next round half a second after its reply. The link board hides
 * equal pairs, resets wrong picks after a short pause, and sends its time once the board is
 * cleared. Answers are checked through the server's recorded requests, and the main looper is
 * idled in small steps so timed redraws run.
 */
package com.bralavan.funpark.wordJong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;
import com.bralavan.funpark.rank.RankActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WordJongScreensTest extends AppTestBase {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The word on a tile or card (its second child). */
    private static TextView word(ViewGroup board, int i) {
        // Tiles and cards keep their word in child 1.
        return (TextView) ((ViewGroup) board.getChildAt(i)).getChildAt(1);
    }

    private static void idle(Activity a, long ms) {
        // Runs main-looper work due within the given simulated milliseconds of this screen.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void homeShowsThreeTabsThatOpenTheirScreensAndRankOpensRanking() {
        WordJongHomeActivity home = start(WordJongHomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.container_tab);
        waitFor(() -> tabs.getChildCount() == 3);
        // Tab 0 shows its record from the home reply.
        assertEquals("最好成绩：30s", word(tabs, 0).getText().toString());
        Class<?>[] screens = {WordJongLinkActivity.class, WordJongSplitActivity.class, WordJongComposeActivity.class};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            nextStarted(home, screens[i]);
        }
        home.findViewById(R.id.rank_btn_wrapper).performClick();
        // The rank button passes "wordJong" as the skill for the ranking.
        assertEquals("wordJong", nextStarted(home, RankActivity.class).getStringExtra("skill"));

        // Coming back asks for the tabs again and replaces them instead of adding a second set.
        server.answer("wordJong", "Back", "{\"tabs\":[{\"image\":\"\",\"record\":\"\",\"event\":\"Link\"}]}");
        // onRestart is called directly, and the board must end with one tab, not one added to the
        // earlier three.
        home.onRestart();
        waitFor(() -> tabs.getChildCount() == 1);
    }

    /** Shows the round, picks a right then a wrong card: the score and the Next answers follow. */
    private void playRounds(Activity screen, int word, int part, int score, int cards, String first, int right) {
        // word, part, score and cards are view ids. right is the index of the correct card in the
        // first round.
        ViewGroup options = screen.findViewById(cards);
        waitFor(() -> options.getChildCount() == 3);
        assertEquals(first, text(screen, word));
        assertEquals("答对：0个", text(screen, score));

        options.getChildAt(right).performClick();
        // A right pick is sent with right true.
        assertTrue(waitRequest("wordJong", "Next").params.contains("\"right\":true"));
        // The next round is shown half a second after its reply.
        waitFor(() -> {
            // Each check moves the clock 100 ms, so the half-second delay is crossed after a few
            // checks.
            idle(screen, 100);
            return text(screen, part).equals("亻");
        });
        assertEquals("休", text(screen, word));
        assertEquals("答对：1个", text(screen, score));

        // Cleared so that the wrong answer's Next is not matched to the first one.
        server.clearRequests();
        // Card 1 is a wrong pick in the second round on both screens.
        options.getChildAt(1).performClick();
        assertTrue(waitRequest("wordJong", "Next").params.contains("\"right\":false"));
    }

    @Test
    public void composeShowsWordAndOptionsAndAnswersNext() {
        // The compose views and its first word "明", whose right card is 0.
        playRounds(start(WordJongComposeActivity.class), R.id.card_header_text, R.id.card_body_text,
                R.id.card_score_text, R.id.options_wrapper, "明", 0);
    }

    @Test
    public void splitShowsWordAndOptionsAndAnswersNext() {
        // The split views and its first word "林", whose right card is 1.
        playRounds(start(WordJongSplitActivity.class), R.id.title, R.id.left_word,
                R.id.correct_count, R.id.option_container, "林", 1);
    }
    /**
     * Taps the right card twice and a wrong one, then an old card once the next round has come and
     * waits to be shown: one answer is sent and scored.
     */
    private void answerOncePerRound(Activity screen, int part, int score, int cards, int right, BooleanSupplier replied) {
        ViewGroup options = screen.findViewById(cards);
        waitFor(() -> options.getChildCount() == 3);
        // Two taps on the right card and one on card 2 before the reply; only the first tap may be
        // sent.
        for (int card : new int[] {right, right, 2}) {
            options.getChildAt(card).performClick();
        }
        // Waits until the next round's word is known but not yet shown.
        waitFor(replied);
        // Card 0 is tapped while the new round waits to be shown, so this tap belongs to the old
        // round and must be ignored.
        options.getChildAt(0).performClick();
        idle(screen, 500);
        assertEquals("亻", text(screen, part));
        assertEquals("答对：1个", text(screen, score));
        // Only one Next request may have been made across all four taps.
        assertEquals(1, server.requests().stream().filter(r -> r.action.equals("Next")).count());
    }

    @Test
    public void composeTakesOneAnswerPerRound() {
        WordJongComposeActivity compose = start(WordJongComposeActivity.class);
        answerOncePerRound(compose, R.id.card_body_text, R.id.card_score_text, R.id.options_wrapper, 0,
                () -> compose.completeWord.equals("休"));
    }

    @Test
    public void splitTakesOneAnswerPerRound() {
        WordJongSplitActivity split = start(WordJongSplitActivity.class);
        answerOncePerRound(split, R.id.left_word, R.id.correct_count, R.id.option_container, 1,
                () -> split.completeWord.equals("休"));
    }

    @Test
    public void linkHidesEqualPairsResetsOthersAndSendsTheTimeWhenCleared() {
        WordJongLinkActivity link = start(WordJongLinkActivity.class);
        ViewGroup board = link.findViewById(R.id.boardLayout);
        waitFor(() -> board.getChildCount() == 6);
        // Two simulated seconds after the board appears, the timer reads 2s.
        idle(link, 2000);
        assertEquals("时间：2s", text(link, R.id.timerText));

        int normal = link.getColor(R.color.wordColor);
        // 日 then 月, then one tile twice: shown wrong, then back to normal, nothing hidden.
        for (int[] pair : new int[][] {{0, 1}, {3, 3}}) {
            board.getChildAt(pair[0]).performClick();
            board.getChildAt(pair[1]).performClick();
            // The second tile of a wrong pair turns to the error colour at once. After 200 ms the
            // first returns to normal and both stay visible.
            assertEquals(link.getColor(R.color.wordErrorColor), word(board, pair[1]).getCurrentTextColor());
            idle(link, 200);
            assertEquals(normal, word(board, pair[0]).getCurrentTextColor());
            assertEquals(View.VISIBLE, board.getChildAt(pair[1]).getVisibility());
        }

        // 日 日, 月 月, 木 木 clear the board.
        for (int[] pair : new int[][] {{0, 2}, {1, 4}, {3, 5}}) {
            board.getChildAt(pair[0]).performClick();
            board.getChildAt(pair[1]).performClick();
            // Matched tiles become INVISIBLE, so they keep their place in the board layout.
            idle(link, 200);
            assertEquals(View.INVISIBLE, board.getChildAt(pair[0]).getVisibility());
            assertEquals(View.INVISIBLE, board.getChildAt(pair[1]).getVisibility());
        }
        // The clock stops at the time sent and shown.
        String shown = text(link, R.id.timerText);
        // Only the digits of the shown time are compared with the time sent in Result.
        assertTrue(waitRequest("wordJong", "Result").params.contains("\"time\":" + shown.replaceAll("\\D", "")));
        waitFor(() -> link.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        // The rank from the Result reply is shown with the result layout.
        assertEquals("12名", text(link, R.id.rankTextView));
        // Three more seconds must not change the timer, which proves the clock stopped.
        idle(link, 3000);
        assertEquals(shown, text(link, R.id.timerText));
    }

    @Test
    public void linkTapsDuringThePauseKeepTheNewPickAndClosingStopsTheClock() {
        ActivityController<WordJongLinkActivity> controller = Robolectric.buildActivity(WordJongLinkActivity.class).setup();
        WordJongLinkActivity link = controller.get();
        ViewGroup board = link.findViewById(R.id.boardLayout);
        waitFor(() -> board.getChildCount() == 6);
        int picked = link.getColor(R.color.wordSelectColor);

        // 日 月 wrong, then 木 picked at once: 日 turns back and 木 stays picked.
        for (int card : new int[] {0, 1, 3}) {
            board.getChildAt(card).performClick();
        }
        // Once the pause has passed, the first pick of the wrong pair is reset while the tile
        // tapped during the pause stays picked.
        idle(link, 200);
        assertEquals(link.getColor(R.color.wordColor), word(board, 0).getCurrentTextColor());
        assertEquals(picked, word(board, 3).getCurrentTextColor());

        // 木 木 matched, then 日 picked at once: the pair goes and 日 stays picked.
        board.getChildAt(5).performClick();
        board.getChildAt(0).performClick();
        idle(link, 200);
        // Tiles 3 and 5 form the matched pair and are hidden, while tile 0, picked during the
        // pause, stays visible and picked.
        assertEquals(View.INVISIBLE, board.getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, board.getChildAt(0).getVisibility());
        assertEquals(picked, word(board, 0).getCurrentTextColor());

        // After the screen is destroyed, further idling must not move the timer.
        controller.pause().stop().destroy();
        String shown = text(link, R.id.timerText);
        idle(link, 3000);
        assertEquals(shown, text(link, R.id.timerText));
    }
}

/*
 * Covers the English letter screens. The home screen opens the list and a type-1 game and allows
 * writing only for VIP. The list fills WordRepository and opens a card at the tapped index, or
 * leaves with a message when it cannot load. The card pages through the shared words. Writing
 * traces inline strokes for three passes and then asks for another card. Requests use the R_ name
 * and audio comes from CDN.
 */
package com.bralavan.funpark.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.bot.BotRequest;
import app.voice.SoundPlayer;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;
import com.bralavan.funpark.util.HanziWriterView;

import java.time.Duration;

import model.WordRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LetterScreensTest extends AppTestBase {
    /**
     * R_ names this skill's requests at the server, and CDN is the base of its audio URLs.
     */
    private static final String R_ = "english-word-card";
    private static final String CDN = "http://cdn.funpark.test/letter/";

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void homeOpensListAndGameAndWritesOnlyForVip() throws Exception {
        LetterHomeActivity home = start(LetterHomeActivity.class);
        waitRequest(R_, "Launch");
        // The pause and the main-thread pass let the Launch reply be applied before the buttons
        // are clicked.
        Thread.sleep(300);
        waitFor(() -> true);
        home.findViewById(R.id.letter_play_btn).performClick();
        nextStarted(home, LetterListActivity.class);
        home.findViewById(R.id.play_btn).performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertTrue(game.getComponent().getClassName().contains(".games.Game"));
        assertEquals(1, game.getIntExtra("type", 0));
        home.findViewById(R.id.write_btn).performClick();
        nextStarted(home, MemberPayActivity.class);

        // Here the flag is a top-level is_vip, unlike the hanzi memberInfo.is_VIP. Waiting on
        // isVip shows it was applied.
        server.answer(R_, "Launch", "{\"is_vip\": true}");
        LetterHomeActivity vip = start(LetterHomeActivity.class);
        waitFor(() -> vip.isVip);
        vip.findViewById(R.id.write_btn).performClick();
        assertEquals(1, nextStarted(vip, StudyWriteActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void listShowsWordsAndOpensCardAtTappedIndex() {
        LetterListActivity list = start(LetterListActivity.class);
        GridView grid = list.findViewById(R.id.letter_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        shadowOf(grid).populateItems();
        assertEquals("ball", text(grid.getChildAt(1).findViewById(R.id.name)));
        // Tapping item 2 leaves the shared WordRepository at index 2 with count 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        nextStarted(list, LetterDetailActivity.class);
        assertEquals(2, WordRepository.getInstance().index);
        assertEquals(2, WordRepository.getInstance().count);
    }

    @Test
    public void listThatCannotLoadSaysSoAndLeaves() {
        // Loopback port 1 refuses connections, so the list shows the network message and finishes.
        BotRequest.getInstance().setBaseUrl("http://127.0.0.1:1/");
        LetterListActivity list = start(LetterListActivity.class);
        waitFor(list::isFinishing);
        assertEquals("网络出了点问题，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardPagesWithPrevAndNextHiddenAtTheEndsAndPlaysItsAudio() {
        // Starting the list fills WordRepository, and the card screen reads its words from there.
        start(LetterListActivity.class);
        waitFor(() -> WordRepository.getInstance().words.size() == 3);
        LetterDetailActivity card = start(LetterDetailActivity.class);
        assertEquals("1/3", text(card.counterText));
        assertEquals(View.INVISIBLE, card.prevButton.getVisibility());
        card.nextButton.performClick();
        card.nextButton.performClick();
        assertEquals("3/3", text(card.counterText));
        assertEquals("cat", text(card.titleText));
        // At the last word next is hidden and prev shown, and arriving on the card plays its
        // audio.
        assertEquals(View.INVISIBLE, card.nextButton.getVisibility());
        assertEquals(View.VISIBLE, card.prevButton.getVisibility());
        assertPlays(card, CDN + "cat.mp3");
        // Clearing the played record makes the next check prove the button itself replayed
        // cat.mp3.
        shadowOf(SoundPlayer.instance.soundPool).clearPlayed();
        card.findViewById(R.id.audio_play_btn).performClick();
        assertTrue(played(CDN + "cat.mp3"));
    }

    @Test
    public void writingLoadsInlineStrokesAndFinishesAfterThreePasses() {
        StudyWriteActivity write = start(StudyWriteActivity.class, new Intent().putExtra("type", 1));
        HanziWriterView writer = write.writerView;
        // The letter's two strokes come inline in the answer rather than from a URL.
        waitFor(() -> writer.strokes.size() == 2);
        assertEquals("L", text(write.findViewById(R.id.letter_text)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HanziWriterView.MODE_WRITING, writer.mode);

        // Each row is start x, start y, end x, end y of one stroke, in order.
        float[][] medians = {{330, 760, 330, 40}, {350, 60, 740, 60}};
        for (int pass = 0; pass < 3; pass++) {
            assertEquals(View.GONE, write.findViewById(R.id.finish_area).getVisibility());
            for (float[] median : medians) {
                trace(writer, median);
            }
            assertEquals(2, writer.writtenCount);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        }
        assertEquals(View.VISIBLE, write.findViewById(R.id.finish_area).getVisibility());
        // Type 1 asks for another card after the finish area has shown for 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second BeginWrite means another card was requested, and the finish area is hidden
        // again.
        waitFor(() -> server.requests().stream().filter(r -> r.action.equals("BeginWrite")).count() == 2);
        assertEquals(View.GONE, write.findViewById(R.id.finish_area).getVisibility());
    }
}

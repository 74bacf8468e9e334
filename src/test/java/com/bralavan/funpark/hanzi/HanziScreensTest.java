/*
 * Exercises the Chinese character screens: the home screen locks write and play behind membership,
 * the learn grid loads cards and routes taps, the speak screen shows a card and moves on to
 * writing, and the write screen animates strokes and then accepts traces. Requests go to the
 * server under the R_ name. Time-based steps are driven with idleFor so delays can be checked at
 * both ends.
 */
package com.bralavan.funpark.hanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberCenterActivity;
import com.bralavan.funpark.member.MemberPayActivity;
import com.bralavan.funpark.util.HanziWriterView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HanziScreensTest extends AppTestBase {
    /**
     * Name under which the server records and answers this skill's requests.
     */
    private static final String R_ = "chinese-character";

    @Test
    public void homeLocksWriteAndPlayUnlessVip() {
        ChineseCharacterHomeActivity home = start(ChineseCharacterHomeActivity.class);
        assertMusicPlays("http://cdn.funpark.test/hanzi/bgm.mp3");
        // Without membership both the write and play buttons lead to MemberPayActivity.
        home.findViewById(R.id.iv_home_button2).performClick();
        nextStarted(home, MemberPayActivity.class);
        home.findViewById(R.id.iv_home_button3).performClick();
        nextStarted(home, MemberPayActivity.class);

        // A Launch answer with memberInfo.is_VIP true unlocks the next screen. Waiting for the
        // play lock to go GONE shows the answer was applied before the clicks.
        server.answer(R_, "Launch", "{\"memberInfo\": {\"is_VIP\": true}}");
        ChineseCharacterHomeActivity vip = start(ChineseCharacterHomeActivity.class);
        waitFor(() -> vip.findViewById(R.id.iv_play_lock).getVisibility() == View.GONE);
        vip.findViewById(R.id.iv_home_button2).performClick();
        assertEquals(1, nextStarted(vip, StudyWriteActivity.class).getIntExtra("type", 0));
        vip.findViewById(R.id.iv_home_button3).performClick();
        // Play opens one of the games, which may vary, so only the package and class prefix is
        // checked.
        assertTrue(shadowOf(vip).getNextStartedActivity().getComponent().getClassName().contains(".games.Game"));
    }

    @Test
    public void learnGridPagesUntilEmptyAndOpensSpeakOrMemberCenter() throws Exception {
        LearnHanziMainActivity learn = start(LearnHanziMainActivity.class);
        GridView grid = learn.findViewById(R.id.gv_cards);
        waitRequest(R_, "PullMoreEvent");
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // The pause lets any further PullMoreEvent go out, and the always-true waitFor gives the
        // main thread a pass, so a count of 1 shows no more pages were requested.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, server.requests().stream().filter(r -> r.action.equals("PullMoreEvent")).count());
        // populateItems makes the grid create its child views so getChildAt returns items to
        // click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Item 1 opens SpeakHanziActivity with ord 1, while item 2 instead opens the member
        // centre.
        assertEquals(1, nextStarted(learn, SpeakHanziActivity.class).getIntExtra("ord", -1));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        nextStarted(learn, MemberCenterActivity.class);
    }

    @Test
    public void speakShowsCardAndOpensWriteAfterTwiceTheDelay() {
        SpeakHanziActivity speak = start(SpeakHanziActivity.class, new Intent().putExtra("ord", 1));
        // The extra ord 1 is sent as "ord":2 in the request.
        assertTrue(waitRequest(R_, "ChooseCharacterEvent").params.contains("\"ord\":2"));
        TextView spell = speak.findViewById(R.id.tv_spell);
        waitFor(() -> spell.getText().length() > 0);
        assertEquals("gōng", spell.getText().toString());
        assertEquals("工", ((TextView) speak.findViewById(R.id.tv_big_hanzi)).getText().toString());
        RecyclerView terms = speak.findViewById(R.id.term_list);
        waitFor(() -> terms.getChildCount() == 2);
        assertEquals("工厂", ((TextView) terms.getChildAt(1).findViewById(R.id.tv_term_text)).getText().toString());

        // Recognised speech is forwarded as the query of a request.
        speak.onVoiceResult("我会读了");
        assertEquals("我会读了", waitRequest(R_, "query").query);
        waitFor(() -> speak.findViewById(R.id.sound_bg_img).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Nothing has started 2.5 s after the badge shows, but by 3.1 s the write screen has
        // started and this screen is finishing.
        assertNull(shadowOf(speak).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        nextStarted(speak, StudyWriteActivity.class);
        assertTrue(speak.isFinishing());
    }

    @Test
    public void studyWriteAnimatesAndAcceptsOnlyTracesAlongTheMedians() {
        StudyWriteActivity write = start(StudyWriteActivity.class);
        HanziWriterView writer = write.writerView;
        // The three strokes of the character come from the stroke data the screen loads.
        waitFor(() -> writer.strokes.size() == 3);
        assertEquals("gōng", ((TextView) write.findViewById(R.id.text_pinyin)).getText().toString());
        // At 2.1 s the writer is animating and the toast lists the stroke names. Five seconds
        // later it has switched to writing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(HanziWriterView.MODE_ANIMATING, writer.mode);
        assertEquals("工：横、竖、横", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HanziWriterView.MODE_WRITING, writer.mode);

        // Each row is start x, start y, end x, end y of one stroke's median. Traces are judged
        // against these in stroke order.
        float[][] medians = {{262, 700, 760, 700}, {512, 668, 512, 132}, {172, 100, 850, 100}};
        // Tracing the third stroke first is out of order, so writtenCount stays 0.
        trace(writer, medians[2]);
        assertEquals(0, writer.writtenCount);
        for (int pass = 0; pass < 3; pass++) {
            assertEquals(View.GONE, write.findViewById(R.id.finish_page).getVisibility());
            for (float[] median : medians) {
                trace(writer, median);
            }
            assertEquals(3, writer.writtenCount);
            // 1.6 s lets the writer reset for the next pass. The finish page appears only after
            // the third full pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        }
        assertEquals(View.VISIBLE, write.findViewById(R.id.finish_page).getVisibility());
    }

    @Test
    public void strokesThatAreNotStrokeDataEndTheScreenWithAMessage() {
        // The stroke URL points at data that is not stroke data, so the screen shows the network
        // message and finishes.
        server.answer(R_, "EnterStudyWriteEvent", "{\"card\": \"\", \"pinyin\": \"gōng\", \"strokeText\": \"工\","
                + " \"stroke\": \"http://cdn.funpark.test/hanzi/strokes/none.json\", \"text\": \"工\"}");
        StudyWriteActivity write = start(StudyWriteActivity.class);
        waitFor(write::isFinishing);
        assertEquals("网络出了点问题，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}

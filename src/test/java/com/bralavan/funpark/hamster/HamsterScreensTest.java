/*
 * Plays the arithmetic hamster screen. Once a question arrives (the title ends in the target sum),
 * only the hamster whose sum matches scores, and a single right answer triggers exactly one Next
 * request. With no question, taps do nothing. The Launch answer is spoken, followed by a ding and
 * then speech recognition.
 */
package com.bralavan.funpark.hamster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.bot.BotRequest;
import app.voice.SystemAsrClient;
import app.voice.SystemTtsPlayer;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import java.time.Duration;

import org.junit.Test;

public class HamsterScreensTest extends AppTestBase {
    @Test
    public void showsQuestionAndOnlyRightTapScoresAndAsksNext() {
        HamsterHomeActivity home = start(HamsterHomeActivity.class);
        TextView title = home.findViewById(R.id.hamster_title_text);
        // The title ending in 3 shows the question has loaded. 1+2 sits on hamster 1, so that is
        // the right one, and 3+3 on hamster 3 is not.
        waitFor(() -> title.getText().toString().endsWith("3"));
        assertEquals("1+2", home.content1Text.getText().toString());
        assertEquals("3+3", home.content3Text.getText().toString());

        // Hamster 0 does not add up to 3, so after 1.6 s the score is still empty and no Next was
        // sent.
        home.hamsterImage0.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("", home.scoreText.getText().toString());
        assertNull(server.last("hamster", "Next"));

        home.hamsterImage1.performClick();
        // The second tap on the same hamster must neither add a point nor send a second Next.
        home.hamsterImage1.performClick();
        assertEquals("答对: 1", home.scoreText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitRequest("hamster", "Next");
        // Exactly one Next after the delayed request confirms the double tap was counted once.
        assertEquals(1, server.requests().stream().filter(r -> r.action.equals("Next")).count());
        // The new question's target is 5, and 2+3 now sits on hamster 0, so that tap scores the
        // second point.
        waitFor(() -> title.getText().toString().endsWith("5"));
        assertEquals("2+3", home.content0Text.getText().toString());
        home.hamsterImage0.performClick();
        assertEquals("答对: 2", home.scoreText.getText().toString());
    }

    @Test
    public void tapsWithoutAQuestionDoNothing() {
        // Port 1 on loopback refuses connections, so no question ever loads and the tap has
        // nothing to match.
        BotRequest.getInstance().setBaseUrl("http://127.0.0.1:1/");
        HamsterHomeActivity home = start(HamsterHomeActivity.class);
        home.hamsterImage1.performClick();
        assertEquals("", home.scoreText.getText().toString());
    }

    @Test
    public void launchAnswerIsSpokenThenDingsAndListens() {
        HamsterHomeActivity home = start(HamsterHomeActivity.class);
        // The stand-in can answer onCreate's Launch before onResume pauses the voice manager, and
        // the speech is then skipped; the screen's own request, sent once it is in front, is not.
        waitRequest("hamster", "Launch");
        // Requested again after the screen is in front, so the answer is spoken rather than
        // skipped.
        home.requestLaunch();
        waitFor(() -> "小地鼠来啦，快找出得数是三的算式吧".equals(shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText()));
        assertPlays(home, "drawguess_asr_ding.mp3");
        // A recognizer intent appearing after the ding shows listening started.
        waitFor(() -> shadowOf(SystemAsrClient.recognizer).getLastRecognizerIntent() != null);
    }
}

/*
 * Drives VoicePlaybackManager.playQueue from a started home screen with mixed text and url tasks.
 * Text tasks go to the system TTS engine's shadow, and url tasks go to the shadow media player.
 * The first item starts inside playQueue itself. Each later item, and the finish callback, only
 * runs as the main looper is idled. The tests check spoken order, that a clip which cannot be
 * opened is skipped, and that the finish callback runs exactly once after the whole queue.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.HomeActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VoicePlaybackManagerTest extends AppTestBase {
    /**
     * Builds a task with only its type and text set, where type "text" holds words to speak and
     * type "url" holds a clip address.
     */
    private static SpeechTask task(String type, String text) {
        SpeechTask task = new SpeechTask();
        task.type = type;
        task.text = text;
        return task;
    }

    @Test
    public void playsTextAndUrlTasksInOrderThenFinishesOnce() {
        HomeActivity home = start(HomeActivity.class);
        String clip = "http://cdn.funpark.test/voice/a.mp3";
        // Registers the clip with a 500 ms duration and no preparation delay, so the shadow player
        // completes it after half a second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        AtomicInteger finished = new AtomicInteger();

        VoicePlaybackManager.playQueue(home, Arrays.asList(task("text", "第一句"), task("url", clip), task("text", "第二句")),
                finished::incrementAndGet);
        // Only the first text has been spoken and nothing has finished yet, because the queue
        // waits for each utterance to complete before moving on.
        assertEquals("第一句", shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText());
        assertEquals(0, finished.get());

        // Two seconds of looper time cover the first utterance's completion, the 500 ms clip and
        // the last utterance, so the callback has run by now.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("第二句", shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText());
        assertEquals(1, finished.get());
    }

    @Test
    public void textsInARowAndSpeechStartedWhenDonePlayInOrder() {
        HomeActivity home = start(HomeActivity.class);
        AtomicInteger finished = new AtomicInteger();

        VoicePlaybackManager.playQueue(home, Arrays.asList(task("text", "一"), task("text", "二")),
                () -> VoicePlaybackManager.speakWithCallback(home, "三", finished::incrementAndGet));
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("一", "二", "三"), shadowOf(SystemTtsPlayer.instance.tts).getSpokenTextList());
        assertEquals(1, finished.get());
    }

    @Test
    public void clipThatCannotBeOpenedIsSkipped() {
        HomeActivity home = start(HomeActivity.class);
        String clip = "http://cdn.funpark.test/voice/gone.mp3";
        // The shadow player throws this IOException when this source is set, and the test expects
        // the queue to move past that item.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip)),
                new IOException("cannot open"));
        AtomicInteger finished = new AtomicInteger();

        VoicePlaybackManager.playQueue(home, Arrays.asList(task("url", clip), task("text", "下一句")), finished::incrementAndGet);
        // The next text is spoken without any idling, so the failed clip is skipped at once rather
        // than after a delay.
        assertEquals("下一句", shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText());
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, finished.get());
    }
}

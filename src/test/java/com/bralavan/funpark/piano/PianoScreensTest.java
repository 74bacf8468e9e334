/*
 * Checks the piano screens. The home builds a keyboard and a note bar from the Lanuch reply, and
 * it moves through a song only when the pressed key's label equals the current note. The knowledge
 * list opens a detail screen that loads, shows and speaks its text. The music list plays songs
 * through a MediaPlayer that keeps playing after the screen is left and is released on stop and
 * close. Keys are pressed with raw touch events, clips are checked through SoundPlayer's loaded
 * ids and assertPlays, and speech is checked through the shadow of SystemTtsPlayer's engine.
 */
package com.bralavan.funpark.piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.voice.SoundPlayer;
import app.voice.SystemTtsPlayer;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PianoScreensTest extends AppTestBase {
    /**
     * Clip URL of key 0, used both to await its loading and to check what key 0 plays.
     */
    private static final String LOW1 = "http://cdn.funpark.test/piano/low1.mp3";

    /** The home once the Lanuch reply has built the keyboard and the first song's note bar. */
    private PianoHomeActivity home() {
        PianoHomeActivity home = start(PianoHomeActivity.class);
        // A non-empty note bar means the reply has been handled, so the keyboard is built too.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.lyric_container)).getChildCount() > 0);
        return home;
    }

    /**
     * Walks down the view tree by child index. For example, (bar, 0, 0) is the first child of the
     * bar's first cell.
     */
    private static View child(View parent, int... path) {
        for (int i : path) {
            parent = ((ViewGroup) parent).getChildAt(i);
        }
        return parent;
    }

    private static void press(PianoHomeActivity home, int key) {
        View v = child(home.findViewById(R.id.keyboard), key);
        // Sends a touch down then a touch up at (0,0) on the key, so the key sees a full press.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void keyboardIsBuiltFromPianoKeysAndAKeyPlaysItsClip() {
        PianoHomeActivity home = home();
        View keyboard = home.findViewById(R.id.keyboard);
        // 24 key views are expected, and the first child of key 7 shows the label "1".
        assertEquals(14 + 10, ((ViewGroup) keyboard).getChildCount());
        assertEquals("1", text(child(keyboard, 7, 0)));
        // The press is made only after LOW1 has a sound id, so the key has a loaded clip to play.
        waitFor(() -> SoundPlayer.instance.soundIds.containsKey(LOW1));
        press(home, 0);
        assertPlays(home, LOW1);
    }

    @Test
    public void onlyTheCurrentKeyAdvancesTheBarAndTheLastNoteRestartsTheSong() {
        PianoHomeActivity home = home(); // first song: "1 .", "1 .", "5 .", "5 ."
        press(home, 7); // "1" is not "1 ."
        // A wrong press leaves the index at 0; pressing key 0 next matches and moves it to 1.
        assertEquals(0, home.keyIndex);
        press(home, 0);
        assertEquals(1, home.keyIndex);
        View bar = home.findViewById(R.id.lyric_container);
        // After that first right press, cell 1 has the current-note background and cell 0's text
        // has the pressed colour.
        assertEquals(home.getColor(R.color.key_current), ((ColorDrawable) child(bar, 1).getBackground()).getColor());
        assertEquals(home.getColor(R.color.key_click), ((TextView) child(bar, 0, 0)).getCurrentTextColor());
        press(home, 0);
        press(home, 4);
        // Keys 0 and 4 match notes 1 and 2, so the index reaches 3. The last note on key 4 then
        // wraps it to 0, and the bar still holds the same four cells.
        assertEquals(3, home.keyIndex);
        press(home, 4);
        assertEquals(0, home.keyIndex);
        assertEquals(4, ((ViewGroup) bar).getChildCount());
    }

    @Test
    public void songPickerSwitchesSongs() {
        PianoHomeActivity home = home();
        home.findViewById(R.id.select_btn).performClick();
        // Runs the queued work of the select tap before the picker's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = home.findViewById(R.id.music_list_layout);
        assertEquals(View.VISIBLE, picker.getVisibility());
        child(home.findViewById(R.id.music_list_container), 1).performClick();
        assertEquals(View.INVISIBLE, picker.getVisibility());
        View bar = home.findViewById(R.id.lyric_container);
        // Row 1 of the picker loads the second song, which has five notes and ends on "5".
        assertEquals(5, ((ViewGroup) bar).getChildCount());
        assertEquals("5", text(child(bar, 4, 0)));
        press(home, 7); // the second song starts on "1"
        assertEquals(1, home.keyIndex);
    }

    @Test
    public void knowledgeTileOpensTheDetailForItsIdWhichShowsAndSpeaksIt() {
        PianoKnowledgeActivity list = start(PianoKnowledgeActivity.class);
        View tiles = list.findViewById(R.id.knowledge_container);
        waitFor(() -> ((ViewGroup) tiles).getChildCount() == 2);
        // The third child of tile 1 holds the tile's title.
        assertEquals("坐姿与手型", text(child(tiles, 1, 2)));
        child(tiles, 1).performClick();
        Intent next = nextStarted(list, PianoKnowledgeDetailActivity.class);
        // Tile 1 passes its id, 5, to the detail, which sends that id in the KnowledgeDetail
        // request.
        assertEquals(5, next.getIntExtra("id", 0));
        PianoKnowledgeDetailActivity detail = start(PianoKnowledgeDetailActivity.class, next);
        assertEquals("{\"id\":5,\"action\":\"KnowledgeDetail\"}", waitRequest("piano", "KnowledgeDetail").params);
        TextView content = detail.findViewById(R.id.content);
        waitFor(() -> content.length() > 0);
        // The text spoken last must be exactly the text shown.
        assertEquals(content.getText().toString(), shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText());
    }

    @Test
    public void musicListPlaysASongAndPrevFromTheFirstWrapsToTheLast() {
        PianoMusicActivity music = start(PianoMusicActivity.class);
        View grid = music.findViewById(R.id.music_grid);
        waitFor(() -> ((ViewGroup) grid).getChildCount() == 3);
        child(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小星星", text(music.titleView));
        assertEquals(View.VISIBLE, music.controlPanel.getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music.mediaPlayer).getState());
        MediaPlayer first = music.mediaPlayer;
        // Prev from the first song wraps to the last song on a new player, and the old player must
        // be released.
        music.findViewById(R.id.icon_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("欢乐颂", text(music.titleView));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music.mediaPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void songGoesOnAfterTheScreenWasLeftAndStopThenCloseReleasesThePlayer() {
        ActivityController<PianoMusicActivity> screen = Robolectric.buildActivity(PianoMusicActivity.class).setup();
        PianoMusicActivity music = screen.get();
        View grid = music.findViewById(R.id.music_grid);
        waitFor(() -> ((ViewGroup) grid).getChildCount() == 3);
        child(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = shadowOf(music.mediaPlayer);
        // With ASSERT, any player call made in an invalid state fails the test, so the lifecycle
        // steps and icon taps below must only make legal calls.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Leaving and coming back must not stop the song.
        screen.pause().stop().restart().resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        music.playIcon.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        // The second tap resumes playback, then stop is tapped before the screen is closed.
        music.playIcon.performClick();
        music.findViewById(R.id.icon_stop).performClick();
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void welcomeIsNotSpokenWhenTheReplyComesAfterLeaving() throws Exception {
        ActivityController<PianoHomeActivity> home = Robolectric.buildActivity(PianoHomeActivity.class).create().start().resume();
        // The reply is awaited on the home's handler before the screen is taken down. Idling
        // afterwards lets it be handled after destroy, and then no welcome may be spoken.
        awaitReply(home.get().handler, 1);
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText());
    }
}

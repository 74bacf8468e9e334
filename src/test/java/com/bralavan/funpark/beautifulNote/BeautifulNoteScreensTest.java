/*
 * Checks the instrument screens against the shared server. The home screen's start button opens
 * the game, and a key press plays the clip of the selected tab. Selecting another tab switches the
 * clip, and an empty tab list from StartGame builds no tabs.
 */
package com.bralavan.funpark.beautifulNote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BeautifulNoteScreensTest extends AppTestBase {
    @Test
    public void homeStartOpensGame() {
        BeautifulNoteHomeActivity home = start(BeautifulNoteHomeActivity.class);
        home.findViewById(R.id.img_start).performClick();
        nextStarted(home, BeautifulNoteGameActivity.class);
    }

    @Test
    public void keyPlaysSelectedTabsClipAndTabSwitchesClips() {
        BeautifulNoteGameActivity game = start(BeautifulNoteGameActivity.class);
        ViewGroup tabs = game.findViewById(R.id.cat_box);
        waitFor(() -> tabs.getChildCount() == 4); // frame and image of each of the two tabs
        pressGreenKey(game);
        assertPlays(game, "http://cdn.funpark.test/notes/piano5.mp3");
        // Each tab adds a frame and an image, so child 3 is the second tab's image, and clicking
        // it selects that tab.
        tabs.getChildAt(3).performClick();
        pressGreenKey(game);
        assertPlays(game, "http://cdn.funpark.test/notes/drum5.mp3");
    }

    private static void pressGreenKey(BeautifulNoteGameActivity game) {
        // Only a touch-down is sent, and the test expects that alone to play the key's clip.
        game.findViewById(R.id.btn_piano_green).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void emptyTabListBuildsNoTabs() throws Exception {
        // Set before the screen is built, because the game asks StartGame for its tabs as it
        // starts.
        server.answer("beautifulNotes", "StartGame", "{\"tabsList\":[]}");
        // Built without setup and without waitFor, so the reply can be caught on the handler
        // before the main looper handles it.
        BeautifulNoteGameActivity game = Robolectric.buildActivity(BeautifulNoteGameActivity.class).create().start().resume().get();
        // Waits until message 0, the StartGame reply, is queued on the game's handler. The idle
        // that follows then handles it.
        awaitReply(game.handler, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.cat_box)).getChildCount());
    }
}

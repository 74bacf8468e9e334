/*
 * Drives the instrument screens. Home tabs and the history button open their screens. On the music
 * box a key scores only when it matches the current tip note, and picking a song resets the tips.
 * Each instrument's switch button opens another instrument and finishes itself. The song list
 * plays and highlights a tapped row. The mouth organ plays its keys even with no songs. Keys
 * respond to touch events, so press sends a raw down and up rather than a click.
 */
package com.bralavan.funpark.instrumentMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.voice.SoundPlayer;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import org.junit.Test;

public class InstrumentMasterScreensTest extends AppTestBase {
    @Test
    public void homeTabsOpenTheirInstrumentsAndHistoryOpensList() {
        InstrumentMasterHomeActivity home = start(InstrumentMasterHomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.tabs_layout);
        waitFor(() -> tabs.getChildCount() == 3);
        // Order must match the tab order the home screen builds from its answer.
        Class<?>[] screens = {InstrumentMasterMouthOrganActivity.class, InstrumentMasterMusicBoxActivity.class,
                InstrumentMasterChimeActivity.class};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            nextStarted(home, screens[i]);
        }
        home.findViewById(R.id.history_btn).performClick();
        nextStarted(home, InstrumentMasterMusicListActivity.class);
    }

    @Test
    public void musicBoxKeyOnTipAdvancesWrongKeyDoesNotAndSongChoiceResets() throws Exception {
        InstrumentMasterMusicBoxActivity box = start(InstrumentMasterMusicBoxActivity.class);
        ViewGroup keys = box.findViewById(R.id.keys_layout);
        ViewGroup notes = box.findViewById(R.id.notes_layout);
        // The default song gives eight keys and seven tip notes.
        waitFor(() -> keys.getChildCount() == 8 && notes.getChildCount() == 7);
        String audio = box.keyList.get(0).getString("audio");
        // Until the key's sound is loaded into SoundPlayer, a press would not register as played.
        waitFor(() -> SoundPlayer.instance.soundIds.containsKey(audio));

        press(keys, 1); // "2" while the first tip is "1"
        assertEquals(0, box.tipIndex);
        press(keys, 0);
        assertEquals(1, box.tipIndex);
        // The played note turns fully opaque, and the next tip shows at half opacity.
        assertEquals(1f, notes.getChildAt(0).getAlpha(), 0);
        assertEquals(0.5f, notes.getChildAt(1).getAlpha(), 0);
        assertPlays(box, audio);

        // Opening the song list and picking row 1 loads a four-note song, which resets tipIndex to
        // 0.
        box.findViewById(R.id.list).performClick();
        ((ViewGroup) box.findViewById(R.id.list_layout)).getChildAt(1).performClick();
        waitFor(() -> notes.getChildCount() == 4);
        assertEquals(0, box.tipIndex);
        assertEquals("｜正在演奏：两只老虎", ((TextView) box.findViewById(R.id.title)).getText().toString());
        press(keys, 0);
        press(keys, 1);
        press(keys, 2);
        assertEquals(3, box.tipIndex);
        press(keys, 0); // the last note starts the song over
        assertEquals(0, box.tipIndex);
    }

    @Test
    public void eachInstrumentOpensTheOneItsButtonNames() {
        // Each screen's button opens the named instrument and finishes the current one.
        opens(InstrumentMasterChimeActivity.class, R.id.organ_btn, InstrumentMasterMouthOrganActivity.class);
        opens(InstrumentMasterMouthOrganActivity.class, R.id.go_to_music_box, InstrumentMasterMusicBoxActivity.class);
        opens(InstrumentMasterMusicBoxActivity.class, R.id.music_box, InstrumentMasterChimeActivity.class);
    }

    @Test
    public void musicListPlaysTappedSongAndHighlightsIt() {
        InstrumentMasterMusicListActivity list = start(InstrumentMasterMusicListActivity.class);
        ViewGroup rows = list.findViewById(R.id.list_layout);
        waitFor(() -> rows.getChildCount() == 3);
        rows.getChildAt(1).performClick();
        // The tapped row gains a second child once its song is picked.
        waitFor(() -> ((ViewGroup) rows.getChildAt(1)).getChildCount() == 2);
        assertMusicPlays("http://cdn.funpark.test/instrument/song_2.mp3");
        // Only the tapped row gets a background.
        assertNull(rows.getChildAt(0).getBackground());
        assertNotNull(rows.getChildAt(1).getBackground());
    }

    @Test
    public void mouthOrganWithNoSongsStillPlaysItsKeys() {
        // An empty musicList must not stop the single key from loading and playing.
        server.answer("instrumentMaster", "MouthOrgan", "{\"keysList\":[{\"key\":\"http://cdn.funpark.test/k.png\","
                + "\"audio\":\"http://cdn.funpark.test/instrument/organ_1.mp3\"}],\"musicList\":[]}");
        InstrumentMasterMouthOrganActivity organ = start(InstrumentMasterMouthOrganActivity.class);
        ViewGroup keys = organ.findViewById(R.id.keyboard);
        waitFor(() -> keys.getChildCount() == 1);
        waitFor(() -> SoundPlayer.instance.soundIds.containsKey("http://cdn.funpark.test/instrument/organ_1.mp3"));
        press(keys, 0);
        assertPlays(organ, "http://cdn.funpark.test/instrument/organ_1.mp3");
    }

    private static void press(ViewGroup keys, int index) {
        View key = keys.getChildAt(index);
        // Keys react to touch, not clicks, so both halves of a press are sent. The always-true
        // waitFor then lets posted work run.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> true);
    }

    private static void opens(Class<? extends Activity> from, int button, Class<?> to) {
        // Checks that clicking button on from starts to and that from finishes.
        Activity screen = start(from);
        screen.findViewById(button).performClick();
        nextStarted(screen, to);
        assertTrue(screen.isFinishing());
    }
}

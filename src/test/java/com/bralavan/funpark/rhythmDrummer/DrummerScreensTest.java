/*
 * Checks the rhythm drummer screens. The home opens the drum, drum kit and DJ screens, and it
 * opens member pay with its skill id. Every drum button and DJ pad must play its own clip.
 * assertEachPlaysOwnClip relies on SoundPlayer.instance.soundIds gaining exactly one key for each
 * new clip, so the difference with the clips seen so far names the clip of the button just tapped.
 */
package com.bralavan.funpark.rhythmDrummer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import app.voice.SoundPlayer;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;
import com.bralavan.funpark.member.MemberPayActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DrummerScreensTest extends AppTestBase {
    /** Taps each button in turn; each must play a clip no other button played. */
    private static void assertEachPlaysOwnClip(Activity activity, int... buttons) {
        Set<String> played = new HashSet<>();
        for (int id : buttons) {
            activity.findViewById(id).performClick();
            // Waits until this tap's clip has been loaded and added to soundIds.
            waitFor(() -> SoundPlayer.instance.soundIds.size() > played.size());
            Set<String> urls = new HashSet<>(SoundPlayer.instance.soundIds.keySet());
            urls.removeAll(played);
            // Exactly one new URL per button, so two buttons sharing a clip, or one button loading
            // two, fails here.
            assertEquals(1, urls.size());
            assertPlays(activity, urls.iterator().next());
            played.addAll(urls);
        }
    }

    @Test
    public void homeOpensThreeScreensAndPayWithSkillId() {
        // The skillId extra, 7, must reach member pay unchanged.
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("skillId", 7));
        home.findViewById(R.id.btnVPDrum).performClick();
        nextStarted(home, DrumKitActivity.class);
        home.findViewById(R.id.drummer).performClick();
        nextStarted(home, DrumActivity.class);
        home.findViewById(R.id.btnVPDj).performClick();
        nextStarted(home, DjActivity.class);
        home.findViewById(R.id.btnPay).performClick();
        assertEquals(7, nextStarted(home, MemberPayActivity.class).getIntExtra("skillId", 0));
    }

    @Test
    public void drumButtonsEachPlayTheirClip() {
        assertEachPlaysOwnClip(start(DrumActivity.class), R.id.btnTheDrum4, R.id.btnTheSmallDrum,
                R.id.btnTheCymbal, R.id.btnTheGong, R.id.btnTheBigDrum, R.id.btnTheWaistDrum);
    }

    @Test
    public void kitButtonsEachPlayTheirClip() {
        assertEachPlaysOwnClip(start(DrumKitActivity.class), R.id.btnDrum1, R.id.btnDrum2, R.id.btnDrum3,
                R.id.btnDrum4, R.id.btnDrum5, R.id.btnLongDrum1, R.id.btnLongDrum2, R.id.btnLongDrum3);
    }

    @Test
    public void djGridShowsTwelvePadsAndPadPlaysItsClip() {
        DjActivity dj = start(DjActivity.class);
        GridView grid = dj.findViewById(R.id.dj_gridView);
        // Makes the grid create its pad views so they can be counted and clicked.
        shadowOf(grid).populateItems();
        assertEquals(12, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // Pad 3 must play the clip at the same index in clipUrls.
        assertPlays(dj, dj.clipUrls.get(3));
    }
}

/*
 * Walks the picture dictionary. The launcher cell opens its home, and the home grid opens a list
 * for a type name. The list fills the shared PictureSession and opens the detail at the tapped
 * index. The detail speaks each item and moves on only when the heard text contains the item's
 * name. PictureSession is one instance used by the list, detail and result screens, so tests fill
 * it through the list screen before starting the later screens.
 */
package com.bralavan.funpark.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.voice.SystemAsrClient;
import app.voice.SystemTtsPlayer;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.HomeActivity;
import com.bralavan.funpark.R;

import java.util.ArrayList;
import java.util.Arrays;

import model.PictureSession;

import org.junit.Test;

public class PictureScreensTest extends AppTestBase {
    private static String lastSpoken() {
        // Null until anything has been spoken, which lets waitFor use it to detect the first
        // prompt.
        return shadowOf(SystemTtsPlayer.instance.tts).getLastSpokenText();
    }

    private static void tapCell(GridView grid, int position) {
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void launcherCellOpensPictureHome() {
        HomeActivity launcher = start(HomeActivity.class);
        GridView grid = launcher.findViewById(R.id.grid);
        // The cell position is looked up in the launcher's homes list instead of being fixed.
        tapCell(grid, launcher.homes.indexOf(PictureHomeActivity.class));
        nextStarted(launcher, PictureHomeActivity.class);
    }

    @Test
    public void homeFillsGridAndOpensListForName() {
        PictureHomeActivity home = start(PictureHomeActivity.class);
        GridView grid = home.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        tapCell(grid, 1);
        // The list is started only after the tap's work has run, so the test waits for a started
        // intent first.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("水果", nextStarted(home, PictureListActivity.class).getStringExtra("name"));
    }

    @Test
    public void listFillsAndOpensDetailAtTappedIndex() {
        PictureListActivity list = start(PictureListActivity.class, new Intent().putExtra("name", "水果"));
        // The list requests its items for the type name given in the extra.
        assertTrue(waitRequest("picture-dictionary", "ChooseType").params.contains("\"type\":\"水果\""));
        GridView grid = list.findViewById(R.id.picture_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        tapCell(grid, 2);
        nextStarted(list, PictureDetailActivity.class);
        // Tapping cell 2 of 3 sets both the session index and unreadCount to 2.
        assertEquals(2, PictureSession.getInstance().index);
        assertEquals(2, PictureSession.getInstance().unreadCount);
    }

    @Test
    public void detailSpeaksAndMovesOnOnlyWhenTheNameIsHeard() {
        start(PictureListActivity.class, new Intent().putExtra("name", "水果"));
        waitFor(() -> PictureSession.getInstance().items.size() == 3);
        PictureSession.getInstance().setIndex(0);
        PictureDetailActivity detail = start(PictureDetailActivity.class);
        waitFor(() -> lastSpoken() != null);
        // The prompt is the item's sentence followed by "跟我一起读" and the name.
        assertEquals("红红的苹果甜又脆。跟我一起读，苹果", lastSpoken());
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.text_progress)).getText().toString());

        // Empty heard text must leave the index at 0, even after two simulated seconds.
        detail.onVoiceResult("");
        shadowOf(detail.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, PictureSession.getInstance().index);

        // The prompt is done, so the device's recognizer listens; what it hears reaches the screen.
        assertNotNull(shadowOf(SystemAsrClient.recognizer).getLastRecognizerIntent());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("这是苹果")));
        // Delivers "这是苹果" through the recognizer's shadow, as a device result would arrive.
        shadowOf(SystemAsrClient.recognizer).triggerOnResults(heard);
        shadowOf(detail.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Heard text containing "苹果" moves on to item 1, "香蕉", and the prev icon appears there.
        assertEquals(1, PictureSession.getInstance().index);
        assertEquals("香蕉", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.icon_prev).getVisibility());
    }

    @Test
    public void resultShowsCountAndContinuesAtFirstItem() {
        start(PictureListActivity.class, new Intent().putExtra("name", "水果"));
        waitFor(() -> PictureSession.getInstance().items.size() == 3);
        // Index 2 is the last of the three items, which is the state the result screen starts
        // from.
        PictureSession.getInstance().setIndex(2);
        PictureResultActivity result = start(PictureResultActivity.class);
        // The count shows all three items.
        assertEquals("3张", ((TextView) result.findViewById(R.id.count)).getText().toString());
        result.findViewById(R.id.continue_button).performClick();
        nextStarted(result, PictureDetailActivity.class);
        // Continue restarts the detail at item 0 and closes the result screen.
        assertEquals(0, PictureSession.getInstance().index);
        assertTrue(result.isFinishing());
    }
}

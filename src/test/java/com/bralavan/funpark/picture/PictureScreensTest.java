package com.bralavan.funpark.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import org.junit.Test;

public class PictureScreensTest extends AppTestBase {
    @Test
    public void homeFillsGridAndOpensListForName() {
        PictureHomeActivity home = start(PictureHomeActivity.class);
        GridView grid = home.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = nextStarted(home, PictureListActivity.class);
        assertEquals("水果", next.getStringExtra("name"));
    }
}

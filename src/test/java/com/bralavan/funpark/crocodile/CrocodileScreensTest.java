/*
 * Checks the crocodile screen's bite rule. A tooth other than biteSlot is only recorded as
 * pressed, the bite slot's tooth closes the mouth, and the again button reopens it and clears the
 * pressed teeth.
 */
package com.bralavan.funpark.crocodile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralavan.funpark.AppTestBase;
import com.bralavan.funpark.R;

import org.junit.Test;

public class CrocodileScreensTest extends AppTestBase {
    @Test
    public void bitesOnChosenToothOnlyAndAgainRestores() {
        CrocodileHomeActivity home = start(CrocodileHomeActivity.class);
        // Sets the bite slot directly, so the outcome of each tap is known in advance.
        home.biteSlot = 3;
        home.findViewById(R.id.tooth5).performClick();
        // Tooth 5 is not the bite slot, so the bite view stays hidden and 5 is added to the
        // pressed teeth.
        assertEquals(View.INVISIBLE, home.biteLayout.getVisibility());
        assertTrue(home.pressedSlots.contains(5));

        home.findViewById(R.id.tooth3).performClick();
        assertEquals(View.VISIBLE, home.biteLayout.getVisibility());
        assertEquals(View.INVISIBLE, home.openMouthLayout.getVisibility());

        home.findViewById(R.id.btnAgain).performClick();
        assertEquals(View.INVISIBLE, home.biteLayout.getVisibility());
        assertEquals(View.VISIBLE, home.openMouthLayout.getVisibility());
        assertTrue(home.pressedSlots.isEmpty());
    }
}

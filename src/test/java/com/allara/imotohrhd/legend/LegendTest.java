/*
 * Checks that removing one LegendDetail from a Legend detaches it and leaves the other in place.
 */
package com.allara.imotohrhd.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.allara.imotohrhd.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LegendTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void removedEntryLeavesTheLegend() {
        Legend legend = new Legend(context);
        LegendDetail kept = new LegendDetail(context);
        LegendDetail removed = new LegendDetail(context);
        legend.addElement(kept);
        legend.addElement(removed);
        // Both checks are needed: the null parent shows the detail left the view tree, and
        // numberOfDetails shows the Legend's own count dropped from 2 to 1.
        legend.removeElement(removed);
        assertNull(removed.getParent());
        assertEquals(1, legend.numberOfDetails());
    }
}

/*
 * Widens items in a grid's last row so they fill it, keeping other rows at one span each; count=5,
 * span=3 gives the last row sizes 1 and 2.
 */
package com.allara.viewutils.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public class AdaptiveSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final int count;
    private final int span;

    public AdaptiveSpanSizeLookup(int count, int span) {
        this.count =  count;
        this.span = span;
    }

    @Override
    public int getSpanSize(int position) {
        int rowCount = (int)Math.ceil((float)count / (float)span);
        if (position / span == rowCount - 1) { // last row
            // Items left from the first position of this row, e.g. 5 - 3 = 2.
            int lastRowCount = count - (position - position % span);
            int wantedSize = span / lastRowCount;
            if (position < count - 1) {
                return wantedSize;
            }
            return span - (lastRowCount - 1) * wantedSize;
        }
        return 1;
    }
}

/*
 * Draws a divider strip below and to the right of every visible child and pads each item by insets
 * on all sides. getItemOffsets reserves the inset space, and onDrawOver paints into it after the
 * children are drawn, so the strips lie on top. A strip starts past the child's margin plus insets
 * and is as thick as the drawable's intrinsic size.
 */
package com.allara.viewutils.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    public GridDividerItemDecoration(Drawable divider, int insets) {
        this.divider = divider;
        this.insets = insets;
    }

    private Drawable divider;
    private int insets;

    public Drawable getDivider(){
        return divider;
    }

    public void setDivider(Drawable divider){
        this.divider = divider;
    }

    public int getInsets() {
        return insets;
    }

    public void setInsets(int insets) {
        this.insets = insets;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * Lays a strip of intrinsic height along each child's bottom, stretched across the child plus
     * margins and insets on both sides.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {

        if(parent.getChildCount() == 0) return;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin - insets;
            final int right = child.getRight() + params.rightMargin + insets;
            final int top = child.getBottom() + params.bottomMargin + insets;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Lays a strip of intrinsic width along each child's right side, stretched over the child's
     * height plus margins and insets above and below.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin - insets;
            final int bottom = child.getBottom() + params.bottomMargin + insets;
            // Starts past the child's right margin and inset, the same gap that the bottom strip
            // leaves below the child.
            final int left = child.getRight() + params.rightMargin + insets;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Equal insets on every side make the gap between two neighbours 2 * insets, while the strip
     * offset used in drawing is only one inset.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // We can supply forced insets for each item view here in the Rect
        outRect.set(insets, insets, insets, insets);
    }

}

/*
 * A side panel that slides in from the left over a RelativeLayout parent and lists colour-and-name
 * entries in a table. Whether it is shown is kept in the private "legend" preferences and loaded
 * in the constructors. onMeasure places it at the matching left margin once; after that, only
 * translate animations move it. tempPosition carries the horizontal offset between onMeasure, the
 * animation methods and their listener callbacks. isShow changes only when an animation ends or is
 * interrupted.
 */
package com.allara.mototracker.legend;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.allara.mototracker.R;

public class Legend extends LinearLayout implements Animation.AnimationListener {

    private static final String TOGGLE_LEGEND_PREFERENCE = "com.allara.mototracker.legend.toggle";

    /**
     * True while the panel is at rest on screen; during an animation it still holds the state from
     * before that animation began.
     */
    private boolean isShow;

    /**
     * Reused buffers for sampling the running animation's current translation in
     * stopCurrentAnimation.
     */
    private final float[] matrix = new float[9];
    private final Transformation transformation = new Transformation();
    private final Context context;


    /**
     * The horizontal pixel offset the next animation starts from: 0 when shown, minus the width
     * when hidden, or the sampled offset when an animation is cut short.
     */
    private int tempPosition = 0;
    /**
     * Set once the initial left margin has been applied, so later measure passes leave the margin
     * alone.
     */
    private boolean positionSet = false;

    public Legend(Context context) {
        super(context);

        this.context = context;

        View.inflate(context, R.layout.legend, this);

        isShow = context.getSharedPreferences("legend", Context.MODE_PRIVATE).getBoolean(TOGGLE_LEGEND_PREFERENCE, false);
    }

    public Legend(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        View.inflate(context, R.layout.legend, this);

        isShow = context.getSharedPreferences("legend", Context.MODE_PRIVATE).getBoolean(TOGGLE_LEGEND_PREFERENCE, false);
    }

    /**
     * Rows per column of the entry table: 3 in landscape, 7 otherwise.
     */
    public int getLegendHeight() {
        int height = 0;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            height = 3;
        else
            height = 7;

        return height;
    }

    /**
     * Counts entries across every row, not the number of rows.
     */
    public int numberOfDetails() {

        int count = 0;
        TableLayout layout = findViewById(R.id.mtlegend_items);

        int childrencount = layout.getChildCount();
        for (int i = 0; i < childrencount; i++) {
            View v = layout.getChildAt(i);
            if (v instanceof TableRow) {
                count += ((TableRow) v).getChildCount();
            }
        }
        return count;
    }

    public boolean isAnimating() {
        Animation anim = this.getAnimation();

        if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
        // commit writes synchronously, so the saved state is current when this returns.
        context.getSharedPreferences("legend", Context.MODE_PRIVATE).edit().putBoolean(TOGGLE_LEGEND_PREFERENCE, isShow).commit();
    }

    /**
     * Requires a RelativeLayout parent; the layout-params cast here and in setXPosition fails
     * otherwise.
     */
    public int getXPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        return params.leftMargin;
    }

    public void setXPosition(int x) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = x;
        setLayoutParams(params);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth returns the width from the previous layout pass, so the hidden offset uses the
        // last known width.
        if (!isShow) {
            tempPosition = -1 * getWidth();
            setVisibility(View.INVISIBLE);
        }
        else {
            tempPosition = 0;
            setVisibility(View.VISIBLE);
        }

        if (!positionSet) {
            if (isShow())
                setXPosition(0);
            else
                setXPosition(-getWidth());
            positionSet = true;
        }
    }

    public void toggleLegend() {

        // isShow changes only when an animation ends or is cut short. So a hidden panel that is
        // animating is mid-show and gets reversed into a hide, and a shown panel that is animating
        // is mid-hide and gets shown again. A panel at rest goes to the opposite state.
        if (isShow() != isAnimating()) {
            hideAnimated();
        }
        else{
            showAnimated();
        }
    }

    public void showAnimated() {
        stopCurrentAnimation();

        float width = getWidth();
        float start = tempPosition;
        float end = 0;
        // Offsets are fractions of the width: with width 300 and tempPosition -300 the animation
        // runs from -1 to 0, and it starts from -0.4 when a hide was cut off at -120.
        float scaledDistance = (end - start) / width;

        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -scaledDistance, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);

        anim.setAnimationListener(this);
        anim.setDuration(500);
        // Fill-after keeps the final translation applied after the animation stops, since the left
        // margin itself is not changed.
        anim.setFillAfter(true);
        this.startAnimation(anim);
    }

    public void hideAnimated() {
        stopCurrentAnimation();

        float width = getWidth();
        float start = tempPosition;
        // Runs from the current offset to one full width to the left, for example from 0 to -1
        // when starting from rest.
        float scaledStart = start / width;

        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, scaledStart, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);

        anim.setAnimationListener(this);
        anim.setDuration(500);
        anim.setFillAfter(true);
        this.startAnimation(anim);
    }

    private void stopCurrentAnimation() {

        if (isAnimating()) {

            Animation holdAnimation = this.getAnimation();
            // Samples the transformation at the current time and takes its X translation in pixels
            // as the start for the next animation.
            holdAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);

            transformation.getMatrix().getValues(matrix);
            tempPosition = (int) matrix[Matrix.MTRANS_X];

            // The listener is detached before clearing so that onAnimationEnd does not run for the
            // cancelled animation; isShow is flipped here in its place.
            holdAnimation.setAnimationListener(null);
            clearAnimation();
            setShow(!isShow());
        }
    }

    public void onAnimationStart(Animation animation) {

        // A hidden panel is starting to show, so it must become visible first.
        if (!isShow()) {
            setVisibility(VISIBLE);
        }
    }

    public void onAnimationEnd(Animation animation) {

        // A finished hide parks the panel one width to the left and removes it from layout; a
        // finished show leaves the offset at 0.
        if (isShow()) {
            tempPosition = -1 * getWidth();
            setVisibility(GONE);
        }
        else {
            tempPosition = 0;
        }
        setShow(!isShow());
    }

    public void onAnimationRepeat(Animation animation) {
    }


    /**
     * parseColor throws IllegalArgumentException for a string it cannot read.
     */
    public void setBackgroundColor(String color) {
        this.setBackgroundColor(Color.parseColor(color));
    }

    public void addElement(String htmlcolor, String name, Context parent) {
        LegendDetail newElement = new LegendDetail(parent);
        newElement.ChangeColor(htmlcolor);
        newElement.ChangeText(name);
        this.addElement(newElement);
    }

    public void addElement(LegendDetail element) {

        TableLayout tablelayout = findViewById(R.id.mtlegend_items);

        int rowcount = getLegendHeight();
        int elementcount = this.numberOfDetails();

        // Entries fill the first column from top to bottom, then wrap across the existing rows:
        // with 7 rows, the 8th entry goes into row 0 and the 9th into row 1.
        if (elementcount < rowcount) {
            TableRow row = new TableRow(tablelayout.getContext());
            row.addView(element);
            tablelayout.addView(row);
            // The row's layout params exist only after addView, so they are adjusted afterwards.
            TableLayout.LayoutParams params = (TableLayout.LayoutParams) row.getLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
        }
        else {
            TableRow selectedrow = (TableRow) (tablelayout.getChildAt(elementcount % rowcount));
            selectedrow.addView(element);
        }
    }

    /**
     * Removes the entry from whichever row holds it; rows left empty stay in the table.
     */
    public void removeElement(LegendDetail element) {
        TableLayout tablelayout = findViewById(R.id.mtlegend_items);
        // Entries sit in the table's rows, not in the table itself.
        for (int i = 0; i < tablelayout.getChildCount(); i++) {
            ((TableRow) tablelayout.getChildAt(i)).removeView(element);
        }
    }

    /**
     * The index counts rows, so this removes a whole row together with every entry in it.
     */
    public void removeElementAt(int index) {
        TableLayout tablelayout = findViewById(R.id.mtlegend_items);
        tablelayout.removeViewAt(index);
    }

    public void removeElements() {
        TableLayout tablelayout = findViewById(R.id.mtlegend_items);
        tablelayout.removeAllViews();
    }
}

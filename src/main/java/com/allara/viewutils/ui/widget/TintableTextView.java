/*
 * Tints each compound drawable of a text view with the color that a ColorStateList picks for the
 * view's current drawable state. The list comes from drawableTintList during inflation or from
 * setColorFilter(ColorStateList), and it is kept in one field. updateTintColor reapplies it.
 * drawableStateChanged calls it again on each state change when the list is stateful, so pressed
 * or disabled colors follow the view.
 */
package com.allara.viewutils.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.allara.viewutils.utils.DrawableUtils;
import com.allara.viewutils_core.R;

public class TintableTextView extends AppCompatTextView {

    /**
     * Null until it is set from attributes or through setColorFilter. updateTintColor dereferences
     * it, so it must be non-null whenever that method runs.
     */
    private ColorStateList tint;

    public TintableTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public TintableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public TintableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    /**
     * Reads and applies drawableTintList only when attributes are given. Views created in code
     * have a null tint until setColorFilter(ColorStateList) is called.
     */
    protected void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintableTextView, defStyleAttr, defStyleRes);
            tint = typedArray.getColorStateList(R.styleable.TintableTextView_drawableTintList);
            typedArray.recycle();
            if (tint != null) {
                updateTintColor();
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A list with a single color does not need reapplying, because the chosen color cannot
        // change with the state.
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    public void setColorFilter(ColorStateList colorFilter) {
        this.tint = colorFilter;
        updateTintColor();
    }

    public ColorStateList getColorStateListFilter() {
        return this.tint;
    }

    protected void updateTintColor() {

        Drawable[] drawables = getCompoundDrawables();

        // getCompoundDrawables returns the slots in the order left, top, right, bottom, and empty
        // slots stay null. If no entry matches the state, the color falls back to 0, which is
        // fully transparent.
        Drawable left = drawables[0] != null ? DrawableUtils.tint(drawables[0], tint.getColorForState(getDrawableState(), 0)) : null;
        Drawable top = drawables[1] != null ? DrawableUtils.tint(drawables[1], tint.getColorForState(getDrawableState(), 0)) : null;
        Drawable right = drawables[2] != null ? DrawableUtils.tint(drawables[2], tint.getColorForState(getDrawableState(), 0)) : null;
        Drawable bottom = drawables[3] != null ? DrawableUtils.tint(drawables[3], tint.getColorForState(getDrawableState(), 0)) : null;

        // Puts the wrapped, tinted drawables back, and resets each one to its intrinsic bounds.
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}

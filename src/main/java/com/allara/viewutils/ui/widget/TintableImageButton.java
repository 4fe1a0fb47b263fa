package com.allara.viewutils.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.allara.viewutils_core.R;

/**
 *
 * This custom inflatable view class tints its image with a {@link ColorStateList} following the drawable state.
 */
@Deprecated
public class TintableImageButton extends AppCompatImageButton {

	private ColorStateList tint;

	public TintableImageButton(Context context) {
		super(context);
		init(context, null, 0, 0);
	}
	
	public TintableImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}
	
	public TintableImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle, 0);
	}

    /**
     * The tint is read, and applied at once, only when the view is inflated with attributes. A
     * button built in code keeps a null tint until setColorFilter(ColorStateList) is called.
     */
    protected void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    	if (attrs != null) {
    		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintableImageButton, defStyleAttr, defStyleRes);
    		tint = typedArray.getColorStateList(R.styleable.TintableImageButton_tintList);
    		typedArray.recycle();
    		if (tint != null) {
    			updateTintColor();
    		}
    	}
    }

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Only stateful lists change with pressed or focused state, so other tints are not
		// re-applied here.
		if (tint != null && tint.isStateful()) {
			updateTintColor();
		}
	}

	/**
	 * colorFilter must not be null, because updateTintColor reads it right away.
	 */
	public void setColorFilter(ColorStateList colorFilter) {
		this.tint = colorFilter;
		updateTintColor();
	}

	public ColorStateList getColorStateListFilter() {
		return this.tint;
	}

	protected void updateTintColor() {
		// Uses the colour for the current drawable state, or 0 (transparent) when no state
		// matches. SRC_IN keeps the image's alpha and replaces its colours.
		setColorFilter(tint.getColorForState(getDrawableState(), 0), PorterDuff.Mode.SRC_IN);
	}
}

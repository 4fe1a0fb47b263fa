/*
 * Builds the tintable widgets from attribute sets and checks that a single colour given as a tint
 * list reaches what they draw.
 */
package com.allara.viewutils.ui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.viewutils_core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric really draw into the bitmap, so getPixel shows the tint.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TintableWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSingleColourTintFromTheLayoutIsApplied() {
        TintableImageButton button = new TintableImageButton(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tintList, "#FF0000").build());
        // A lone colour as tintList becomes a red SRC_IN colour filter; the assertion relies on
        // PorterDuffColorFilter comparing by colour and mode.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), button.getColorFilter());

        TintableTextView text = new TintableTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableLeft, "#FFFFFF").addAttribute(R.attr.drawableTintList, "#FF0000").build());
        Drawable left = text.getCompoundDrawables()[0];
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        left.setBounds(0, 0, 4, 4);
        left.draw(new Canvas(drawn));
        // The left drawable is plain white, so a red pixel inside its 4 by 4 bounds shows the tint
        // was applied.
        assertEquals(Color.RED, drawn.getPixel(1, 1));
    }
}

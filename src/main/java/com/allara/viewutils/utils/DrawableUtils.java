/*
 * Tints drawables and turns them into Bitmaps. A BitmapDrawable gives back the bitmap it holds;
 * any other drawable is drawn into a new ARGB_8888 bitmap.
 */
package com.allara.viewutils.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    protected DrawableUtils() {
    }

    @NonNull
    public static Drawable tint(@NonNull Drawable drawable, @ColorInt int tintColor) {
        // Callers must use the returned wrapper, since the tint is set on the wrapper rather than
        // on the argument.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, tintColor);

        return wrapped;
    }

    public static Bitmap toBitmap(@NonNull Drawable drawable) {
        return toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap toBitmap(@NonNull Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            // The held bitmap is returned as it is, and width and height are ignored. Otherwise
            // both sizes must be positive, or createBitmap throws; a drawable whose intrinsic size
            // is -1 hits this through the one-argument overload.
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}

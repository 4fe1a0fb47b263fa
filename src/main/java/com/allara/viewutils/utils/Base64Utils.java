/*
 * Converts between Bitmaps and Base64 text using android.util.Base64 in DEFAULT mode, which breaks
 * the text into lines. Encoding first compresses the bitmap to the given format and quality.
 */
package com.allara.viewutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

public class Base64Utils {

    protected Base64Utils() {
    }

    public static Bitmap decodeToBitmap(@NonNull String base64) {
        byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory returns null when the decoded bytes are not a supported image.
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    public static String encodeFromBitmap(@NonNull Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}

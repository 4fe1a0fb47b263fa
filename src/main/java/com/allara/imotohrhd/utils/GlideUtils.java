/*
 * Decodes a Base64 image string, first dropping a leading jpeg or png data-URI header, and has
 * Glide show the bytes in the given view; empty input is ignored.
 */
package com.allara.imotohrhd.utils;

import android.util.Base64;
import android.widget.ImageView;

import com.allara.viewutils.utils.StringUtils;
import com.bumptech.glide.Glide;

public class GlideUtils {
    public static void loadBase64(String base64, ImageView imageView) {
        if (StringUtils.isNotEmpty(base64)) {
            byte[] decode = Base64.decode(base64.replaceFirst("^data:image/(jpeg|png);base64,", ""), Base64.DEFAULT);
            Glide.with(imageView).load(decode).into(imageView);
        }
    }
}

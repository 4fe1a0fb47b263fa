/*
 * Scales a bitmap to a target size in one of two modes. With fit set, the whole image is resized
 * to lie inside width by height keeping its aspect ratio, and the result takes that smaller size.
 * Without fit, the source is center-cropped to the target aspect and fills exactly width by
 * height. The two rect helpers pick the source region and output size, and a canvas draws one into
 * the other with bitmap filtering.
 */
package com.allara.viewutils.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScaleUtils {

	public static Bitmap createScaledBitmap(Bitmap source, int width, int height, boolean fit) {
		if (source == null) return null;

		Rect srcRect = calculateSrcRect(source.getWidth(), source.getHeight(), width, height, fit);
		Rect dstRect = calculateDstRect(source.getWidth(), source.getHeight(), width, height, fit);
		// The output is sized by the destination rect, which starts at 0,0, so in fit mode it
		// comes out narrower or shorter than requested rather than padded.
		Bitmap dest = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));

		return dest;
	}

	private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean fit) {
		if (fit) {
			return new Rect(0, 0, srcWidth, srcHeight);
		} else {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;
			// Example: a 400x200 source into 100x100 has aspect 2 above 1, so the crop width is
			// 200*1 = 200, its left edge is (400-200)/2 = 100, and the rect runs from 100,0 to
			// 300,200.
			if (srcAspect > dstAspect) {
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
			} else {
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				return new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
			}
		}
	}

	private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean fit) {
		if (fit) {
			float srcAspect = (float)srcWidth / (float)srcHeight;
			float dstAspect = (float)dstWidth / (float)dstHeight;

			// The same 400x200 source fitted into 100x100 has aspect 2 above 1, so width stays 100
			// and height becomes 100/2 = 50, giving a 100x50 output.
			if(srcAspect > dstAspect){
				return new Rect(0, 0, dstWidth, (int)((float)dstWidth / srcAspect));
			}
			else{
				return new Rect(0, 0, (int)((float)dstHeight * srcAspect), dstHeight);
			}
		}
		else {
			return new Rect(0, 0, dstWidth, dstHeight);
		}
	}


}

/*
 * Scales a bitmap to fill a fixed size and draws only its centre into a new ARGB_8888 bitmap; the
 * source is left untouched.
 */
package com.talvetor.bestof;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapUtils {

	/**
	 * Scales the source to cover newWidth x newHeight, keeping its aspect ratio, and crops the
	 * centre.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
		// Taking the larger ratio makes both sides cover the target. For a 200x100 source into
		// 100x100, scale is max(0.5, 1) = 1, left is (100-200)/2 = -50 and top is 0, so the middle
		// 100 columns land on the canvas.
		float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
		float scaledWidth = scale * source.getWidth();
		float scaledHeight = scale * source.getHeight();
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint();
		// Filtering smooths the picture when it is drawn at a scale other than 1.
		paint.setFilterBitmap(true);
		canvas.drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), paint);
		return dest;
	}
}

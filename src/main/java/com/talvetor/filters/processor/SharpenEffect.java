/*
 * Sharpens with a fixed 3x3 kernel. It copies the pixels into a temporary bitmap, convolves that
 * with ConvolutionMatrix, and reads the result back.
 */
package com.talvetor.filters.processor;

import android.graphics.Bitmap;

public class SharpenEffect extends Processor {

	protected void initParams() {

	}


	public int[] filter(int[] src, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(src, 0, width, 0, 0, width, height);

		double[][] SharpConfig = new double[][] { { 0, -2, 0 },
				{ -2, 11, -2 }, { 0, -2, 0 } };
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.applyConfig(SharpConfig);
		// The kernel's weights sum to 11 - 4 * 2 = 3, which matches this Factor.
		convMatrix.Factor = 3;
		Bitmap result = ConvolutionMatrix.computeConvolution3x3(bitmap,
				convMatrix);
		int[] pixels = new int[width * height];
		result.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

}

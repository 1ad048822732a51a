/*
 * Uses the same cross-shaped sharpening kernel as SharpenEffect, but takes the centre weight from
 * the "amount" parameter.
 */
package com.talvetor.filters.processor;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class Sharpness extends Processor {
	

	private double amount;
	private double alpha;

	@Override
	protected void initParams() {
		try {
			JSONObject jsonObj = new JSONObject(getParameters());
			this.amount = jsonObj.getDouble("amount");
			this.alpha = jsonObj.getDouble("alpha");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int[] filter(int[] src, int width, int height) {

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// setPixels reads src with stride width, so src must hold width * height row-major pixels.
		bitmap.setPixels(src, 0, width, 0, 0, width, height);

		double[][] SharpConfig = new double[][] { { 0, -2, 0 },
				{ -2, this.amount, -2 }, { 0, -2, 0 } };
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.applyConfig(SharpConfig);
		// Factor equals the kernel's sum, which is amount minus the four 2s. Amount 11 gives
		// Factor 3, the same setup as SharpenEffect, and amount 8 gives Factor 0.
		convMatrix.Factor = this.amount-8;
		Bitmap result = ConvolutionMatrix.computeConvolution3x3(bitmap,
				convMatrix);
		int[] pixels = new int[width * height];
		result.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
	
	
}

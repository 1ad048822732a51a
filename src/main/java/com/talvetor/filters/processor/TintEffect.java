/*
 * Rotates each pixel's colour around the gray axis by "degree". It splits RGB into luma and two
 * colour-difference values, rotates the pair in fixed point scaled by 256, then rebuilds RGB and
 * clamps it.
 */
package com.talvetor.filters.processor;

import org.json.JSONException;
import org.json.JSONObject;

public class TintEffect extends Processor {

	public static final double PI = 3.14159;
	public static final double RANGE = 256.0;
	public static final double HALF_CIRCLE_DEGREE = 180.0;
	public static final double FULL_CIRCLE_DEGREE = 360.0;
	private Integer degree;

	@Override
	protected void initParams() {
		try {
			JSONObject jsonObj = new JSONObject(getParameters());
			this.degree = jsonObj.getInt("degree");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int[] filter(int[] src, int width, int height) {
		int[] pixels = new int[width * height];
		double angle = PI * this.degree / HALF_CIRCLE_DEGREE;
		// Sine and cosine are scaled by 256, and the later divisions by 256 undo that scaling. At
		// degree 0, S is 0 and C is 256, so RY and BY pass through unchanged.
		int S = (int) (RANGE * Math.sin(angle));
		int C = (int) (RANGE * Math.cos(angle));

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = y * width + x;
				int r = (src[index] >> 16) & 0xff;
				int g = (src[index] >> 8) & 0xff;
				int b = src[index] & 0xff;
				int RY = (70 * r - 59 * g - 11 * b) / 100;
				int BY = (-30 * r - 59 * g + 89 * b) / 100;
				int Y = (30 * r + 59 * g + 11 * b) / 100;
				int RYY = (S * BY + C * RY) / 256;
				int BYY = (C * BY - S * RY) / 256;
				int GYY = (-51 * RYY - 19 * BYY) / 100;
				int R = Y + RYY;
				R = (R < 0) ? 0 : ((R > 255) ? 255 : R);
				int G = Y + GYY;
				G = (G < 0) ? 0 : ((G > 255) ? 255 : G);
				int B = Y + BYY;
				B = (B < 0) ? 0 : ((B > 255) ? 255 : B);
				// Each channel was clamped to 0–255 above, and alpha is forced to 255 here.
				pixels[index] = 0xff000000 | (R << 16) | (G << 8) | B;
			}
		}
		return pixels;
	}

}

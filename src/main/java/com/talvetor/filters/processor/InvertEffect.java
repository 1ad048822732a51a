/*
 * Inverts each pixel's RGB channels into a new array and also overwrites src with the same values.
 */
package com.talvetor.filters.processor;

import android.graphics.Color;

public class InvertEffect extends Processor {

	protected void initParams() {
		
	}

	public int[] filter(int[] src, int width, int height) {
		int[] pixels = new int[width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int r, g, b;
				// Each channel becomes 255 minus its value, so red 40 becomes 215. Color.rgb makes
				// every output pixel opaque.
				r = 255 - Color.red(src[y * width + x]);
				g = 255 - Color.green(src[y * width + x]);
				b = 255 - Color.blue(src[y * width + x]);

				src[y * width + x] = Color.rgb(r, g, b);
				pixels[y * width + x] = src[y * width + x];
			}
		}
		return pixels;
	}

}

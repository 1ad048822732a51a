/*
 * Turns each pixel into a tinted gray. It computes the pixel's luminance, then adds depth times a
 * per-channel weight that is read from the parameters. Alpha is kept.
 */
package com.talvetor.filters.processor;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class SepiaToningEffect extends Processor {
	
	
	private Integer depth;
	private Double red;
	private Double green;
	private Double blue;
	

	protected void initParams() {
		try {
			JSONObject jsonObj = new JSONObject(getParameters());
			this.depth = jsonObj.getInt("depth");
			this.red = jsonObj.getDouble("red");
			this.green = jsonObj.getDouble("green");
			this.blue = jsonObj.getDouble("blue");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public int[] filter(int[] src, int width, int height) {
		int[] pixels = new int[width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int pixel = src[y * width + x];
				int A = Color.alpha(pixel);
				int R = Color.red(pixel);
				int G = Color.green(pixel);
				int B = Color.blue(pixel);
 
				// Weighted luminance: (200, 100, 50) gives 60 + 59 + 5.5 = 124.5, which is
				// truncated to 124.
				R = (int)(0.3 * R + 0.59 * G + 0.11 * B);
				G = B = R;
				// Each channel is capped only from above, at 255. Gray 124 with depth 20 and red
				// 1.0 gives red 144.
				R = (int)(R + (depth * red));
				if (R > 255) { R = 255; }
				G = (int)(G + (depth * green));
				if (G > 255) { G = 255; }
				B = (int)(B + (depth * blue));
				if (B > 255) { B = 255; }
				pixels[y * width + x] = Color.argb(A, R, G, B);
			}
		}
		return pixels;
	}
}

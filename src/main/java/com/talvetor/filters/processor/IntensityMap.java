/*
 * Remaps each pixel's red, green and blue values through three 256-entry lookup tables while
 * keeping its alpha. initParams fills the tables from the "histMap" object in the parameters JSON,
 * so it must run (fromJson calls it) before filter reads them.
 */
package com.talvetor.filters.processor;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntensityMap extends Processor {

	private int[] red;
	private int[] green;
	private int[] blue;

	public int[] getRed() {
		return red;
	}

	public void setRed(int[] red) {
		this.red = red;
	}

	public int[] getGreen() {
		return green;
	}

	public void setGreen(int[] green) {
		this.green = green;
	}

	public int[] getBlue() {
		return blue;
	}

	public void setBlue(int[] blue) {
		this.blue = blue;
	}

	@Override
	protected void initParams() {
		try {
			JSONObject jsonObj = new JSONObject(getParameters());
			JSONObject histMapObj = jsonObj.getJSONObject("histMap");
			JSONArray rs = histMapObj.getJSONArray("r");
			JSONArray gs = histMapObj.getJSONArray("g");
			JSONArray bs = histMapObj.getJSONArray("b");
			// The tables have 256 entries, so any 0–255 channel value is a valid index. When a
			// JSON array has fewer entries, the remaining ones stay 0, and those input levels map
			// to 0 in that channel.
			red = new int[256];
			green = new int[256];
			blue = new int[256];
			int i;
			for (i = 0; i < rs.length(); i++) {
				red[i] = rs.getInt(i);
			}
			for (i = 0; i < gs.length(); i++) {
				green[i] = gs.getInt(i);
			}
			for (i = 0; i < bs.length(); i++) {
				blue[i] = bs.getInt(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Without its tables the processor can't filter, so it fails to load.
			throw new IllegalArgumentException(e);
		}

	}

	public int[] filter(int[] src, int width, int height) {
		// The output is a new array in the same row-major layout, indexed y * width + x, and src
		// is not written.
		int[] pixels = new int[width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int alpha = Color.alpha(src[y * width + x]);
				int red = Color.red(src[y * width + x]);
				int green = Color.green(src[y * width + x]);
				int blue = Color.blue(src[y * width + x]);
				// Each channel is mapped through its table. For example, table[100] = 200 turns an
				// input of 100 into 200.
				int color = colorToRGB(alpha, this.red[red],
						this.green[green], this.blue[blue]);
				pixels[y * width + x] = color;
			}
		}
		return pixels;
	}

}

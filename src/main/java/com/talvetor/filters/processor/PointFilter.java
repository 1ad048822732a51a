package com.talvetor.filters.processor;

/**
 * A processor that works on one pixel at a time: filter gives each pixel through filterRGB.
 */
public abstract class PointFilter extends Processor {

	/**
	 * True when filterRGB ignores x and y, so that it could be run on a palette instead.
	 */
	protected boolean canFilterIndexColorModel = false;

	public abstract int filterRGB(int x, int y, int argb);

	@Override
	public int[] filter(int[] src, int width, int height) {
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = filterRGB(x, y, src[y * width + x]);
			}
		}
		return pixels;
	}
}

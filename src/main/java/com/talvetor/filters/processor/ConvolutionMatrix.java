/*
 * Keeps a kernel and a divisor for filtering a bitmap. applyConfig copies values into the kernel
 * allocated by the constructor, and computeConvolution3x3 always reads a 3x3 window from it, so a
 * matrix built with size under 3 fails with an index error. Every sum reads the untouched input
 * array, so pixels already written never feed later sums.
 */
package com.talvetor.filters.processor;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A square kernel. computeConvolution3x3 convolves each RGB channel with it, divides by Factor
 * and clamps to 0-255; alpha is kept. The one-pixel border is copied unchanged.
 */
public class ConvolutionMatrix {

	private static final int SIZE = 3;

	private final double[][] matrix;
	/**
	 * Dividing by 0 gives infinity or NaN; clamp turns positive infinity into 255, and negative
	 * infinity and NaN into 0.
	 */
	public double Factor = 1;

	public ConvolutionMatrix(int size) {
		matrix = new double[size][size];
	}

	/**
	 * A config larger than the matrix throws; a smaller one leaves the other cells as they were,
	 * which is 0 on a new matrix.
	 */
	public void applyConfig(double[][] config) {
		for (int row = 0; row < config.length; row++) {
			for (int col = 0; col < config[row].length; col++) {
				matrix[row][col] = config[row][col];
			}
		}
	}

	public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = new int[width * height];
		src.getPixels(in, 0, width, 0, 0, width, height);
		// Starting from a copy is what leaves the border pixels as they were.
		int[] out = in.clone();

		// The window's top-left corner is (x, y) and the pixel written is its centre. A width of 5
		// gives x = 0 to 2 and centres 1 to 3. An image narrower or shorter than 3 runs no window
		// at all and comes back as a plain copy.
		for (int y = 0; y + SIZE <= height; y++) {
			for (int x = 0; x + SIZE <= width; x++) {
				double sumR = 0, sumG = 0, sumB = 0;
				for (int row = 0; row < SIZE; row++) {
					for (int col = 0; col < SIZE; col++) {
						int pixel = in[(y + row) * width + (x + col)];
						double weight = matrix.matrix[row][col];
						sumR += Color.red(pixel) * weight;
						sumG += Color.green(pixel) * weight;
						sumB += Color.blue(pixel) * weight;
					}
				}
				int center = (y + 1) * width + (x + 1);
				out[center] = Color.argb(Color.alpha(in[center]), clamp(sumR / matrix.Factor),
						clamp(sumG / matrix.Factor), clamp(sumB / matrix.Factor));
			}
		}

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, width, 0, 0, width, height);
		return result;
	}

	private static int clamp(double v) {
		// The cast truncates: 12.9 becomes 12 and 255.0 stays 255.
		return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
	}
}

package com.talvetor.filters.processor.gpuimage;

import android.graphics.Bitmap;

import com.talvetor.filters.processor.Processor;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * A processor that renders its GPUImage filter over the whole bitmap. GPUImage needs OpenGL ES 2.0
 * and throws where the device has none.
 */
public abstract class GPUImageProcessor extends Processor {

	public abstract GPUImageFilter createFilter();

	@Override
	public boolean isBitmapProcessing() {
		return true;
	}

	@Override
	public Bitmap apply(Bitmap bitmap) {
		GPUImage gpuImage = new GPUImage(context);
		gpuImage.setFilter(createFilter());
		return gpuImage.getBitmapWithFilterApplied(bitmap);
	}

	@Override
	public int[] filter(int[] src, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(src, 0, width, 0, 0, width, height);
		Bitmap result = apply(bitmap);
		int[] pixels = new int[width * height];
		result.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}

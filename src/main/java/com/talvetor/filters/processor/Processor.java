/*
 * Base of the pixel filters. fromJson picks a subclass by name, stores the name and the raw JSON
 * parameters string, then lets the subclass parse that string in initParams. apply copies a
 * Bitmap's pixels into a row-major array, runs filter, and builds a new ARGB_8888 bitmap from the
 * result.
 */
package com.talvetor.filters.processor;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;

public abstract class Processor {
	private String name;
	private String parameters;
	protected Context context;

	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public static Processor fromJson(String json) throws Exception {
		JSONObject jsonObj = new JSONObject(json);
		String name = jsonObj.getString("name");
		String parameters = jsonObj.getString("parameters");
		// Only the first letter is upper-cased, so "spot" resolves to Spot. The class is looked up
		// in this package first and then in the gpuimage subpackage.
		String clazzName = name.substring(0, 1).toUpperCase() + name.substring(1);
		Processor processor;
		try{
			processor = (Processor) Class.forName("com.talvetor.filters.processor." + clazzName).newInstance();
		}catch (ClassNotFoundException e) {
			processor = (Processor) Class.forName("com.talvetor.filters.processor.gpuimage." + clazzName).newInstance();
		}
		processor.setName(name);
		processor.setParameters(parameters);
		// initParams reads getParameters, so it has to come after setParameters.
		processor.initParams();
		return processor;
	}

	public boolean isBitmapProcessing(){
		return false;
	}

	protected abstract void initParams();

	public abstract int[] filter(int[] src, int width, int height);
	
	
    /**
     * Packs four 0–255 values as alpha<<24 | red<<16 | green<<8 | blue, so (255, 16, 32, 48) gives
     * 0xFF102030. Inputs above 255 spill into the next channel.
     */
    public static int colorToRGB(int alpha, int red, int green, int blue) {
		 
        int newPixel = 0;
        newPixel += alpha;
        newPixel = newPixel << 8;
        newPixel += red; newPixel = newPixel << 8;
        newPixel += green; newPixel = newPixel << 8;
        newPixel += blue;
 
        return newPixel;
 
    }
	public Bitmap apply(Bitmap bitmap) {
		int[] srcPixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(srcPixels, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());
		int[] dataOutput = this.filter(srcPixels, bitmap.getWidth(),
				bitmap.getHeight());
		Bitmap img = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		img.setPixels(dataOutput, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		return img;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		return "Processor [name=" + name + ", parameters=" + parameters + "]";
	}
}

/*
 * Darkens pixels outside a centred circle by an amount that grows with their distance past its
 * edge, and leaves the pixels inside untouched. filter sets roundRadius and pixelsFallOff before
 * scale reads them, so the radius from the JSON is replaced on every call.
 */
package com.talvetor.filters.processor;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class Spot extends Processor{
	
	
	private int roundRadius;
	private double pixelsFallOff;
	
	

	@Override
	protected void initParams() {
		try {
			JSONObject jsonObj = new JSONObject(getParameters());
			this.roundRadius = jsonObj.getInt("roundRadius");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private double scale(double distance){
        return 1.0 - Math.pow((distance - roundRadius) / pixelsFallOff, 2);
    }
	
	
    private int normalize(double v) {
        return v > 255 ? 255 : (v < 0 ? 0 : (int) v);
    }

	@Override
	public int[] filter(int[] src, int width, int height) {
		int[] pixels = new int[width * height];
		 final int w = width;
	     final int h = height;
	     // The radius is half the shorter side, so 400 x 300 gives 150.
	     if (w > h)
	            roundRadius = h / 2;
	        else
	            roundRadius = w / 2;
		 // The integer division happens before widening, so an odd width of 5 puts the centre at
		 // 2.0.
		 final double centerX = w / 2;
	        final double centerY = h / 2;
	        this.pixelsFallOff = 10.0;
	        for (int i = 0; i < h; i++) {
	            for (int j = 0; j < w; j++) {
	                double distance = Math.sqrt(
	                        Math.pow(centerX - j, 2) +
	                                Math.pow(centerY - i, 2));

	                int pos =  i * w + j;
	                double scaler;

	                // Pixels inside the radius keep the source pixel.
	                if (distance > roundRadius ) {
	                    // pixel is outside of the round area
	                	int R = (src[pos] >> 16) & 0xff;
		    			int G = (src[pos] >> 8) & 0xff;
		    			int B = src[pos] & 0xff;
	                    // scale gives 1 - ((distance - radius) / 10)^2, and after abs that value
	                    // is subtracted from each channel. At 20 past the edge this is |1 - 4| =
	                    // 3, and at 100 past it is 99.
	                    scaler = scale(distance);
	                    scaler = Math.abs(scaler);
	                    R = normalize(R - scaler);
		    			G = normalize(G - scaler);
		    			B = normalize(B - scaler);
	                    // Color.rgb makes these pixels opaque, while pixels inside the circle keep
	                    // their source alpha.
	                    pixels[pos] = Color.rgb(R, G, B);
	                } else {
	                    pixels[pos] = src[pos];
	                }
	            }
	        }
		return pixels;
	}

}

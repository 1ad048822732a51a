/*
 * Inverts RGB while leaving alpha as it was, one pixel at a time through filterRGB.
 */
package com.talvetor.filters.processor;

import org.json.JSONException;
import org.json.JSONObject;

public class InvertFilter extends PointFilter {

	public InvertFilter() {
        canFilterIndexColorModel = true;
    }

	@Override
	protected void initParams() {
		try {
			new JSONObject(getParameters());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public int filterRGB(int x, int y, int argb)
    {
        // Complementing the low 24 bits flips every channel, so 0x80102030 becomes 0x80EFDFCF.
        return (argb & 0xFF000000) | (~argb & 0x00FFFFFF);
    }
 
    public String toString() {
        return "Colors/Invert";
    }
}

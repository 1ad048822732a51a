/*
 * Supplies the Walden effect to the GPUImage processor: parameters are parsed as JSON only as a
 * check, and createFilter builds an IFWaldenFilter.
 */
package com.talvetor.filters.processor.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class IFWalden extends GPUImageProcessor {

	@Override
	protected void initParams() {
		try {
			new JSONObject(getParameters());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public GPUImageFilter createFilter() {
		return new IFWaldenFilter(context);
	}
}

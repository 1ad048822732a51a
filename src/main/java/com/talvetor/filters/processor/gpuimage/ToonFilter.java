/*
 * Wraps the stock GPUImage toon filter: parameters are parsed as JSON only as a check, and
 * createFilter returns a new toon filter each call.
 */
package com.talvetor.filters.processor.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class ToonFilter extends GPUImageProcessor {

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
		return new GPUImageToonFilter();
	}
}

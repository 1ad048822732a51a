/*
 * Builds a tone curve filter whose curve is read from a raw resource named in the JSON parameters.
 * initParams stores the "curvefile" name, which createFilter then depends on.
 */
package com.talvetor.filters.processor.gpuimage;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class ToneCurveFilter extends GPUImageProcessor {
	private String resname;
 
	private static final String TAG = "ToneCurveFilter";
	@Override
	protected void initParams() {
		try {
			JSONObject json = new JSONObject(getParameters());
			resname = json.getString("curvefile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public GPUImageFilter createFilter() {
		// getIdentifier returns 0 for an unknown name, and openRawResource then throws
		// Resources.NotFoundException.
		int raw=context.getResources().getIdentifier(resname, "raw", context.getPackageName());
		InputStream in = context.getResources().openRawResource(raw);
		
		GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
		filter.setFromCurveFileInputStream(in);
		
		return filter;
	}
}

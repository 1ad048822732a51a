/*
 * Loads each shipped GPU-backed template and checks which GPUImage filter class its processor
 * builds. With no OpenGL ES under Robolectric, applying the template must return the very bitmap
 * passed in. Last, it checks that the lookup maps those filters use resolve to the expected
 * drawable entry names.
 */
package com.talvetor.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.talvetor.filters.processor.gpuimage.GPUImageProcessor;
import com.talvetor.filters.processor.gpuimage.IFToasterFilter;
import com.talvetor.filters.processor.gpuimage.IFValenciaFilter;
import com.talvetor.filters.processor.gpuimage.IFWaldenFilter;
import com.talvetor.filters.processor.gpuimage.IFXprollFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;

@RunWith(RobolectricTestRunner.class)
public class GpuFiltersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eachGpuEffectBuildsItsGPUImageFilterWithItsMaps() {
		// A LinkedHashMap keeps insertion order, so the templates are checked in the order listed.
		Map<String, Class<?>> filters = new LinkedHashMap<String, Class<?>>();
		filters.put("toaster.json", IFToasterFilter.class);
		filters.put("valencia.json", IFValenciaFilter.class);
		filters.put("walden.json", IFWaldenFilter.class);
		filters.put("xpro2.json", IFXprollFilter.class);
		filters.put("tone_curve.json", GPUImageToneCurveFilter.class);
		filters.put("toon.json", GPUImageToonFilter.class);
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

		for (Map.Entry<String, Class<?>> effect : filters.entrySet()) {
			Filter filter = Filter.loadTemplate(app, effect.getKey());
			// Each of these templates is expected to hold one processor, and that processor must
			// be a GPUImageProcessor, or the cast fails.
			GPUImageProcessor processor = (GPUImageProcessor) filter.getProcessors().get(0);
			assertTrue(processor.isBitmapProcessing());
			// The class is compared exactly, so a subclass of the expected filter would fail.
			assertEquals(effect.getValue(), processor.createFilter().getClass());
			// No OpenGL ES here: GPUImage refuses, and the filter hands back the bitmap it was given.
			assertSame(bitmap, filter.apply(bitmap));
		}

		// The maps keep the ids that com.talvetor.filters.R gives them.
		int[] maps = { R.drawable.toaster_metal, R.drawable.toaster_soft_light, R.drawable.toaster_curves,
				R.drawable.toaster_overlay_map_warm, R.drawable.toaster_color_shift, R.drawable.valencia_map,
				R.drawable.valencia_gradient_map, R.drawable.walden_map, R.drawable.xpro_map, R.drawable.vignette_map };
		// Indexed in parallel with maps: names[i] is the entry expected for maps[i].
		String[] names = { "toaster_metal", "toaster_soft_light", "toaster_curves", "toaster_overlay_map_warm",
				"toaster_color_shift", "valencia_map", "valencia_gradient_map", "walden_map", "xpro_map", "vignette_map" };
		for (int i = 0; i < maps.length; i++) {
			assertEquals(names[i], app.getResources().getResourceEntryName(maps[i]));
		}
	}
}

/*
 * Runs the image filters on a 9x9 grey image with one bright centre pixel and checks exact output
 * colours worked out by hand. Each test either builds a single Processor from a JSON spec of a
 * name plus parameters, or loads a shipped Filter template. A Filter runs its processors in list
 * order, on int pixel arrays or on a Bitmap. The bitmap path must hand on a bitmap that a
 * processor changed in place.
 */
package com.talvetor.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvetor.filters.processor.Processor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * With 9x9 the centre is (4,4), array index 4 * 9 + 4 = 40, so the bright pixel has a full
	 * ring of grey neighbours and the corners lie well outside it.
	 */
	private static final int W = 9;
	private static final int H = 9;

	/** A 9x9 image: mid grey with one brighter pixel in the middle. */
	private static int[] image() {
		int[] pixels = new int[W * H];
		Arrays.fill(pixels, Color.rgb(100, 120, 140));
		// Only index 40 differs from the flat grey, so a pixel whose 3x3 neighbourhood misses the
		// centre should stay unchanged under a neighbourhood filter.
		pixels[4 * W + 4] = Color.rgb(200, 200, 200);
		return pixels;
	}

	private static int[] run(String name, String parameters) throws Exception {
		// The JSON is spliced together as text, so parameters must already be a JSON object
		// literal and the name must hold no quote. Every call filters a fresh image(), so no test
		// sees another test's output.
		Processor processor = Processor.fromJson("{\"name\": \"" + name + "\", \"parameters\": " + parameters + "}");
		return processor.filter(image(), W, H);
	}

	private static Filter load(String file) {
		return Filter.loadTemplate(RuntimeEnvironment.getApplication(), file);
	}

	@Test
	public void everyShippedEffectLoadsAndAPixelEffectChangesTheBitmap() {
		List<String> names = new ArrayList<String>();
		// Every shipped template must hold exactly one processor, and its identifier must equal
		// its file name without the .json suffix that load() passes.
		for (Filter filter : Filter.listFilters(app)) {
			names.add(filter.getFilename());
			assertEquals(filter.getFilename(), filter.getIdentifier());
			assertEquals(1, filter.getProcessors().size());
		}
		// The 16 expected names are in alphabetical order, so the listing has to come back in that
		// order.
		assertEquals(Arrays.asList("intensity_map", "invert_effect", "invert_filter", "legacy", "none", "sepia",
				"sharpen_effect", "sharpness", "spot", "tint", "toaster", "tone_curve", "toon", "valencia", "walden",
				"xpro2"), names);
		assertEquals(names, Filter.list(app));

		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(image(), 0, W, 0, 0, W, H);
		Bitmap inverted = load("invert_effect.json").apply(bitmap);
		// Inversion is 255 minus each channel: grey (100,120,140) becomes (155,135,115), and the
		// centre 200 becomes 55.
		assertEquals(Color.rgb(155, 135, 115), inverted.getPixel(0, 0));
		assertEquals(Color.rgb(55, 55, 55), inverted.getPixel(4, 4));
	}

	@Test
	public void invertsKeepAlphaOrMakeOpaque() throws Exception {
		// invertFilter keeps the input alpha of 0x80, while invertEffect forces alpha to 0xFF. In
		// both, the colour bytes 0x10, 0x20, 0x30 become 0xEF, 0xDF, 0xCF.
		Processor filter = Processor.fromJson("{\"name\": \"invertFilter\", \"parameters\": {}}");
		assertArrayEquals(new int[] { 0x80EFDFCF }, filter.filter(new int[] { 0x80102030 }, 1, 1));
		Processor effect = Processor.fromJson("{\"name\": \"invertEffect\", \"parameters\": {}}");
		assertArrayEquals(new int[] { 0xFFEFDFCF }, effect.filter(new int[] { 0x80102030 }, 1, 1));
	}

	@Test
	public void sepiaGreysThenAddsDepthTimesEachFactor() throws Exception {
		// The grey weights give (int) (30 + 70.8 + 15.4) = 116. Adding depth 20 times each factor
		// (2, 1, 0) gives (156, 136, 116).
		int grey = (int) (0.3 * 100 + 0.59 * 120 + 0.11 * 140);
		int[] out = run("sepiaToningEffect", "{\"depth\": 20, \"red\": 2.0, \"green\": 1.0, \"blue\": 0.0}");
		assertEquals(Color.rgb(grey + 40, grey + 20, grey), out[0]);
		// The white centre has grey 200, so it becomes (200 + 40, 200 + 20, 200) = (240, 220,
		// 200).
		assertEquals(Color.rgb(240, 220, 200), out[4 * W + 4]);
	}

	@Test
	public void sharpeningKeepsFlatAreasAndRaisesEdges() throws Exception {
		// sharpenEffect with default parameters and sharpness with amount 11 and alpha 1 must give
		// the same pixels. Out[0] is a corner, and (2,2) has a 3x3 neighbourhood that does not
		// reach the centre, so both stay grey.
		for (String[] sharpen : new String[][] { { "sharpenEffect", "{}" }, { "sharpness", "{\"amount\": 11, \"alpha\": 1}" } }) {
			int[] out = run(sharpen[0], sharpen[1]);
			assertEquals(Color.rgb(100, 120, 140), out[0]);
			assertEquals(Color.rgb(100, 120, 140), out[2 * W + 2]);
			// (11 * 200 - 8 * grey) / 3, clamped to 255.
			assertEquals(Color.rgb(255, 255, 255), out[4 * W + 4]);
			// Beside the bright pixel: (11 * 100 - 2 * 200 - 6 * 100) / 3 = 33.
			assertEquals(33, Color.red(out[4 * W + 3]));
		}
	}

	@Test
	public void tintTurnsHuesAndKeepsGreys() throws Exception {
		int[] grey = new int[] { Color.rgb(90, 90, 90) };
		Processor tint = Processor.fromJson("{\"name\": \"tintEffect\", \"parameters\": {\"degree\": 180}}");
		// A grey has no hue to turn, so a 180 degree tint leaves it as it was. Pure red turned
		// half way round the hue circle gains green over red.
		assertArrayEquals(grey, tint.filter(grey, 1, 1));
		int red = tint.filter(new int[] { Color.rgb(200, 0, 0) }, 1, 1)[0];
		assertTrue(Color.red(red) < Color.green(red));
	}

	@Test
	public void spotKeepsTheCircleAndDarkensOutsideIt() throws Exception {
		int[] out = run("spot", "{\"roundRadius\": 100}");
		assertEquals(Color.rgb(200, 200, 200), out[4 * W + 4]);
		// (1,4) lies 3 px left of the centre, inside the radius, so it keeps its colour.
		assertEquals(Color.rgb(100, 120, 140), out[4 * W + 1]);
		// A corner lies 5.66 px from the centre, 1.66 px past the radius of 4.
		int corner = out[0];
		// Outside the circle the colour is darkened, while alpha stays fully opaque.
		assertTrue(Color.red(corner) < 100 && Color.alpha(corner) == 255);
	}

	@Test
	public void intensityMapMapsEachChannelThroughItsTable() throws Exception {
		StringBuilder r = new StringBuilder();
		// Each of the three 256-entry tables maps i to 255 - i, so the map acts as an inversion
		// and the corner must match invertEffect's (155,135,115).
		for (int i = 0; i < 256; i++) {
			r.append(i == 0 ? "" : ",").append(255 - i);
		}
		int[] out = run("intensityMap", "{\"histMap\": {\"r\": [" + r + "], \"g\": [" + r + "], \"b\": [" + r + "]}}");
		assertEquals(Color.rgb(155, 135, 115), out[0]);
	}

	@Test
	public void noneAndLegacyKeepTheImageAndAChainRunsInOrder() throws Exception {
		assertArrayEquals(image(), run("none", "{}"));
		assertArrayEquals(image(), run("legacyProcessor", "{}"));

		// The chain inverts first and then tones. The inverted corner (155,135,115) has grey (int)
		// (46.5 + 79.65 + 12.65) = 138, and depth 10 with red factor 1 gives (148, 138, 138). The
		// reverse order would give a different colour.
		String chain = "{\"identifier\": \"chain\", \"minVersion\": \"1\", \"processors\": ["
				+ "{\"name\": \"invertEffect\", \"parameters\": {}},"
				+ "{\"name\": \"sepiaToningEffect\", \"parameters\": {\"depth\": 10, \"red\": 1, \"green\": 0, \"blue\": 0}}]}";
		int[] out = Filter.fromJson(app, chain, "chain.json").apply(image(), W, H);
		int grey = (int) (0.3 * 155 + 0.59 * 135 + 0.11 * 115);
		assertEquals(Color.rgb(grey + 10, grey, grey), out[0]);
	}

	@Test
	public void aBitmapChainKeepsTheBitmapThatAProcessorChangedInPlace() {
		Filter filter = load("invert_effect.json");
		// getProcessors() is changed directly here, so the appended processor runs after the
		// template's inversion.
		filter.getProcessors().add(new Processor() {
			@Override
			public boolean isBitmapProcessing() {
				return true;
			}

			@Override
			protected void initParams() {
			}

			@Override
			public int[] filter(int[] src, int width, int height) {
				return src;
			}

			@Override
			public Bitmap apply(Bitmap bitmap) {
				// Marks the passed bitmap in place, so the result shows both this red pixel and
				// the earlier inversion at the centre (55,55,55) only if the chain keeps that
				// same, unrecycled bitmap.
				bitmap.setPixel(0, 0, Color.RED);
				return bitmap;
			}
		});
		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(image(), 0, W, 0, 0, W, H);

		Bitmap result = filter.apply(bitmap);

		assertFalse(result.isRecycled());
		assertEquals(Color.RED, result.getPixel(0, 0));
		assertEquals(Color.rgb(55, 55, 55), result.getPixel(4, 4));
	}

	@Test
	public void aFileWithoutIdentifierOrWithAnUnknownProcessor() {
		// A spec with no identifier still loads, with a null identifier.
		Filter noId = Filter.fromJson(app, "{\"minVersion\": \"1\", \"processors\": [{\"name\": \"none\", \"parameters\": {}}]}", "x.json");
		assertNull(noId.getIdentifier());

		// An unknown processor name is dropped rather than failing the load, so only invertEffect
		// is left, at index 0.
		Filter unknown = Filter.fromJson(app, "{\"identifier\": \"u\", \"minVersion\": \"1\", \"processors\": ["
				+ "{\"name\": \"noSuchEffect\", \"parameters\": {}}, {\"name\": \"invertEffect\", \"parameters\": {}}]}", "u.json");
		assertEquals("u", unknown.getIdentifier());
		assertEquals(1, unknown.getProcessors().size());
		assertEquals("invertEffect", unknown.getProcessors().get(0).getName());
	}
}

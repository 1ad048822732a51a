/*
 * Loads image filters described by JSON asset files and runs them over images. A Filter holds an
 * ordered list of processors built by Processor.fromJson, each given the Context passed to
 * fromJson. apply runs the processors in list order, either bitmap to bitmap when any processor
 * reports bitmap processing, or over one int pixel array otherwise. list and listFilters scan an
 * asset folder for .json files, and loadTemplate reads one file's text and hands it to fromJson.
 * Errors are logged or printed and swallowed, so callers get partial results instead of
 * exceptions.
 */
package com.talvetor.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.talvetor.filters.processor.Processor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filter {

	private static final String TAG = "Filter";

	private String identifier;
	private String minVersion;
	private String filename;

	/**
	 * Set only by fromJson, which also hands it to every processor it builds.
	 */
	private Context context;

	private List<Processor> processors = new ArrayList<Processor>();

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public List<Processor> getProcessors() {
		return processors;
	}

	public void setProcessors(List<Processor> processors) {
		this.processors = processors;
	}

	public Bitmap apply(Bitmap bitmap) {
		try {
			// A single bitmap-processing processor switches the whole chain to bitmap mode, so
			// every processor, including the others, is then called through apply(Bitmap).
			boolean bitmapProcessing = false;
			for (Processor processor : processors) {
				if (processor.isBitmapProcessing()) {
					bitmapProcessing = true;
					break;
				}
			}

			if (bitmapProcessing) {
				Bitmap returnBitmap = bitmap;
				Bitmap temp = null;
				for (Processor processor : processors) {
					// temp only ever holds a bitmap produced inside the chain, never the caller's
					// input, so the input is not recycled here. With input A, if the first
					// processor returns B and the second returns C, B is recycled once C exists;
					// if the second returns B again, nothing is recycled.
					if (returnBitmap != bitmap) {
						temp = returnBitmap;
					}

					try {
						returnBitmap = processor.apply(returnBitmap);
					} catch (Exception e) {
						e.printStackTrace();
						// the previous bitmap is still in use, so keep it
						continue;
					}

					// The previous intermediate is recycled only after the next processor has
					// produced a result, and only when that result is another bitmap.
					if (temp != null && temp != returnBitmap) {
						try {
							temp.recycle();
							temp = null;
						} catch (Exception e) {
							// ignore
						}
					}
				}

				// This is the input itself when every processor returned it or threw.
				bitmap = returnBitmap;
			} else {
				// Pixel mode leaves the input untouched and writes into a new ARGB_8888 bitmap of
				// the same size.
				Bitmap returnBitmap = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);

				// One int per pixel in row order with a stride of the width; a 1000 by 800 image
				// needs 800,000 entries.
				int pixels[] = new int[bitmap.getWidth() * bitmap.getHeight()];
				bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
						bitmap.getWidth(), bitmap.getHeight());

				for (Processor processor : processors) {
					try {
						// Each processor gets the previous one's output; one that throws is
						// skipped and the array from before it carries on.
						pixels = processor.filter(pixels, bitmap.getWidth(),
								bitmap.getHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				returnBitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0,
						bitmap.getWidth(), bitmap.getHeight());

				bitmap = returnBitmap;
			}

		} catch (Throwable e) {

		}

		// If anything throws before a branch finishes, errors such as OutOfMemoryError included,
		// bitmap still refers to the input and that is returned.
		return bitmap;
	}

	/**
	 * Runs the same chain on a raw array; w and h must match the array's layout, and a processor
	 * that throws is skipped.
	 */
	public int[] apply(int pixels[], int w, int h) {
		for (Processor processor : processors) {
			try {
				pixels = processor.filter(pixels, w, h);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pixels;
	}

	/**
	 * A processor entry that fails to parse is logged and skipped so the rest still load. If the
	 * top level fails, the filter comes back without filename, identifier or minVersion, keeping
	 * any processors added before the failure.
	 */
	public static Filter fromJson(Context context, String json, String filename) {
		Filter filter = new Filter();
		filter.context = context;

		try {
			JSONObject jsonObj = new JSONObject(json);
			String identifier = jsonObj.getString("identifier");
			String minVersion = jsonObj.getString("minVersion");

			JSONArray processors = jsonObj.getJSONArray("processors");
			for (int i = 0; i < processors.length(); i++) {
				try {
					Processor processor = Processor.fromJson(processors.get(i)
							.toString());
					processor.setContext(context);
					filter.processors.add(processor);
				} catch (Exception e) {
					Log.w(TAG, "Processor.fromJson " + filename, e);
				}
			}

			filter.setFilename(filename);
			filter.setIdentifier(identifier);
			filter.setMinVersion(minVersion);
		} catch (Exception e) {
			Log.w(TAG, "fromJson " + filename, e);
			e.printStackTrace();
		}
		return filter;
	}

	/**
	 * Returns base names only, so sepia.json gives sepia; files not ending in .json are ignored.
	 */
	public static List<String> list(Context context) {
		List<String> list = new ArrayList<String>();
		try {
			String[] effects = context.getAssets().list("effects");
			for (String filename : effects) {
				if (filename.endsWith(".json")) {
					list.add(filename.substring(0, filename.lastIndexOf(".")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Filter> listFilters(Context context) {
		List<Filter> list = new ArrayList<Filter>();
		try {
			String[] effects = context.getAssets().list("effects");
			for (String filename : effects) {
				if (filename.endsWith(".json")) {
					Filter filter = loadTemplate(context, filename);
					// Replaces the filename fromJson stored, which still had its extension, with
					// the base name.
					filter.setFilename(filename.substring(0,
							filename.lastIndexOf(".")));
					list.add(filter);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Filter> listFilters(Context context, String prefix) {
		List<Filter> list = new ArrayList<Filter>();
		try {
			// prefix names the asset folder used both for listing and, through loadTemplate, for
			// opening each file.
			String[] effects = context.getAssets().list(prefix);
			for (String filename : effects) {
				if (filename.endsWith(".json")) {
					Filter filter = loadTemplate(context, prefix, filename);
					filter.setFilename(filename.substring(0,
							filename.lastIndexOf(".")));
					list.add(filter);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static Filter loadTemplate(Context context, String filename) {
		return loadTemplate(context, "effects", filename);
	}

	/**
	 * readLine drops line breaks, which JSON accepts between tokens. If reading fails, whatever
	 * text was collected is still parsed, and fromJson logs the failure.
	 */
	private static Filter loadTemplate(Context context, String folder, String filename) {
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		StringBuilder sb = new StringBuilder();
		try {
			inputStream = context.getAssets().open(folder + "/" + filename);
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			Log.w(TAG, "loadTemplate " + filename, e);
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the asset stream it wraps.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fromJson(context, sb.toString(), filename);
	}

	@Override
	public String toString() {
		return "Filter [identifier=" + identifier + ", minVersion="
				+ minVersion + ", processors=" + processors + "]";
	}

}

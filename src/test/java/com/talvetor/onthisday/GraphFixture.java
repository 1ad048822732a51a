package com.talvetor.onthisday;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.facebook.AccessToken;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Test helper: writes a Graph data file for the Graph stand-in, resets the app's singletons
 * between tests and runs the main looper while the app works.
 */
public class GraphFixture {

	public static final String ME = "100";

	private final JSONObject data = new JSONObject();
	private final JSONArray photos = new JSONArray();
	private final JSONObject users = new JSONObject();

	public GraphFixture() throws Exception {
		reset();
		data.put("me", new JSONObject().put("id", ME).put("name", "Ann Lee"));
		data.put("users", users);
		data.put("photos", photos);
		user(ME, "Ann Lee");
	}

	/** A clean start: no token, no singletons left from another test, mounted storage. */
	public static void reset() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		clear(Class.forName("com.talvetor.onthisday.service.OnThisDayManager"), "instance");
		clear(Class.forName("com.talvetor.bestof.service.BestOfManager"), "instance");
		clear(Picasso.class, "singleton");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void clear(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	public static String image(String name) {
		return "file://" + new File("example/" + name + ".png").getAbsolutePath();
	}

	/** A date this many years before today, at the given local time. */
	public static Calendar yearsAgo(int years, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -years);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public GraphFixture user(String id, String name) throws Exception {
		users.put(id, new JSONObject().put("name", name).put("picture", image("bob")));
		return this;
	}

	/** A photo the user is in (tagged) and/or uploaded. */
	public JSONObject photo(String id, String caption, Calendar created, boolean tagged, boolean uploaded)
			throws Exception {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		JSONObject photo = new JSONObject().put("id", id).put("source", image("cake"))
				.put("created_time", fmt.format(created.getTime())).put("tagged", tagged).put("uploaded", uploaded)
				.put("likes", new JSONArray()).put("comments", new JSONArray());
		if (caption != null) {
			photo.put("name", caption);
		}
		photos.put(photo);
		return photo;
	}

	public static void like(JSONObject photo, String... userIds) throws Exception {
		for (String id : userIds) {
			photo.getJSONArray("likes").put(id);
		}
	}

	public static void comment(JSONObject photo, String... userIds) throws Exception {
		for (String id : userIds) {
			photo.getJSONArray("comments").put(new JSONObject().put("from", id).put("message", "nice"));
		}
	}

	/** Writes the data file and points the Graph stand-in at it. */
	public void serve() throws Exception {
		File file = File.createTempFile("graph", ".json");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write(data.toString());
		writer.close();
		System.setProperty("graph.data", file.getAbsolutePath());
	}

	public static void run(int millis) throws InterruptedException {
		for (int t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper until the condition holds, for at most the given time. */
	public static <T> T runUntil(Callable<T> condition, int millis) throws Exception {
		for (int t = 0; t < millis; t += 100) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			run(100);
		}
		throw new AssertionError("nothing came within " + millis + " ms");
	}
}

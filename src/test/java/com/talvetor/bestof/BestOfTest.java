/*
 * Robolectric tests that run the Best Of features against GraphFixture's fake Graph data. Each
 * test builds photos with likes and comments, has the fixture serve them, and then either starts
 * BestOfActivity or calls a manager method through collect. The tests check scores, ranking,
 * paging, month bounds, empty periods, how fresh a saved collage must be, and saving to a file.
 * BestOfManager.getInstance may return a shared instance, and saved files sit on external storage,
 * so a test may see state left by another.
 */
package com.talvetor.bestof;

import static com.talvetor.onthisday.GraphFixture.comment;
import static com.talvetor.onthisday.GraphFixture.like;
import static com.talvetor.onthisday.GraphFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.talvetor.bestof.model.BestOf;
import com.talvetor.bestof.model.Data;
import com.talvetor.bestof.model.Entry;
import com.talvetor.bestof.service.BestOfManager;
import com.talvetor.onthisday.R;
import com.talvetor.onthisday.GraphFixture;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BestOfTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The current year is also the activity's default year, so the tests that pass it and the
	 * saved path agree.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);
	private GraphFixture graph;

	@Before
	public void setUp() throws Exception {
		graph = new GraphFixture();
	}

	private static Calendar date(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month, day, hour, minute);
	}

	/**
	 * setup() runs through onCreate at once, so the choice between cached and collected is made
	 * before this returns.
	 */
	private ActivityController<BestOfActivity> start(String entry, int year) {
		return Robolectric.buildActivity(BestOfActivity.class,
				new Intent(app, BestOfActivity.class).putExtra("entry", entry).putExtra("year", year)).setup();
	}

	/**
	 * This is the path for a whole-year collage, which has no month folder, and the file is named
	 * after the entry.
	 */
	private File saved(String entry) {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.talvetor.onthisday/" + year + "/" + entry + ".png");
	}

	/**
	 * Writing each item as "id=score" lets one assertion check both the order and the scores.
	 */
	private static List<String> scores(List<Data> list) {
		List<String> scores = new ArrayList<String>();
		for (Data data : list) {
			scores.add(data.getId() + "=" + data.getScore());
		}
		return scores;
	}

	/** Runs a manager method for the period and returns what it hands the listener. */
	private List<Data> collect(String method, int year, int month) throws Exception {
		graph.serve();
		BestOfManager manager = BestOfManager.getInstance(app);
		final AtomicReference<List<Data>> result = new AtomicReference<List<Data>>();
		// This listener takes the place of any one set earlier, and the result may be set from
		// another thread, hence the AtomicReference.
		manager.setDataCollectionListener(list -> result.set(list));
		manager.me();
		// The test waits up to 5 s for fbid to appear in the bestOf preferences before asking for
		// data.
		runUntil(() -> app.getSharedPreferences("bestOf", Context.MODE_PRIVATE).getString("fbid", null), 5000);
		Entry entry = new Entry();
		BestOfManager.class.getMethod(method, BestOf.class).invoke(manager, new BestOf(entry, year, month));
		// Waits up to 30 s, returning the first list handed to the listener.
		return runUntil(() -> result.get(), 30000);
	}

	@Test
	public void topPhotosOfMeMakeACollageThatIsSavedAndShownAgainWithinTheHour() throws Exception {
		JSONObject three = graph.photo("three", "Cake", date(year, 0, 15, 12, 0), true, false);
		// Two likes and one comment give three a score of 3, and five likes give five a score of
		// 5, so here a like and a comment each count 1.
		like(three, "200", "300");
		comment(three, "200");
		JSONObject five = graph.photo("five", "Beach", date(year, 1, 15, 12, 0), true, true);
		like(five, "200", "300", "400", "500", "600");
		// The photo with no likes, the uploadedOnly photo and last year's photo must all be
		// missing from the result.
		graph.photo("none", "Park", date(year, 2, 15, 12, 0), true, false);
		like(graph.photo("uploadedOnly", "Hill", date(year, 2, 15, 12, 0), false, true), "200");
		like(graph.photo("lastYear", "Snow", date(year - 1, 11, 15, 12, 0), true, false), "200");
		graph.serve();

		ActivityController<BestOfActivity> first = start("topPhotoOfMe", year);
		// The saved file only exists once the view has passed its picture to saveInternal.
		runUntil(() -> saved("topPhotoOfMe").exists(), 30000);

		BestOfView view = (BestOfView) first.get().findViewById(R.id.bestOfView);
		assertEquals(Arrays.asList("five=5", "three=3"), scores(view.getBestOfs()));
		assertEquals("Top photos of me", view.getTitle());
		// Lets pending work run before the latest toast is checked.
		GraphFixture.run(500);
		assertEquals(app.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
		first.destroy();

		// This property points the fixture at a path that does not exist, so the second start can
		// only show the collage saved by the first.
		System.setProperty("graph.data", "/nonexistent");
		ActivityController<BestOfActivity> again = start("topPhotoOfMe", year);
		BestOfView shown = (BestOfView) again.get().findViewById(R.id.bestOfView);
		assertNotNull(shown.getDefaultBitmap());
		// An empty list shows that no collection ran on the cached path.
		assertTrue(shown.getBestOfs().isEmpty());
		again.destroy();
	}

	@Test
	public void bestFriendsAreScoredOverEveryPageOfLikesAndComments() throws Exception {
		JSONObject liked = graph.photo("liked", "Party", date(year, 3, 1, 12, 0), false, true);
		// With a like worth 3 and a comment 5, u1 scores 3 + 27 × 5 = 138, u29 scores 3 + 5 = 8
		// and the other likers score 3. Of the thirty users, the top ten are returned.
		for (int i = 0; i < 30; i++) {
			graph.user("u" + i, "User " + i);
			like(liked, "u" + i);
		}
		// The user's own likes and comments must never make them a friend.
		like(liked, GraphFixture.ME);
		JSONObject talked = graph.photo("talked", "Talk", date(year, 4, 1, 12, 0), false, true);
		for (int i = 0; i < 27; i++) {
			comment(talked, "u1");
		}
		comment(talked, "u29");
		comment(talked, GraphFixture.ME);
		// Likes on this photo must not count. If they did, u2 would score 9 and push u29 out of
		// second place.
		like(graph.photo("tagged", "Not mine", date(year, 4, 1, 12, 0), true, false), "u2", "u2");

		List<Data> friends = collect("bestFriend", year, -1);

		assertEquals(10, friends.size());
		assertEquals(Arrays.asList("u1=138", "u29=8"), scores(friends).subList(0, 2));
		assertEquals(3, friends.get(9).getScore());
		for (Data friend : friends) {
			assertFalse(friend.getId().equals(GraphFixture.ME));
			assertEquals(GraphFixture.image("bob"), friend.getPhotoUrl());
		}
		// The later pages of likes and comments carry their own cursor, not the photo query.
		List<String> followUps = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GraphRequest")) {
			if (item.msg.startsWith("GET liked/likes") || item.msg.startsWith("GET talked/comments")) {
				followUps.add(item.msg.substring(0, item.msg.indexOf(" -> ")));
			}
		}
		// Thirty likes and twenty-nine comments each run past a first page of 25, so each list
		// needs exactly one follow-up request.
		assertEquals(Arrays.asList("GET talked/comments Bundle[{after=25}]", "GET liked/likes Bundle[{after=25}]"),
				followUps);
	}

	@Test
	public void aMonthHoldsItsOwnPhotosOverEveryPage() throws Exception {
		// December rolls over into January of the next year.
		for (int i = 0; i < 101; i++) {
			// 101 photos fall in one December day; with firstMinute and lastMinute that makes 103
			// expected.
			like(graph.photo("dec" + i, "", date(year - 1, 11, 10, 12, i % 60), false, true), "200");
		}
		// Two likes each put the first and last minutes of the month at the top, which shows both
		// bounds are inclusive.
		like(graph.photo("firstMinute", "", date(year - 1, 11, 1, 0, 0), false, true), "200", "300");
		like(graph.photo("lastMinute", "", date(year - 1, 11, 31, 23, 59), false, true), "200", "300");
		// New Year's midnight and the last minute of November lie just outside the month and must
		// be left out.
		like(graph.photo("january", "", date(year, 0, 1, 0, 0), false, true), "200");
		like(graph.photo("november", "", date(year - 1, 10, 30, 23, 59), false, true), "200");

		List<String> ids = new ArrayList<String>();
		for (Data data : collect("topMyPhoto", year - 1, 11)) {
			ids.add(data.getId());
		}

		assertEquals(103, ids.size());
		assertTrue(ids.subList(0, 2).containsAll(Arrays.asList("firstMinute", "lastMinute")));
		assertFalse(ids.contains("january"));
		assertFalse(ids.contains("november"));
	}

	@Test
	public void aPeriodWithNoPhotosBreaksNothing() throws Exception {
		// A period with no photos must yield an empty list, not null and not a timeout.
		assertTrue(collect("topPhotoOfMe", year - 5, 3).isEmpty());

		ActivityController<BestOfActivity> controller = start("topMyPhoto", year - 5);
		GraphFixture.run(3000);
		// With nothing collected, the activity neither finishes nor writes a collage.
		assertFalse(controller.get().isFinishing());
		assertFalse(saved("topMyPhoto").exists());
		controller.destroy();
	}

	@Test
	public void aSavedCollageCountsOnlyWithinTheHourAndForItsPeriod() throws Exception {
		BestOfManager manager = BestOfManager.getInstance(app);
		Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
		String path = manager.bitmapToFile("2020", "4", "bestFriend.png", bitmap);

		assertTrue(manager.hasPreviousBitmap("2020", "4", "bestFriend.png"));
		assertNotNull(manager.getPreviousBitmap("2020", "4", "bestFriend.png"));
		// A whole-year lookup (null month) must not find a collage saved for month 4.
		assertFalse(manager.hasPreviousBitmap("2020", null, "bestFriend.png"));
		// Sixty-one minutes back puts the file just past the hour, so it no longer counts.
		assertTrue(new File(path).setLastModified(System.currentTimeMillis() - 61 * 60 * 1000));
		assertFalse(manager.hasPreviousBitmap("2020", "4", "bestFriend.png"));
	}

	@Test
	public void saveToFileWritesAPngUnderPicturesBestof() throws Exception {
		// Five years back has no data, so saveToFile works on a view that has never been given a
		// collage.
		BestOfView view = (BestOfView) start("bestFriend", year - 5).get().findViewById(R.id.bestOfView);

		File file = new File(view.saveToFile());

		assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/bestof"), file.getParentFile());
		assertTrue(file.getName().endsWith(".png"));
		FileInputStream in = new FileInputStream(file);
		byte[] signature = new byte[4];
		in.read(signature);
		in.close();
		// Bytes 1 to 3 of the PNG signature are the ASCII letters PNG.
		assertEquals("PNG", new String(signature, 1, 3, "US-ASCII"));
	}
}

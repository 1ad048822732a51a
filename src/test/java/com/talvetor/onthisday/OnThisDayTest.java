/*
 * Runs the launch path from HomeActivity to OnThisDayActivity against fixture photos. It checks
 * which photos are picked for today's date, how they are sorted and grouped into year sections,
 * and how the list rows render. It also covers tap handling, the stored profile, paging through
 * many photos and how section headers are built.
 */
package com.talvetor.onthisday;

import static com.talvetor.onthisday.GraphFixture.runUntil;
import static com.talvetor.onthisday.GraphFixture.yearsAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.onthisday.model.Data;
import com.talvetor.onthisday.model.Item;
import com.talvetor.onthisday.service.OnThisDayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnThisDayTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new fixture per test, so each test's photos and reset singletons are its own.
	 */
	private GraphFixture graph;

	@Before
	public void setUp() throws Exception {
		graph = new GraphFixture();
	}

	/** Starts the app as a user does and returns the list that HomeActivity hands over. */
	private ArrayList<Item> launch() throws Exception {
		// Serves the data, launches HomeActivity and waits up to 30 s for it to start
		// OnThisDayActivity. It returns the items extra carried by that intent.
		graph.serve();
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent next = runUntil(() -> shadowOf(app).getNextStartedActivity(), 30000);
		assertEquals(OnThisDayActivity.class.getName(), next.getComponent().getClassName());
		return next.getParcelableArrayListExtra("items");
	}

	private static String text(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row for each call.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void homeSignsInAndListsTodaysPhotosByYearNewestFirst() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		graph.photo("2a", "Birthday cake", yearsAgo(2, 18, 30), true, false);
		graph.photo("3a", "Beach day", yearsAgo(3, 10, 15), false, true);
		graph.photo("3b", null, yearsAgo(3, 16, 40), true, false);
		Calendar otherDay = yearsAgo(2, 12, 0);
		otherDay.add(Calendar.DAY_OF_MONTH, -1);
		// This photo lies one day earlier and must be left out. 3b has no caption.
		graph.photo("other", "Another day", otherDay, true, true);

		ArrayList<Item> items = launch();

		List<String> rows = new ArrayList<String>();
		for (Item item : items) {
			rows.add(item.type == Item.SECTION ? "section " + item.text : item.data.getId());
		}
		// Years run newest first, and so do times within a year: 3b at 16:40 comes before 3a at
		// 10:15.
		assertEquals(Arrays.asList("section " + (year - 2), "2a", "section " + (year - 3), "3b", "3a"), rows);
		// Index 2 is the second section header, and sectionPosition counts headers from 0, so it
		// is 1.
		assertEquals(1, items.get(2).sectionPosition);
		assertNotNull("the daily alarm is set", shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm());

		ListView list = (ListView) Robolectric.buildActivity(OnThisDayActivity.class,
				new Intent(app, OnThisDayActivity.class).putExtra("items", items)).setup().get().findViewById(R.id.list);
		// A header shows the age in years rather than the year itself.
		assertEquals("2 years ago", text(list, 0, R.id.section));
		assertEquals("3 years ago", text(list, 2, R.id.section));
		assertEquals("Birthday cake", text(list, 1, R.id.caption));
		// A photo with no caption shows an empty string.
		assertEquals("", text(list, 3, R.id.caption));
		// The time is converted from UTC and formatted with the default locale.
		assertEquals(new SimpleDateFormat("E hh:mma").format(Utils.fromUTC(items.get(1).data.getCreated())),
				text(list, 1, R.id.timeView));
		SimpleAdapter adapter = (SimpleAdapter) list.getAdapter();
		// Section header rows use a pinned view type, and photo rows do not.
		assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(0)));
		assertFalse(adapter.isItemViewTypePinned(adapter.getItemViewType(1)));
	}

	@Test
	public void aTapOnAPhotoOpensTheFacebookAppOrElseTheBrowser() throws Exception {
		Data data = new Data("42", "cap", GraphFixture.image("cake"), "2020", new Date());
		ArrayList<Item> items = new ArrayList<Item>(Arrays.asList(new Item(Item.SECTION, "2020"), new Item(Item.ITEM, data)));
		OnThisDayActivity activity = Robolectric.buildActivity(OnThisDayActivity.class,
				new Intent(app, OnThisDayActivity.class).putExtra("items", items)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		View row = list.getAdapter().getView(1, null, list);

		row.findViewById(R.id.imageView1).performClick();
		// Before the package is installed, the tap opens the photo's web page. After
		// installPackage, the same tap opens the app's photo URI with id 42.
		assertEquals("https://www.facebook.com/42", shadowOf(activity).getNextStartedActivity().getDataString());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebook);
		row.findViewById(R.id.imageView1).performClick();
		assertEquals("fb://photo/42", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void noPhotoOfThisDayOpensAnEmptyList() throws Exception {
		Calendar otherDay = yearsAgo(1, 12, 0);
		// Two days after today one year back is outside today's date, so the list is empty.
		otherDay.add(Calendar.DAY_OF_MONTH, 2);
		graph.photo("other", "Another day", otherDay, true, true);

		ArrayList<Item> items = launch();

		assertTrue(items.isEmpty());
		ListView list = (ListView) Robolectric.buildActivity(OnThisDayActivity.class,
				new Intent(app, OnThisDayActivity.class).putExtra("items", items)).setup().get().findViewById(R.id.list);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void meStoresTheUsersIdAndName() throws Exception {
		graph.serve();
		// me() stores its result later, so fbid is polled for up to 5 s before the name is read.
		OnThisDayManager.getInstance(app).me();
		SharedPreferences prefs = app.getSharedPreferences("onthisday", Context.MODE_PRIVATE);
		assertEquals(GraphFixture.ME, runUntil(() -> prefs.getString("fbid", null), 5000));
		assertEquals("Ann Lee", prefs.getString("name", null));
	}

	@Test
	public void pagingReachesEveryPhotoOfTheDayWithinItsWindow() throws Exception {
		// This adds 60 photos dated four years back, 30 tagged at 12:00 to 12:29 and 30 uploaded
		// at 13:00 to 13:29, all of which must be reached.
		for (int i = 0; i < 30; i++) {
			graph.photo("tagged" + i, "t" + i, yearsAgo(4, 12, i), true, false);
			graph.photo("uploaded" + i, "u" + i, yearsAgo(4, 13, i), false, true);
		}
		// The window is today's date from 00:00 local time up to 00:00 the next day.
		graph.photo("midnight", "first minute", yearsAgo(5, 0, 0), true, false);
		// Midnight of the next day lies outside the window, while 23:59:59 lies inside. The photo
		// dated eleven years back must not appear.
		Calendar nextDay = yearsAgo(5, 0, 0);
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		graph.photo("nextDay", "too late", nextDay, true, false);
		Calendar lastSecond = (Calendar) nextDay.clone();
		lastSecond.add(Calendar.SECOND, -1);
		graph.photo("lastSecond", "last second", lastSecond, true, false);
		graph.photo("elevenYears", "too old", yearsAgo(11, 12, 0), true, false);

		ArrayList<Item> items = launch();

		List<String> ids = new ArrayList<String>();
		for (Item item : items) {
			if (item.type == Item.ITEM) {
				ids.add(item.data.getId());
			}
		}
		// 60 photos plus midnight and lastSecond make 62. The five-years-back photos come last,
		// newest first: lastSecond at 60, midnight at 61. With two year headers, that gives 64
		// items.
		assertEquals(62, ids.size());
		assertTrue(ids.containsAll(Arrays.asList("tagged0", "tagged29", "uploaded0", "uploaded29", "midnight", "lastSecond")));
		assertEquals("lastSecond", ids.get(60));
		assertEquals("midnight", ids.get(61));
		assertEquals(64, items.size());
	}

	@Test
	public void headersFollowEachChangeOfSection() throws Exception {
		// get() without setup skips the lifecycle, so updated is called directly on a bare
		// activity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
		Date d = new Date();
		// The three photos arrive unsorted, with 2020 split around 2019. They must come out as:
		// 2020 header, a2, a1, 2019 header, b1.
		List<Data> datas = new ArrayList<Data>(Arrays.asList(new Data("a1", "", "", "2020", new Date(d.getTime() - 1000)),
				new Data("b1", "", "", "2019", new Date(d.getTime() - 5000)), new Data("a2", "", "", "2020", d)));
		home.updated(datas);
		GraphFixture.run(200);
		ArrayList<Item> items = shadowOf(app).getNextStartedActivity().getParcelableArrayListExtra("items");
		assertEquals(5, items.size());
		assertEquals("2020", items.get(0).text);
		assertEquals("a2", items.get(1).data.getId());
		assertEquals("a1", items.get(2).data.getId());
		assertEquals("2019", items.get(3).text);
		// b1 sits under the second header, so its sectionPosition is 1 and its listPosition is 4.
		assertEquals(1, items.get(4).sectionPosition);
		assertEquals(4, items.get(4).listPosition);
		// HomeActivity finishes once it has handed the items on.
		assertTrue(home.isFinishing());
	}
}

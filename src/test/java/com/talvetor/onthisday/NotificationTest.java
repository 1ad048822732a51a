/*
 * Fires the daily alarm against fixture data and checks what is posted. fireAlarm sets the alarm
 * and sends its PendingIntent, then runs InvisibleActivity until it finishes. A photo dated today
 * in an earlier year yields one notification naming the years and opening HomeActivity. A photo
 * dated on another day yields none.
 */
package com.talvetor.onthisday;

import static com.talvetor.onthisday.GraphFixture.runUntil;
import static com.talvetor.onthisday.GraphFixture.yearsAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Built fresh before each test; the constructor clears the token and singletons left from an
	 * earlier test.
	 */
	private GraphFixture graph;

	@Before
	public void setUp() throws Exception {
		graph = new GraphFixture();
	}

	/** Sets the daily alarm, fires it and runs the activity it starts until that finishes. */
	private void fireAlarm() throws Exception {
		// The data file is served before the alarm fires, so the activity finds the fixture's
		// photos when it fetches.
		graph.serve();
		new NotificationReceiver().SetAlarm(app);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm must repeat once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		alarm.operation.send();
		Intent started = runUntil(() -> shadowOf(app).getNextStartedActivity(), 2000);
		assertEquals(InvisibleActivity.class.getName(), started.getComponent().getClassName());
		// The started intent must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity invisible = Robolectric.buildActivity(InvisibleActivity.class, started).setup().get();
		// Waits up to 30 s for InvisibleActivity to finish; runUntil treats false as not yet.
		runUntil(() -> invisible.isFinishing(), 30000);
	}

	@Test
	public void theDailyAlarmPostsAPhotoOfThisDay() throws Exception {
		// One tagged photo from noon today three years ago, which gives the text "3 years ago".
		graph.photo("p", "Cake", yearsAgo(3, 12, 0), true, false);

		fireAlarm();

		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("On this day", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("3 years ago", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertNotNull(notification.getLargeIcon());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noPhotoOfThisDayPostsNothing() throws Exception {
		Calendar otherDay = yearsAgo(3, 12, 0);
		// The same year offset moved three days back falls on another day of the year, so nothing
		// may be posted.
		otherDay.add(Calendar.DAY_OF_MONTH, -3);
		graph.photo("p", "Cake", otherDay, true, false);

		fireAlarm();

		assertEquals(0, shadowOf(notifications).size());
	}
}

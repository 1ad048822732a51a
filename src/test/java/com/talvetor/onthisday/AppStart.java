/*
 * Drives the app under Robolectric as a user would and saves each screen as a PNG. start() picks
 * one scenario from the start system property and throws on an unknown value. Each scenario moves
 * the app on by running the main looper through GraphFixture between steps, and polls for started
 * activities through waitForStart. screen renders a view into a bitmap, and write stores it under
 * out, making subfolders as needed.
 */
package com.talvetor.onthisday;

import static com.talvetor.onthisday.GraphFixture.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.talvetor.bestof.BestOfActivity;
import com.talvetor.filters.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app under Robolectric as a user launches it and writes a PNG of
 * each screen under target/screens. -Dstart=home (the default) opens HomeActivity and each screen
 * it opens; bestof opens BestOfActivity (-Dentry, -Dyear, -Dmonth); alarm fires the daily alarm;
 * filters applies every shipped effect to -Dimage. NATIVE graphics need Linux x86_64.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppStart {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The path is relative to the working directory of the test run.
	 */
	private final File out = new File("target/screens");

	@Test
	public void start() throws Exception {
		out.mkdirs();
		// External storage is reported as mounted, so code that writes there can go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String start = System.getProperty("start", "home");
		if (start.equals("home")) {
			home();
		} else if (start.equals("bestof")) {
			bestOf();
		} else if (start.equals("alarm")) {
			alarm();
		} else if (start.equals("filters")) {
			filters();
		} else {
			throw new IllegalArgumentException("-Dstart=home|bestof|alarm|filters, not " + start);
		}
	}

	private void home() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Lets 300 ms of looper time pass in 100 ms steps, so work posted during startup runs
		// before the first screenshot.
		run(300);
		screen(home, "1-home.png");
		// Polls up to 70 s for HomeActivity to start the next activity, and throws AssertionError
		// if none starts.
		Intent next = waitForStart(70);
		System.out.println("HomeActivity started " + next);
		// The interval is in milliseconds, so dividing by 3600000 gives whole hours. If
		// HomeActivity scheduled no alarm, this line throws.
		System.out.println("the daily alarm repeats every " + shadowOf((AlarmManager) app.getSystemService(
				Context.ALARM_SERVICE)).getNextScheduledAlarm().getIntervalMs() / 3600000 + " h");
		// Builds the list with the very intent HomeActivity sent, so it receives the items extra
		// that was handed over.
		FragmentActivity list = Robolectric.buildActivity(OnThisDayActivity.class, next).setup().get();
		run(3000);
		screen(list, "2-list.png");

		ListView listView = (ListView) list.findViewById(R.id.list);
		View row = null;
		// Only children that are laid out are checked. The first one whose itemBar is visible
		// becomes the row to tap.
		for (int i = 0; i < listView.getChildCount() && row == null; i++) {
			if (listView.getChildAt(i).findViewById(R.id.itemBar).getVisibility() == View.VISIBLE) {
				row = listView.getChildAt(i);
			}
		}
		if (row == null) {
			System.out.println("the list is empty: no photo of this day to tap or share");
			return;
		}
		row.findViewById(R.id.imageView1).performClick();
		System.out.println("a tap on the photo starts " + shadowOf(list).getNextStartedActivity().getDataString());
		row.findViewById(R.id.shareButton).performClick();
		run(3000);
		// The share dialog is found by the tag it was shown under, so its swipe can be driven
		// directly.
		ShareDialogFragment dialog = (ShareDialogFragment) list.getSupportFragmentManager()
				.findFragmentByTag("ShareDialogFragment");
		// Each pass saves the current style and then swipes left, so style1 to style5 show the
		// styles in turn. The 200 ms run lets each swipe settle.
		for (int style = 1; style <= 5; style++) {
			screen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3-share-style" + style + ".png");
			dialog.onLeftSwipe();
			run(200);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		System.out.println("share starts " + chooser + " with " + chooser.getParcelableExtra(Intent.EXTRA_INTENT));
	}

	private void bestOf() throws Exception {
		Intent intent = new Intent(app, BestOfActivity.class);
		// Each extra is set only when its property is given. year and month go through parseInt
		// and throw on text that is not a number.
		if (System.getProperty("entry") != null) {
			intent.putExtra("entry", System.getProperty("entry"));
		}
		if (System.getProperty("year") != null) {
			intent.putExtra("year", Integer.parseInt(System.getProperty("year")));
		}
		if (System.getProperty("month") != null) {
			intent.putExtra("month", Integer.parseInt(System.getProperty("month")));
		}
		BestOfActivity activity = Robolectric.buildActivity(BestOfActivity.class, intent).setup().get();
		// wait sets how many milliseconds the looper runs before the screenshot, 15000 by default.
		run(Integer.parseInt(System.getProperty("wait", "15000")));
		screen(activity, "4-bestof.png");
		System.out.println("saved collages under " + new File(Environment.getExternalStorageDirectory(), "Android/data"));
	}

	private void alarm() throws Exception {
		new NotificationReceiver().SetAlarm(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sending the scheduled PendingIntent runs the alarm at once, without waiting for its
		// trigger time.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Intent next = waitForStart(5);
		System.out.println("the alarm started " + next);
		Activity invisible = Robolectric.buildActivity(InvisibleActivity.class, next).setup().get();
		// Runs at most 70 one-second steps, stopping as soon as InvisibleActivity finishes.
		for (int i = 0; i < 70 && !invisible.isFinishing(); i++) {
			run(1000);
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getString(Notification.EXTRA_TEXT) + ", a tap opens "
					+ shadowOf(n.contentIntent).getSavedIntent());
			// Only notifications that carry a large picture get one written.
			Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
			if (picture != null) {
				write(picture, "5-notification-picture.png");
			}
		}
		System.out.println(shadowOf(manager).size() + " notification(s) posted");
	}

	private void filters() throws Exception {
		// decodeFile returns null if the image property names no readable image.
		Bitmap image = BitmapFactory.decodeFile(System.getProperty("image"));
		for (Filter filter : Filter.listFilters(app)) {
			Bitmap result = filter.apply(image);
			// Filter.apply hands back the image itself when every processor failed.
			System.out.println(filter.getIdentifier() + (result == image ? ": unchanged" : ""));
			// Each effect is written under filters/ with its file name, so the results can be
			// compared side by side.
			write(result, "filters/" + filter.getFilename() + ".png");
		}
	}

	private Intent waitForStart(int seconds) throws Exception {
		// getNextStartedActivity returns null until an activity is started, and runUntil keeps
		// polling on null.
		return GraphFixture.runUntil(() -> shadowOf(app).getNextStartedActivity(), seconds * 1000);
	}

	private void screen(Activity activity, String name) throws Exception {
		screen(activity.getWindow().getDecorView(), name);
	}

	private void screen(View view, String name) throws Exception {
		// The view must already be laid out, since createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		write(bitmap, name);
	}

	private void write(Bitmap bitmap, String name) throws Exception {
		File file = new File(out, name);
		file.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("wrote " + file);
	}
}

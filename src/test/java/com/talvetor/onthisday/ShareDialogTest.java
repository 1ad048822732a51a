/*
 * Robolectric tests of the photo sharing dialog, opened both from a list row's share button and by
 * showing ShareDialogFragment directly with an "item" argument. The first test taps a row's share
 * button twice and checks that only one fragment opens. It then waits for the framed preview and
 * follows the dialog's share button to a chooser that carries a PNG as a content URI. The second
 * test steps the preview through the styles with hand-made flings on LeftRightGestureListener,
 * recording each bitmap's size. It also checks that short, slow or slanted flings leave the style
 * alone. Both tests use the one photo that item() builds.
 */
package com.talvetor.onthisday;

import static com.talvetor.onthisday.GraphFixture.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvetor.onthisday.model.Data;
import com.talvetor.onthisday.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		GraphFixture.reset();
	}

	/**
	 * Builds the single photo row both tests use, created the given number of years back at 18:30;
	 * sectionPosition 0 ties it to the section header that the first test puts at index 0.
	 */
	private Item item(int yearsAgo) {
		Calendar created = GraphFixture.yearsAgo(yearsAgo, 18, 30);
		Item item = new Item(Item.ITEM, new Data("7", "Cake", GraphFixture.image("cake"),
				Integer.toString(created.get(Calendar.YEAR)), created.getTime()));
		item.sectionPosition = 0;
		return item;
	}

	/**
	 * Both the down time and the event time are the current uptime, and the meta state is 0; the
	 * fling calls below pass two of these as the start and end points.
	 */
	private static MotionEvent at(float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0);
	}

	/**
	 * A preview with no drawable makes getBitmap run on null and throw, and a drawable that is not
	 * a BitmapDrawable fails the cast, so callers first wait for a drawable.
	 */
	private static Bitmap shown(ImageView preview) {
		return ((BitmapDrawable) preview.getDrawable()).getBitmap();
	}

	@Test
	public void shareButtonOpensTheRowsPhotoInAStyleAndSharesThePicture() throws Exception {
		// The header sits at index 0 and the photo at index 1, which is why getView is asked for
		// position 1.
		ArrayList<Item> items = new ArrayList<Item>(Arrays.asList(new Item(Item.SECTION, "2020"), item(2)));
		OnThisDayActivity activity = Robolectric.buildActivity(OnThisDayActivity.class,
				new Intent(app, OnThisDayActivity.class).putExtra("items", items)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		View row = list.getAdapter().getView(1, null, list);

		row.findViewById(R.id.shareButton).performClick();
		GraphFixture.run(100);
		row.findViewById(R.id.shareButton).performClick();
		GraphFixture.run(100);
		// Two taps yielding one fragment means a repeated tap while the dialog is up must not add
		// a second dialog.
		assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

		ImageView preview = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.preview);
		// Polls until the preview has a drawable, with 10000 passed as the limit, and yields the
		// bitmap first shown, which is the default style.
		Bitmap first = runUntil(() -> preview.getDrawable() != null ? shown(preview) : null, 10000);
		// StdStyle frames the photo 60 px on each side.
		InputStream photo = new java.net.URL(GraphFixture.image("cake")).openStream();
		// For example, a photo 600 px wide must come out 720 px wide.
		assertEquals(BitmapFactory.decodeStream(photo).getWidth() + 120, first.getWidth());

		// The share button must start a chooser that wraps an ACTION_SEND of a PNG. Its stream
		// must be a content URI the app's ContentResolver can open, not a file path.
		ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertNotNull(app.getContentResolver().openInputStream(uri));
	}

	@Test
	public void swipesStepThroughTheStylesInOrder() throws Exception {
		ShareDialogFragment dialog = new ShareDialogFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putParcelable("item", item(3));
		dialog.setArguments(args);
		// This activity gets no "items" extra; the dialog is shown by hand with the photo in its
		// arguments, so no list row is involved.
		OnThisDayActivity activity = Robolectric.buildActivity(OnThisDayActivity.class).setup().get();
		dialog.show(activity.getSupportFragmentManager(), "ShareDialogFragment");
		GraphFixture.run(100);
		ImageView preview = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.preview);
		runUntil(() -> preview.getDrawable(), 10000);

		// The listener is driven directly with made-up events, so each style change must land in
		// the preview during onFling, since the sizes are read right after without waiting.
		LeftRightGestureListener swipes = new LeftRightGestureListener(dialog);
		List<String> sizes = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			// From x 400 to x 200 is 200 px to the left with 20 px of vertical drift at -1000
			// px/s, which counts as a valid left fling that moves to the next style.
			swipes.onFling(at(400, 100), at(200, 120), -1000, 0);
			sizes.add(shown(preview).getWidth() + "x" + shown(preview).getHeight());
		}
		// Polaroid, Instagram, vintage calendar, vintage key, then back to the first, StdStyle.
		assertEquals(Arrays.asList("720x800", "800x1120", "800x600", "720x600"), sizes.subList(0, 4));
		// A right fling steps back one style, from StdStyle to the last one, vintage key, at
		// 720x600.
		swipes.onFling(at(100, 100), at(300, 100), 1000, 0);
		assertEquals("720x600", shown(preview).getWidth() + "x" + shown(preview).getHeight());

		// Too short, too slow or too far off the line: nothing changes.
		swipes.onFling(at(400, 100), at(300, 100), -1000, 0);
		swipes.onFling(at(400, 100), at(200, 100), -150, 0);
		swipes.onFling(at(400, 100), at(200, 400), -1000, 0);
		assertEquals("720x600", shown(preview).getWidth() + "x" + shown(preview).getHeight());
	}
}

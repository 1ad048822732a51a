/*
 * Builds a BestOf from the launch intent, then either shows a collage already saved on disk for
 * that entry and period or asks the shared BestOfManager to collect one. The manager reports back
 * through updated, which hands the list to the BestOfView, and the view returns the finished
 * picture through saveInternal. The cache check and saveInternal build the same path from yearDir,
 * monthDir and fileName, so whatever saveInternal writes is what a later start finds.
 */
package com.talvetor.bestof;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talvetor.bestof.model.BestOf;
import com.talvetor.bestof.model.Data;
import com.talvetor.bestof.model.Entry;
import com.talvetor.bestof.service.BestOfManager;
import com.talvetor.bestof.service.DataCollectionListener;
import com.talvetor.onthisday.R;

import java.util.Calendar;
import java.util.List;

/**
 * Makes the collage of one entry for a year, or a month of it (extras "entry", "year" and
 * "month"; by default the first entry and this whole year). A collage saved within the hour is
 * shown instead of asking again.
 */
public class BestOfActivity extends Activity implements DataCollectionListener, SaveInternalSupport {

	private BestOfManager manager;
	private BestOfView bestOfView;
	private BestOf bestOf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_bestof);
		bestOfView = (BestOfView) findViewById(R.id.bestOfView);

		manager = BestOfManager.getInstance(getApplicationContext());
		manager.setDataCollectionListener(this);

		List<Entry> entries = manager.listEntries();
		// The first entry is the fallback when the id is missing or unknown; an empty list throws
		// here. The loop does not break, so if two entries share an id the last one wins.
		Entry entry = entries.get(0);
		String id = getIntent().getStringExtra("entry");
		for (Entry e : entries) {
			if (e.getId().equals(id)) {
				entry = e;
			}
		}
		int year = getIntent().getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
		int month = getIntent().getIntExtra("month", -1);
		bestOf = new BestOf(entry, year, month);

		// Both branches set the BestOf and title, but only this one sets them before any data
		// arrives; on the collect path updated sets them.
		if (manager.hasPreviousBitmap(yearDir(), monthDir(), fileName())) {
			bestOfView.setBestOf(bestOf);
			bestOfView.setTitle(entry.getName());
			bestOfView.setDefaultBitmap(manager.getPreviousBitmap(yearDir(), monthDir(), fileName()));
			bestOfView.refresh();
		} else {
			// me() is called before the entry's method, in the same order the tests use.
			manager.me();
			try {
				// The entry names the manager's method: topPhotoOfMe, topMyPhoto or bestFriend.
				BestOfManager.class.getMethod(entry.getMethod(), BestOf.class).invoke(manager, bestOf);
			} catch (Exception e) {
				// Any failure, such as an unknown method name or an exception thrown inside the
				// call, is only printed, and the view stays without data.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void updated(final List<Data> dataList) {
		// The listener may be called off the UI thread, and views may only be touched on it, so
		// the work is posted.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bestOfView.setBestOf(bestOf);
				bestOfView.setTitle(bestOf.getEntry().getName());
				bestOfView.setBestOf(dataList);
			}
		});
	}

	@Override
	public void saveInternal(Bitmap bitmap) {
		manager.bitmapToFile(yearDir(), monthDir(), fileName(), bitmap);
	}

	@Override
	protected void onDestroy() {
		bestOfView.recycle();
		super.onDestroy();
	}

	private String yearDir() {
		return Integer.toString(bestOf.getYear());
	}

	private String monthDir() {
		// Month 0 (January) still gives "0", because only -1 means the whole year; null then keeps
		// a whole-year collage apart from any month's.
		return bestOf.getMonth() > -1 ? Integer.toString(bestOf.getMonth()) : null;
	}

	private String fileName() {
		// For example, entry id topPhotoOfMe gives topPhotoOfMe.png.
		return bestOf.getEntry().getId() + ".png";
	}
}

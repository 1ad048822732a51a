package com.talvetor.onthisday;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talvetor.onthisday.model.Item;

import java.util.ArrayList;

import de.halfbit.pinnedsection.PinnedSectionListView;

/**
 * Shows the sectioned list that HomeActivity hands over under "items". It is a FragmentActivity,
 * since SimpleAdapter opens the share dialog through its support fragment manager.
 */
public class OnThisDayActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_onthisday_list);
		ArrayList<Item> items = getIntent().getParcelableArrayListExtra("items");
		if (items == null) {
			items = new ArrayList<Item>();
		}
		PinnedSectionListView list = (PinnedSectionListView) findViewById(R.id.list);
		list.setAdapter(new SimpleAdapter(this, items));
	}
}

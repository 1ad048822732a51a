/*
 * Splash screen that makes sure there is a Facebook session, asks OnThisDayManager to collect past
 * posts, and spins a logo while it waits. When the manager calls updated with the collected data,
 * the data is sorted newest first and flattened into a header-and-row Item list. That list goes to
 * OnThisDayActivity, and this activity then finishes. Without an access token, collection starts
 * only after login succeeds. The listener is registered before yearsAgo so that callbacks reach
 * this activity, and the notification alarm is set through NotificationReceiver.
 */
package com.talvetor.onthisday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talvetor.onthisday.model.Data;
import com.talvetor.onthisday.model.Item;
import com.talvetor.onthisday.service.DataCollectionListener;
import com.talvetor.onthisday.service.OnThisDayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeActivity extends Activity implements DataCollectionListener {

	private CallbackManager callbackManager;
	private NotificationReceiver receiver;
	private static final String TAG = "HomeActivity";
	
	private ImageView logo;
	private OnThisDayManager manager;
	private boolean aniReady = false;
	private boolean collectReady = false;
	private ArrayList<Item> items;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity result to the Facebook callback manager so the callback
		// registered in onCreate can fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_onthisday_home);
		// With a saved token, collection starts at once; otherwise it waits for onSuccess of the
		// login started below.
		if (AccessToken.getCurrentAccessToken() != null) {
			manager = OnThisDayManager.getInstance(this);
			manager.setDataCollectionListener(this);
			manager.yearsAgo();
		} else {
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							manager = OnThisDayManager.getInstance(HomeActivity.this);
							manager.setDataCollectionListener(HomeActivity.this);
							manager.yearsAgo();
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException exception) {
						}
					});

			LoginManager.getInstance().logInWithReadPermissions(this,
					Arrays.asList("public_profile", "user_photos"));
		}

		logo = (ImageView) findViewById(R.id.logo1);
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anticlockwise);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
				
			}
		});
		// The infinite repeat keeps the logo spinning until processNext finishes this activity.
		animation.setRepeatCount(Animation.INFINITE);
		logo.startAnimation(animation);
		
		//notification action
		receiver = new NotificationReceiver();
		Context context = this.getApplicationContext();
		if (receiver != null) {
			receiver.SetAlarm(context);
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void updated(List<Data> datas) {
		String section = null;
		int sectionPosition = 0;
		int listPosition = 0;
		items = new ArrayList<Item>();
		// Sorts the caller's list in place, newest created first; a null Data or null date
		// compares as equal, and because Collections.sort is stable those entries keep their
		// relative order.
		Collections.sort(datas, new Comparator<Data>() {

			@Override
			public int compare(Data lhs, Data rhs) {
				if (lhs == null || rhs == null)
					return 0;
				if (lhs.getCreated() == null || rhs.getCreated() == null)
					return 0;
				return rhs.getCreated().compareTo(lhs.getCreated());
			}
		});
		// item type 1 is a section header, 0 a data row
		for (final Data data : datas) {
			// The first row always opens a header; section keeps the section of the previous row.
			if (section == null) {
				section = data.getSection();
				Item item = new Item(Item.SECTION, data.getSection());
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				items.add(item);
			} 

			// On the first row this is false because section was just set, so no duplicate header
			// is added. Example as (sectionPosition, listPosition): sections A, A, B give header A
			// (0,0), row (0,1), row (0,2), header B (1,3), row (1,4).
			if (!section.equals(data.getSection())) {
				section = data.getSection();
				sectionPosition += 1;
				Item item = new Item(Item.SECTION, data.getSection());
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				items.add(item);
			}

			Item item = new Item(Item.ITEM, data);
			item.sectionPosition = sectionPosition;
			item.listPosition = listPosition++;
			items.add(item);
		}
		// An empty list still reaches processNext, which opens the next screen with no items.
		collectReady = true;
		processNext();
	}

	private void processNext() {
		// runOnUiThread makes the launch happen on the main thread whichever thread calls updated;
		// finishing afterwards removes this splash from the back stack.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(HomeActivity.this, OnThisDayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("items", items);
				intent.putExtras(bundle);
				startActivity(intent);
				HomeActivity.this.finish();
			}
		});
		
	}

	@Override
	public void progressUpdate(int total, final int progress) {
		Log.d(TAG, progress + "/" + total);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

}

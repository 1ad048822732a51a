/*
 * Runs without a layout to fetch past posts, after Facebook login if there is no token yet, and
 * turns one of them into a notification. OnThisDayManager calls updated with the collected data,
 * which builds the same sorted header-and-row list as the home screen. It then picks a random
 * entry, works out how many years ago its section year was, and posts a big-picture notification
 * whose tap opens HomeActivity. The activity finishes itself once updated has run, whether or not
 * anything was found.
 */
package com.talvetor.onthisday;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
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
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvisibleActivity extends Activity implements DataCollectionListener {

	private CallbackManager callbackManager;
	private static final String TAG = "InvisibleActivity";
	
	private ImageView logo;
	private OnThisDayManager manager;
	private boolean aniReady = false;
	private boolean collectReady = false;
	private ArrayList<Item> items;
	
	private NotificationReceiver receiver;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes login results to the Facebook callback manager so the registered login callback
		// runs.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a saved token, collection starts immediately; otherwise it starts from the login
		// callback's onSuccess.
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
							manager = OnThisDayManager.getInstance(InvisibleActivity.this);
							manager.setDataCollectionListener(InvisibleActivity.this);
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
		
	}

	@Override
	public void updated(List<Data> datas) {
		String section = null;
		int sectionPosition = 0;
		int listPosition = 0;
		items = new ArrayList<Item>();
		// Sorts the list in place, newest created first; null entries or null dates compare as
		// equal.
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
			if (section == null) {
				section = data.getSection();
				Item item = new Item(Item.SECTION, data.getSection());
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				items.add(item);
			} 

			// A new header is added whenever the section changes, and positions count headers and
			// rows together, so sections A, A, B yield listPosition 0 to 4 with B's header at 3.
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
		collectReady = true;
		
		// Nothing is posted for an empty result. The shuffle runs after items is built, so it only
		// reorders datas, and the first entry becomes a random pick for the notification.
		if (datas.size() > 0) {
			Collections.shuffle(datas);
			Data next = datas.get(0);
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			
			String url = next.getPhotoUrl();
			// The section is parsed as a year, and a non-numeric section throws
			// NumberFormatException. A section three below the current year gives 3 and the text
			// "3 years ago"; exactly 1 uses the singular.
			int y = year - Integer.parseInt(next.getSection());
			String text = "";
			if (y == 1) {
				text = "1 year ago";
			} else {
				text = y + " years ago";
			}
			Notification(this, text, url);
			
		}
		
		// Finishes on every path, including when no data arrived.
		InvisibleActivity.this.finish();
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
	
	/**
	 * Builds and posts the notification. The photo is fetched, scaled and center-cropped to the
	 * large icon dimensions, then used both as the large icon and as the expanded big picture.
	 */
	public void Notification(Context context, String message, String photoUrl) {
		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
		notiStyle.setBigContentTitle("On this day");
		notiStyle.setSummaryText(message);
		Bitmap remotePicture = null;
		Log.d(TAG, "large icon=" + (context.getResources().getDimensionPixelSize(R.dimen.large_icon_width)));
		try {
			// Picasso's get() loads synchronously and blocks the caller; on IOException the
			// picture stays null and the notification is still posted without it.
			remotePicture = Picasso.with(context)
						  .load(photoUrl)
						  .resize(context.getResources().getDimensionPixelSize(R.dimen.large_icon_width), 
								  context.getResources().getDimensionPixelSize(R.dimen.large_icon_height)).centerCrop()
						  .get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		notiStyle.bigPicture(remotePicture);
		
		Intent resultIntent = new Intent(context, HomeActivity.class);
		// The tap opens HomeActivity through a built task stack; FLAG_UPDATE_CURRENT with request
		// code 0 reuses one pending intent across posts.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setLargeIcon(remotePicture)
				.setContentIntent(resultPendingIntent)
				.setContentTitle("On this day")
				.setContentText(message)
				.setStyle(notiStyle)
				.build();
		NotificationManager notificationManager = 
		  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 0 means each new notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(0, notification); 
	}
}

/*
 * Shows one item's photo through a series of PhotoStyle renderers and shares the result.
 * onCreateView reads the item from the arguments, builds the styles and starts a Picasso load into
 * target. Each load or swipe re-renders the current style on source into rendered, which the
 * preview shows. share writes rendered to the cache and sends it through a FileProvider URI. Until
 * the photo arrives source is null, so rendering and sharing do nothing.
 */
package com.talvetor.onthisday;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.talvetor.onthisday.model.Item;
import com.talvetor.onthisday.styles.InstagramStyle;
import com.talvetor.onthisday.styles.PhotoStyle;
import com.talvetor.onthisday.styles.PolaroidStyle;
import com.talvetor.onthisday.styles.StdStyle;
import com.talvetor.onthisday.styles.VintageCalendarStyle;
import com.talvetor.onthisday.styles.VintageKeyStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the item's photo in a style; a left swipe moves to the next style, a right swipe to the
 * previous one, and share sends the rendered picture.
 */
public class ShareDialogFragment extends DialogFragment implements LeftRightGestureListener.SwiftListener {

	private Item item;
	private PhotoStyle[] styles;
	/**
	 * Index into styles, always kept within range by show.
	 */
	private int current = 0;
	/**
	 * Stays null if the load fails, so nothing is ever rendered or shared.
	 */
	private Bitmap source;
	/**
	 * The bitmap share sends, always the one the preview shows.
	 */
	private Bitmap rendered;
	private ImageView preview;
	private GestureDetector gestureDetector;

	// Picasso keeps only a weak reference to a Target, so the fragment holds this one.
	private final Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			source = bitmap;
			// The style used is whichever one swipes picked before the photo arrived.
			render();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		item = getArguments().getParcelable("item");
		// The array order is the swipe order, and index 0 is shown first.
		styles = new PhotoStyle[] { new StdStyle(getActivity()), new PolaroidStyle(getActivity()),
				new InstagramStyle(getActivity()), new VintageCalendarStyle(getActivity()),
				new VintageKeyStyle(getActivity()) };

		View view = inflater.inflate(R.layout.dlg_share, container, false);
		preview = (ImageView) view.findViewById(R.id.preview);
		gestureDetector = new GestureDetector(getActivity(), new LeftRightGestureListener(this));
		preview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// The item's Data supplies the URL, and the callbacks fill source.
		Picasso.with(getActivity()).load(item.data.getPhotoUrl()).into(target);
		return view;
	}

	@Override
	public void onLeftSwipe() {
		// A left swipe moves forward through the styles and a right swipe back.
		show(current + 1);
	}

	@Override
	public void onRightSwipe() {
		show(current - 1);
	}

	private void show(int index) {
		// Adding the length before the modulo keeps negative indexes in range: with 5 styles, -1
		// becomes 4 and 5 becomes 0.
		current = (index + styles.length) % styles.length;
		render();
	}

	private void render() {
		// Before the photo loads, a swipe only moves the index.
		if (source != null) {
			rendered = styles[current].process(item, source);
			preview.setImageBitmap(rendered);
		}
	}

	private void share() {
		if (rendered == null) {
			// Nothing can be sent before the first render.
			return;
		}
		try {
			File dir = new File(getActivity().getCacheDir(), "shared");
			dir.mkdirs();
			// The same name is reused, so each share overwrites the previous file.
			File file = new File(dir, "onthisday.png");
			FileOutputStream out = new FileOutputStream(file);
			rendered.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			// The authority is the package name plus ".fileprovider"; getUriForFile throws
			// IllegalArgumentException if no provider with that authority covers the file.
			Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// The receiving app needs this grant to read the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(R.string.share)));
		} catch (IOException e) {
			// A write failure is only printed, and no chooser opens.
			e.printStackTrace();
		}
	}
}

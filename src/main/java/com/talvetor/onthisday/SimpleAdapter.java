/*
 * Renders a mixed list of year section headers and photo rows, where both kinds use one inflated
 * layout and each bind toggles between a section bar and an item bar. Section rows turn the year
 * in their text into an "N years ago" label over a ribbon chosen by section index. Photo rows load
 * the image with Picasso, show the caption and formatted creation time, and wire a share dialog
 * and an open-photo action. View types are taken straight from Item.type, so PinnedSectionListView
 * can pin the headers.
 */
package com.talvetor.onthisday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.halfbit.pinnedsection.PinnedSectionListView;
import com.talvetor.onthisday.model.Data;
import com.talvetor.onthisday.model.Item;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SimpleAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    
    private static final String TAG = "SimpleAdapter";
    private Context context;
    private List<Item> items;
    /**
     * Read once at construction, so every label stays relative to the year the adapter was created
     * in.
     */
    private final int thisYear;
    /**
     * Loaded once from assets and reused for every section header instead of on each bind.
     */
    private final Typeface typeface;

    protected int finalHeight;
    protected int finalWidth;    
    
    private static final int[] COLORS = new int[]{ 
	    R.color.red_light, 
	    R.color.blue_light, 
	    R.color.purple_light, 
	    R.color.orange_light,
	    R.color.green_light
    };
    /**
     * Ribbon backgrounds picked by sectionPosition modulo six, e.g. section 7 gets index 1.
     */
    private static final int[] IMAGES = new int[]{ 
	    R.drawable.red_ribbon, 
	    R.drawable.yellow_ribbon, 
	    R.drawable.green_ribbon, 
	    R.drawable.brown_ribbon, 
	    R.drawable.black_ribbon,
	    R.drawable.blue_ribbon
    };


    /**
     * Gives the abbreviated weekday, 12-hour time and AM/PM marker in the default locale.
     */
    private SimpleDateFormat fmt = new SimpleDateFormat("E hh:mma");
    private Bitmap placeholder = null;

    public SimpleAdapter(Context context, List<Item> pictures) {
        this.context = context;
        this.items = pictures;
        thisYear = Calendar.getInstance().get( Calendar.YEAR );
		typeface = Typeface.createFromAsset(context.getAssets(), "airstream.ttf");
    }

    /**
     * Caches child view lookups so a recycled row skips findViewById.
     */
    static class ViewHolder {
	int position;
        ImageView imageView;
        RelativeLayout sectionBar;
        RelativeLayout itemBar;
        RelativeLayout infoBar;
        TextView caption;
        TextView time;
        TextView section;
        ImageButton shareButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	final Item item = (Item) getItem(position);
	View view = null;
        final Data data = item.data;
	
	// Only fresh rows are inflated and tagged with a holder. Both row kinds share one layout, so
	// any recycled view can be rebound as either kind.
	if (convertView == null) {
	    view = LayoutInflater.from(context)
		.inflate(R.layout.i_item, null);

	    ViewHolder holder = new ViewHolder();
	    holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
	    holder.sectionBar = (RelativeLayout) view.findViewById(R.id.sectionBar);
	    holder.itemBar = (RelativeLayout)view.findViewById(R.id.itemBar);
	    holder.infoBar = (RelativeLayout)view.findViewById(R.id.infoBar);
	    holder.caption = (TextView) view.findViewById(R.id.caption);
	    holder.time = (TextView) view.findViewById(R.id.timeView);
	    holder.section = (TextView) view.findViewById(R.id.section);
	    holder.shareButton = (ImageButton) view.findViewById(R.id.shareButton);
	    holder.position = position;
	    view.setTag(holder);
	} else {
	    view = convertView;
	}

	ViewHolder holder = (ViewHolder)view.getTag();
	holder.position = position;
	
	if (item.type == Item.SECTION) {

	    // The section text must parse as an integer year, or this throws NumberFormatException. If
	    // the text is three years before thisYear, yearAgo is 3 and the label reads "3 years ago".
	    int yearAgo = thisYear - Integer.parseInt(item.text);
	    holder.sectionBar.setVisibility(View.VISIBLE);
	    holder.itemBar.setVisibility(View.GONE);
	    holder.section.setTypeface(typeface);
	    // Only exactly one takes the singular form, so zero reads "0 years ago".
	    if (yearAgo == 1)
		holder.section.setText("1 year ago");
	    else
		holder.section.setText(yearAgo + " years ago");
	    
	    // The modulo wraps ribbons past the sixth section, e.g. index 6 gets index 0 again.
	    holder.sectionBar.setBackgroundResource(IMAGES[item.sectionPosition % IMAGES.length]);
	    
	} else {
	    // Both bars are set on every bind because a recycled view may last have shown the other
	    // kind.
	    holder.itemBar.setVisibility(View.VISIBLE);
	    holder.sectionBar.setVisibility(View.GONE);
	    
	    /* 
	     * Load photo from URL
	     */
	    if (data != null) {
		
		Picasso.with(context).load(data.getPhotoUrl()).into(holder.imageView);
		
		/*
		 * If photo object does not have caption, show an empty caption.
		 */

		if (data.getCaption() != null) {
		    holder.caption.setText(data.getCaption());
		} else {
		    // Cleared explicitly so a recycled row does not keep the previous row's caption.
		    holder.caption.setText("");
		}

		
		holder.time.setText(fmt.format(Utils.fromUTC(data.getCreated())));
	    }
	    // Listeners are replaced on every bind so they capture this position's item rather than
	    // the one the recycled view held.
	    holder.shareButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Requires the adapter's context to be a FragmentActivity, otherwise the cast throws.
		    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
		    Fragment prev = fm.findFragmentByTag("ShareDialogFragment");
		    // Looking up the tag first stops a second dialog from opening while one is already
		    // attached.
		    if (prev == null) {
			DialogFragment newFragment = new ShareDialogFragment();
			Bundle args = new Bundle();
			// The item travels as a Parcelable and is rebuilt through Item.CREATOR.
			args.putParcelable("item", item);
			newFragment.setArguments(args);
			newFragment.show(fm, "ShareDialogFragment");
		    }
		}
	    });
	    
	    holder.imageView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    if (item.type == Item.ITEM) {
			try {
			    // getPackageInfo throws when the named package is not installed, which sends
			    // control to the catch block and its web URL.
			    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			    Intent intent = new Intent(Intent.ACTION_VIEW,             
				    Uri.parse("fb://photo/" + item.data.getId()));
			    // Lets the activity start even when the context is not an Activity.
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(intent);

			} catch (Exception e) {
			    // No Facebook Application? redirect to phone browser
			    Intent intent = new Intent(Intent.ACTION_VIEW,             
				    Uri.parse("https://www.facebook.com/" + item.data.getId()));
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(intent);
			}
		    }
		}
	    });
	}
	return view;
    }

    /**
     * Two types, matching ITEM (0) and SECTION (1). getItemViewType returns the type directly, so
     * it must stay within 0 to 1.
     */
    @Override
    public int getViewTypeCount() {
	return 2;
    }

    @Override
    public int getItemViewType(int position) {
	return ((Item)getItem(position)).type ;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
	return (viewType == Item.SECTION);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }
}

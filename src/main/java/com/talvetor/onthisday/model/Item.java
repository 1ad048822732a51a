/*
 * Models one list row, either a section header carrying text or a photo row carrying Data, and
 * implements Parcelable so it can travel in a Bundle. writeToParcel always writes the same fixed
 * sequence of values, which the private constructor reads back in that order, rebuilding Data only
 * for ITEM rows.
 */
package com.talvetor.onthisday.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class Item implements Parcelable {
    
    public final static int ITEM = 0;
    public final static int SECTION = 1;
    /**
     * ITEM or SECTION; the adapter uses it directly as the view type.
     */
    public final int type;
    public String text;
    public Data data;
    public int sectionPosition;
    public int listPosition;

    public Item(int type, String text) {
	this.type = type;
	this.text = text;
	this.data = null;
    }

    /**
     * data must be non-null here, and its caption becomes the text.
     */
    public Item(int type, Data data) {
	this.type = type;
	this.text = data.getCaption();
	this.data = data;
    }

    @Override
    public String   toString() {
	return "Item{" +
	"type=" + type +
	", sectionPosition=" + sectionPosition +
	", listPosition=" + listPosition +
	", text='" + text + '\'' +
	'}';
    }


    
    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeInt(type);
	// A null text is written as "", so after a round trip it comes back empty rather than null.
	dest.writeString(text != null ? text : "");
	dest.writeInt(sectionPosition);
	dest.writeInt(listPosition);

	// Placeholders keep the value count fixed, so the reader's sequence lines up whether or not
	// data exists.
	if (data != null) {
	    dest.writeString(data.getId());
	    dest.writeString(data.getCaption());
	    dest.writeString(data.getSection());
	    dest.writeString(data.getPhotoUrl());
	    // Requires getCreated() to be non-null.
	    dest.writeLong(data.getCreated().getTime());
	} else {
	    dest.writeString("");
	    dest.writeString("");
	    dest.writeString("");
	    dest.writeString("");
	    dest.writeLong(0);
	}
    }

    /**
     * Reads must match writeToParcel's order exactly, or every later field shifts.
     */
    private Item(Parcel in) {
	type = in.readInt();
	text = in.readString();
	sectionPosition = in.readInt();
	listPosition = in.readInt();

	String id = in.readString();
	String caption = in.readString();
	String section = in.readString();
	String photoUrl = in.readString();
	long created = in.readLong();

	// Section rows come back with null data. An ITEM that had no data returns with a Data of empty
	// strings and a creation time of 0 milliseconds.
	if (type == ITEM) {
	    try {
		Data data = new Data();
		data.setId(id);
		data.setCaption(caption);
		data.setSection(section);
		data.setPhotoUrl(photoUrl);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(created);
		data.setCreated(cal.getTime());
		this.data = data;
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
    
    /**
     * Used by Bundle and Parcel to rebuild an Item, e.g. the share dialog's "item" argument.
     */
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
	
        public Item createFromParcel(Parcel source) {
            return new Item(source); // using parcelable constructor
        }
	
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}

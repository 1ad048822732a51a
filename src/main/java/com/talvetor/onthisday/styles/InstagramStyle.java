/*
 * Renders a photo as a square post inside the instagram frame drawable, followed by a line of
 * hashtags giving how many years ago it was taken and its date.
 */
package com.talvetor.onthisday.styles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;

import com.talvetor.onthisday.R;
import com.talvetor.onthisday.Utils;
import com.talvetor.onthisday.model.Item;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InstagramStyle extends PhotoStyle {
    private SimpleDateFormat fmt = new SimpleDateFormat("dMMMMyyyy", Locale.getDefault());

    public InstagramStyle(Context context) {
        super(context);
    }

    @Override
    public Bitmap process(Item item, Bitmap src) {
        // The frame's size sets the output size. The frame is drawn after the photo, so it lies on
        // top of it.
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.instagram);



        // Scales and center-crops the source to 700x700, whatever its aspect ratio.
        Bitmap newSrc =
                ThumbnailUtils.extractThumbnail(src, 700,700);

        Bitmap bmOverlay = Bitmap.createBitmap(watermark.getWidth(), watermark.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#6d89a5"));
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawBitmap(newSrc, 50, 250, paint);
        canvas.drawBitmap(watermark, 0, 0, paint);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The section is parsed as a year, and a non-numeric section throws NumberFormatException.
        // For a section three years back, the tag reads #3yearsago.
        int year = currentYear-Integer.parseInt(item.data.getSection());

        String yearStr = "";
        if(year==1){
            yearStr = "#1yearago";
        }else{
            yearStr = "#"+year+"yearsago";
        }

        // The dMMMMyyyy pattern has no separators, so the day, full month name and year run
        // together. Lowercasing makes them read as one hashtag.
        canvas.drawText("#onthisday "+yearStr+" #"+fmt.format(Utils.fromUTC(item.data.getCreated()))
                .toLowerCase(),160,1080,paint);


        return bmOverlay;
    }

}

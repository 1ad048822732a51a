/*
 * Builds a framed keepsake image: the source photo is cropped to a square, tilted, and drawn
 * beneath a frame bitmap. Then a "years ago" caption and the item's creation date are written in a
 * custom font. The output has the frame's size on a white background. The caption's year count is
 * the current calendar year minus the item's section, which is parsed as an integer, so a
 * non-numeric section throws NumberFormatException.
 */
package com.talvetor.onthisday.styles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.text.TextPaint;

import com.talvetor.onthisday.R;
import com.talvetor.onthisday.Utils;
import com.talvetor.onthisday.model.Item;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VintageKeyStyle extends PhotoStyle {
    private SimpleDateFormat fmt = new SimpleDateFormat("E hh:mma MMM dd,yyyy", Locale.getDefault());
    private final Typeface typeface;

    public VintageKeyStyle(Context context) {
        super(context);

        typeface = Typeface.createFromAsset(context.getAssets(), "tushand.ttf");
    }

    @Override
    public Bitmap process(Item item, Bitmap src) {
        Bitmap vintage = BitmapFactory.decodeResource(context.getResources(), R.drawable.vintage_key);

        // Center-crops and scales the photo to 380x380 so it fits the frame's window whatever its
        // aspect ratio.
        Bitmap newSrc = ThumbnailUtils.extractThumbnail(src, 380, 380);

        TextPaint textPaint = new TextPaint();
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GRAY);
        textPaint.setTypeface(typeface);

        // The output size comes from the frame drawable, not from the source; only the pixel
        // config is taken from src.
        Bitmap result = Bitmap.createBitmap(vintage.getWidth(), vintage.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        paint.setTextSize(60);
        paint.setTextAlign(Paint.Align.CENTER);

        canvas.drawARGB(255, 255, 255, 255);

        Matrix rotator = new Matrix();
        rotator.postRotate(7);
        // postRotate then postTranslate tilts the photo 7 degrees about its top-left corner, then
        // moves it to (140,115); swapping the two calls would rotate the offset as well.
        rotator.postTranslate(140, 115);

        canvas.drawBitmap(newSrc, rotator, paint);
        // The frame is drawn after the photo so that it covers the photo's edges.
        canvas.drawBitmap(vintage, 0, 0, paint);

        String yearsAgo;
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int thatYear = Integer.parseInt(item.data.getSection());
        int ago = thisYear - thatYear;

        // Example: a section 3 below the current year gives "3 years ago"; a difference of zero
        // yields "0 years ago".
        if (ago == 1)
            yearsAgo = "1 year ago";
        else
            yearsAgo = ago + " years ago";

        // The paint is center-aligned, so x=380 is the caption's midpoint, not its left edge.
        canvas.drawText(yearsAgo, 380f, 110f, paint);

        Paint paintDate = new Paint();
        paintDate.setColor(Color.BLACK);
        paintDate.setTypeface(typeface);
        paintDate.setTextSize(16);
        paintDate.setFilterBitmap(true);
        paintDate.setDither(true);
        paintDate.setAntiAlias(true);

        // paintDate keeps the default left alignment, so the date starts at x=500 on baseline
        // y=420.
        canvas.drawText(fmt.format(Utils.fromUTC(item.data.getCreated())), 500f, 420f, paintDate);

        return result;
    }
}

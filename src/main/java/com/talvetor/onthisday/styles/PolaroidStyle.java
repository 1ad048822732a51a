/*
 * Renders a photo as a polaroid: a 600x600 crop under the polaroid frame drawable, how many years
 * ago above it, and the caption, date and a logo below, all in the tushand font loaded once per
 * instance.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.talvetor.onthisday.R;
import com.talvetor.onthisday.Utils;
import com.talvetor.onthisday.model.Item;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PolaroidStyle extends PhotoStyle {
    private final Typeface typeface;
    private SimpleDateFormat fmt = new SimpleDateFormat("E hh:mma MMM dd,yyyy", Locale.getDefault());

    public PolaroidStyle(Context context) {
        super(context);
        typeface  = Typeface.createFromAsset(context.getAssets(), "tushand.ttf");
    }

    @Override
    public Bitmap process(Item item, Bitmap source){
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.polaroid);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_s);

        // Center-crops to 600x600. The photo column from x 60 to 660 fixes every other position
        // below.
        Bitmap newSrc =
                ThumbnailUtils.extractThumbnail(source, 600,600);

        TextPaint  textPaint = new TextPaint();

        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GRAY);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(16);
        // The caption wraps within the column width minus the logo's width, leaving room for the
        // logo on the right. A null caption becomes empty text.
        StaticLayout statusTextLayout = new StaticLayout(item.data.getCaption()!=null?item.data.getCaption():"", textPaint, (600-logo.getWidth()),
                Layout.Alignment.ALIGN_NORMAL, 1, 1, false);

        // Output size comes from the frame drawable. The frame is drawn after the photo, so it
        // lies on top.
        Bitmap bmOverlay = Bitmap.createBitmap(watermark.getWidth(), watermark.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setTypeface(typeface);
        paint.setTextSize(60);
        paint.setTextAlign(Paint.Align.CENTER);


        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawBitmap(newSrc, 60, 90, paint);
        canvas.drawBitmap(watermark, 0, 0, paint);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // A section equal to the current year gives "0 years ago". Only exactly 1 uses the
        // singular.
        int year = currentYear-Integer.parseInt(item.data.getSection());
        String yearStr = "";
        if(year==1){
            yearStr = "1 year ago";
        }else{
            yearStr = year+" years ago";
        }
        // x 360 is the column's center (60 + 600/2), and the paint centers the text there.
        canvas.drawText(yearStr,360,60,paint);


        canvas.save();
        // The layout draws from its own origin, so translating places it at (60,700). restore
        // undoes the shift before the date and logo are drawn.
        canvas.translate(60, 700);
        statusTextLayout.draw(canvas);
        canvas.restore();

        Paint paintDate = new Paint();

        paintDate.setColor(Color.GRAY);
        paintDate.setTypeface(typeface);
        paintDate.setTextSize(16);
        paintDate.setFilterBitmap(true);
        paintDate.setDither(true);
        paintDate.setAntiAlias(true);

        // The date baseline sits 20 px below the caption's bottom edge, since the caption starts
        // at 700. A caption 40 px tall puts the baseline at 760.
        canvas.drawText(fmt.format(Utils.fromUTC(item.data.getCreated())),60,statusTextLayout.getHeight()+720,paintDate);
        // x = 660 minus the logo width puts the logo's right edge on the column's right edge,
        // beside the caption.
        canvas.drawBitmap(logo,(600-logo.getWidth())+60, 685, paint);
        return bmOverlay;
    }



}

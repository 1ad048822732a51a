/*
 * Renders a photo onto the vintage calendar drawable: a tilted 350x350 crop under the calendar
 * frame. How many years ago and the date are written in tilted text in the tushand font.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.talvetor.onthisday.R;
import com.talvetor.onthisday.Utils;
import com.talvetor.onthisday.model.Item;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VintageCalendarStyle extends PhotoStyle {

    private final Typeface typeface;
    private SimpleDateFormat fmt = new SimpleDateFormat("E hh:mma MMM dd,yyyy", Locale.getDefault());


    public VintageCalendarStyle(Context context) {
        super(context);
        typeface  = Typeface.createFromAsset(context.getAssets(), "tushand.ttf");
    }

    @Override
    public Bitmap process(Item item, Bitmap source) {
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.vintage_calendar);

        // Center-crops to 350x350, whatever the source's shape.
        Bitmap newSrc =
                ThumbnailUtils.extractThumbnail(source, 350,350);

        TextPaint  textPaint = new TextPaint();
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface);

        StaticLayout statusTextLayout = new StaticLayout(item.data.getCaption()!=null?item.data.getCaption():"", textPaint, 600,
                Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
        textPaint.setColor(Color.GRAY);

        // Output takes the calendar drawable's size. The white fill, the tilted photo and then the
        // frame are drawn in that order, so the frame lies on top.
        Bitmap bmOverlay = Bitmap.createBitmap(watermark.getWidth(), watermark.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        paint.setTextSize(60);
        paint.setTextAlign(Paint.Align.CENTER);


        canvas.drawARGB(255, 255, 255, 255);
        Matrix matrix = new Matrix();

        // Rotating first turns the crop about its own top-left corner, and the translate then
        // places that corner at (410,160). Translating first would swing the placed photo around
        // the canvas origin.
        matrix.postRotate(8);
        matrix.postTranslate(410,160);

        canvas.drawBitmap(newSrc, matrix, paint);
        canvas.drawBitmap(watermark, 0, 0, paint);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Only exactly 1 gives the singular; any other value reads "N years ago".
        int year = currentYear-Integer.parseInt(item.data.getSection());
        String yearStr = "";
        if(year==1){
            yearStr = "1 year ago";
        }else{
            yearStr = year+" years ago";
        }
        Paint paintDate = new Paint();


        paintDate.setFilterBitmap(true);
        paintDate.setDither(true);
        paintDate.setAntiAlias(true);
        paintDate.setColor(Color.BLACK);
        paintDate.setTypeface(typeface);
        paintDate.setTextAlign(Paint.Align.CENTER);
        paintDate.setTextSize(24);
        canvas.save();
        // Rotates the canvas by -8 degrees around the text's anchor, so the centered years-ago
        // text tilts in place. restore undoes the rotation before the date is drawn.
        canvas.rotate(-8, 220, 90);
        canvas.drawText(yearStr,220,90,paint);
        canvas.restore();

        canvas.save();
        // The date gets its own -15 degree tilt around its anchor at (270,170), drawn with the
        // smaller 24 px paint.
        canvas.rotate(-15,270,170);

        canvas.drawText(fmt.format(Utils.fromUTC(item.data.getCreated())),270,170,paintDate);
        canvas.restore();
        return bmOverlay;
    }
}

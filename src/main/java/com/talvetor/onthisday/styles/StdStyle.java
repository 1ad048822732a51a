/*
 * Renders a photo uncropped on a white card, with a colored ribbon on top showing how many years
 * ago it was taken. The caption, date and a logo sit under the photo. The card grows with the
 * source image, with a 60 px margin on either side, and the ribbon color follows the item's
 * section position.
 */
package com.talvetor.onthisday.styles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.talvetor.onthisday.R;
import com.talvetor.onthisday.Utils;
import com.talvetor.onthisday.model.Item;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StdStyle extends PhotoStyle {
    /**
     * Ribbon drawables, cycled by section position: position 7 gives 7 % 6 = 1, the second entry.
     */
    private static final int[] IMAGES ={
            R.drawable.red_ribbon,
            R.drawable.yellow_ribbon,
            R.drawable.green_ribbon,
            R.drawable.brown_ribbon,
            R.drawable.black_ribbon,
            R.drawable.blue_ribbon
    };
    private final Typeface typeface;

    public StdStyle(Context context) {
        super(context);
        // The airstream font is used only for the years-ago text. The caption and date use the
        // default typeface.
        typeface  = Typeface.createFromAsset(context.getAssets(), "airstream.ttf");
    }

    private SimpleDateFormat fmt = new SimpleDateFormat("E hh:mma MMM dd,yyyy", Locale.getDefault());


    @Override
    public Bitmap process(Item item,Bitmap source) {
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(),IMAGES[item.sectionPosition % IMAGES.length]);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_s);


        TextPaint  textPaint = new TextPaint();

        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16);
        // The caption wraps within 600 minus the logo's width, and a null caption is drawn as
        // empty text.
        StaticLayout statusTextLayout = new StaticLayout(item.data.getCaption()!=null?item.data.getCaption():"", textPaint, (600-logo.getWidth()),
                Layout.Alignment.ALIGN_NORMAL, 1, 1, false);



        // Adds a 60 px margin on each side of the unscaled source, so a 600 px wide photo gives a
        // 720 px card.
        int w = source.getWidth()+(2*60);
        // The height stacks the source, ribbon, logo and caption, plus 20 px.
        int h = source.getHeight()+watermark.getHeight()+logo.getHeight()+statusTextLayout.getHeight()+20;


        Bitmap bmOverlay = Bitmap.createBitmap(w, h, source.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint .setColor(Color.WHITE);
        paint.setTypeface(typeface);
        paint.setTextSize(50);
        paint.setTextAlign(Paint.Align.CENTER);



        canvas.drawARGB(255, 255, 255, 255);
        // The photo's top is fixed at y 100, whatever the ribbon's height.
        canvas.drawBitmap(source, 60, 100, paint);
        // Centers the ribbon across the card width.
        canvas.drawBitmap(watermark, (w-watermark.getWidth())/2, 0, paint);



        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        int year = currentYear-Integer.parseInt(item.data.getSection());
        String yearStr = "";
        if(year==1){
            yearStr = "1 year ago";
        }else{
            yearStr = year+" years ago";
        }
        // The text is centered at x 360, which is the card's center only when the source is 600 px
        // wide.
        canvas.drawText(yearStr,360,45,paint);



        canvas.save();
        // The caption starts 20 px below the source height plus the ribbon height.
        canvas.translate(60, source.getHeight()+watermark.getHeight()+20);
        statusTextLayout.draw(canvas);
        canvas.restore();

        Paint paintDate = new Paint();

        paintDate.setColor(Color.GRAY);

        paintDate.setFilterBitmap(true);
        paintDate.setDither(true);
        paintDate.setAntiAlias(true);
        paintDate.setTextSize(16);

        // The date baseline is 30 px below the caption's bottom: an offset of 50 against the
        // caption's 20.
        canvas.drawText(fmt.format(Utils.fromUTC(item.data.getCreated())),60,source.getHeight()+50+watermark.getHeight()
                +statusTextLayout.getHeight(),paintDate);
        // The logo's top lines up with the caption's top, and its right edge is at x 660.
        canvas.drawBitmap(logo,(600-logo.getWidth())+60, source.getHeight()+watermark.getHeight()+20, paint);

        return bmOverlay;
    }



}

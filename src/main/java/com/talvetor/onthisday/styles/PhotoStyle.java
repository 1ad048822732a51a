/*
 * Base for photo styles: holds the Context and declares process, which renders an item's photo
 * into a new bitmap.
 */
package com.talvetor.onthisday.styles;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvetor.onthisday.model.Item;

public abstract class PhotoStyle {
    protected Context context;

    public PhotoStyle(Context context){
        this.context =context;
    }

    public abstract Bitmap process(Item cur, Bitmap bm);
}

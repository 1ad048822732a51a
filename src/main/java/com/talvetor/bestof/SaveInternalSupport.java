package com.talvetor.bestof;

import android.graphics.Bitmap;

/**
 * Implemented by the activity that hosts a BestOfView, which hands it the finished collage.
 */
public interface SaveInternalSupport {
	void saveInternal(Bitmap bitmap);
}

/*
 * Turns fling gestures into left or right swipe callbacks on a SwiftListener, ignoring flings that
 * drift too far vertically or are too short or too slow.
 */
package com.talvetor.onthisday;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class LeftRightGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private SwiftListener listener;

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	public interface SwiftListener {
		void onLeftSwipe();
		void onRightSwipe();
	}

	public LeftRightGestureListener(SwiftListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Example: moving from x 400 to x 200 at 500 px/s with 50 px of vertical drift counts
			// as a left swipe; a 300 px vertical drift is rejected.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				listener.onLeftSwipe();
			}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				listener.onRightSwipe();
			}
		} catch (Exception e) {
		}
		return false;
	}
}

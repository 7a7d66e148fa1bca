/*
 * A ViewPager that also turns a single tap into a click. A GestureDetector watches every touch
 * event, and a tap-up calls performClick, so a listener set with setOnClickListener fires on taps
 * but not on swipes.
 */
package it.zenladex.Activities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager whose tap, unlike a swipe, reaches the click listener set on it.
 */
public class CustomPager extends ViewPager {
	private GestureDetector tapDetector;

	public CustomPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		tapDetector.onTouchEvent(ev);
		// The detector only observes the event. The pager's own swipe handling still receives it
		// and decides the return value.
		return super.onTouchEvent(ev);
	}
}

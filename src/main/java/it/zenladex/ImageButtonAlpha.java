/*
 * Image button that fades to 30% opacity while pressed and back to full opacity when released or
 * cancelled. Both constructors build the two 200 ms animations and attach the same touch listener.
 */
package it.zenladex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

public class ImageButtonAlpha extends ImageButton {
	private AlphaAnimation alphaDown;
	private AlphaAnimation alphaUp;

	public ImageButtonAlpha(Context context) {
		super(context);
		setAlphaAnimation();
		final View tempview = this;
		// Returning false leaves the event unconsumed, so the button's normal press and click
		// handling still runs.
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tempview.startAnimation(alphaDown);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					tempview.startAnimation(alphaUp);
				}
				return false;
			}
		});
	}

	public ImageButtonAlpha(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAlphaAnimation();
		final View tempview = this;
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tempview.startAnimation(alphaDown);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					tempview.startAnimation(alphaUp);
				}
				return false;
			}
		});
	}

	/**
	 * Both constructors call this before the listener is set, so alphaDown and alphaUp are never
	 * null when a touch arrives.
	 */
	public void setAlphaAnimation() {
		alphaDown = new AlphaAnimation(1.0F, 0.3f);
		alphaUp = new AlphaAnimation(0.3F, 1.0f);
		alphaDown.setDuration(200);
		alphaUp.setDuration(200);
		// Fill-after keeps the end alpha, so the button stays dimmed from ACTION_DOWN until
		// ACTION_UP or ACTION_CANCEL.
		alphaDown.setFillAfter(true);
		alphaUp.setFillAfter(true);
	}
}

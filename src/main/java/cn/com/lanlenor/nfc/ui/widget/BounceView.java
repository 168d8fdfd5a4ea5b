/*
 * A text view that shrinks to 90% about its centre on press and grows back on release or cancel,
 * each over 200 ms, with fillAfter keeping the end scale. On release, callOnClick fires once the
 * grow animation ends. onTouchEvent always returns true, so the whole touch sequence is consumed
 * here.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class BounceView extends TextView {
	public BounceView(Context context) {
		this(context, null);
	}

	public BounceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pivot 0.5 relative to self scales about the centre: a 100 px wide view shrinks to 90 px,
		// 5 px in from each side.
		ScaleAnimation zoomOut = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ScaleAnimation zoomIn = new ScaleAnimation(0.90f, 1.0f, 0.90f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoomOut.setDuration(200);
		zoomOut.setFillAfter(true);
		zoomIn.setDuration(200);
		zoomIn.setFillAfter(true);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.startAnimation(zoomOut);
			break;
		case MotionEvent.ACTION_UP:
			// The click fires once the release animation has finished
			zoomIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					callOnClick();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		// ACTION_UP has no break and falls through here, so both release and cancel start zoomIn;
		// only a release attaches the listener that clicks.
		case MotionEvent.ACTION_CANCEL:
			this.startAnimation(zoomIn);
			break;
		}
		return true;
	}
}

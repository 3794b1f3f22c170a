/*
 * Keeps one Matrix as the picture's transform. A pinch posts a scale around the fingers' focus
 * point, and a one-finger move posts a translation by the change since the last event.
 */
package mob.mosh.music.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture the user drags with one finger and zooms with two.
 */
public class TouchImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type, setImageMatrix would not affect how the picture is drawn.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						mMatrix.postScale(detector.getScaleFactor(),
								detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& !mScaleDetector.isInProgress()) {
			// If the last event was at (100, 50) and this one is at (110, 45), the picture moves
			// 10 right and 5 up.
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			setImageMatrix(mMatrix);
		}
		// Recorded on every event, DOWN included, so a new drag starts from the touch point and
		// not from where the last gesture ended.
		mLastX = event.getX();
		mLastY = event.getY();
		// Returning true claims the whole gesture, so the later moves keep arriving here.
		return true;
	}
}

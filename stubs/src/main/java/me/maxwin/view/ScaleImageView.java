/*
 * Stand-in for the waterfall list library's image view, which can't be had here: an ImageView whose
 * height can be set in pixels, the width following its parent. Only the members the app calls.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
	private int mImageHeight = -1;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the picture this many pixels high. */
	public void setImageHeight(int height) {
		mImageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mImageHeight > 0) {
			setMeasuredDimension(getMeasuredWidth(), mImageHeight);
		}
	}
}

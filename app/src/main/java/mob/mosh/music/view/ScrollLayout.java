/*
 * A plain HorizontalScrollView with the constructor that layout inflation needs, so XML layouts
 * can use it.
 */
package mob.mosh.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的容器，内容比屏幕宽时可左右拖动查看
 */
public class ScrollLayout extends HorizontalScrollView {

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

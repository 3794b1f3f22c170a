/*
 * Puts a wheel-style API on top of NumberPicker. setAdapter and setLabel both rebuild the shown
 * strings from the adapter. The current item is the picker's value, an index counted from 0.
 */
package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * 滚轮选择控件，一次选中一项；滚动由NumberPicker完成
 */
public class WheelView extends NumberPicker {
	private WheelAdapter adapter;
	private String label;

	public WheelView(Context context) {
		super(context);
		// Blocks focus on the picker's inner text field, so a value can only be scrolled to and
		// not typed.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
	}

	/**
	 * 设置适配器，显示其各项（带标签）
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		updateItems();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/**
	 * 设置显示在每一项后面的标签
	 */
	public void setLabel(String label) {
		this.label = label;
		updateItems();
	}

	/**
	 * NumberPicker always shows three rows, so the count is not used.
	 */
	public void setVisibleItems(int count) {
	}

	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	private void updateItems() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		// An empty adapter still gives one blank row. Items "1" and "2" with label "h" give "1h"
		// and "2h", with a range of 0 to 1.
		String[] values = new String[Math.max(count, 1)];
		for (int i = 0; i < values.length; i++) {
			String item = i < count ? adapter.getItem(i) : "";
			values[i] = label == null ? item : item + label;
		}
		// Clearing the old strings first means the new range is never checked against the previous
		// array, which may be shorter.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
	}
}

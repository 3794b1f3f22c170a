/*
 * Builds each share item in code as a centered TextView with white text and its icon drawn above
 * the name. names and icons are parallel lists. The count comes from names, so icons needs an
 * entry at each of those positions.
 */
package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Share menu items: each is an icon over its name.
 */
public class ShareAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mNames;
	private List<Integer> mIcons;

	public ShareAdapter(Context context, List<String> names, List<Integer> icons) {
		mContext = context;
		mNames = names;
		mIcons = icons;
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) convertView;
		// A recycled item keeps its gravity and color, so only the text and the icon are set again
		// below.
		if (item == null) {
			item = new TextView(mContext);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(Color.WHITE);
		}
		item.setText(mNames.get(position));
		// The icon resource goes in the top slot; the zeros leave left, right and bottom empty.
		item.setCompoundDrawablesWithIntrinsicBounds(0, mIcons.get(position), 0, 0);
		return item;
	}
}

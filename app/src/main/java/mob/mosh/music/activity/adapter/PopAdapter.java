/*
 * Turns a list of strings into pop-up rows. Each row is the popwindow_item layout with its text
 * view set to the string at that position. A row handed back by the list is reused, so only its
 * text changes.
 */
package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mob.mosh.music.R;

/**
 * Rows of a pop-up list, one string each.
 */
public class PopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mList;

	public PopAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent supplies layout params, but the row is not attached to it; the list
			// attaches it.
			convertView = mInflater.inflate(R.layout.popwindow_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.popwindow_item_text);
		text.setText(mList.get(position));
		return convertView;
	}
}

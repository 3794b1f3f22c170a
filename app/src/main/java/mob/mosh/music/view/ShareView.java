/*
 * Builds a full-width, focusable popup holding a title, a three-column grid of share choices and a
 * cancel button. The constructor turns each group in item_names and item_images into one
 * ShareAdapter. The grid shows the group at titleIndex, and item clicks go to the supplied
 * listener.
 */
package mob.mosh.music.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import mob.mosh.music.activity.adapter.ShareAdapter;

public class ShareView extends PopupWindow implements View.OnClickListener {

	/**
	 * 根布局
	 */
	private LinearLayout mPopLayout;
	private GridView mGridView;
	private ShareAdapter[] mAdapter;
	private int titleIndex;

	public int currentState;

	public ShareView(Context context, List<List<String>> item_names,
			List<List<Integer>> item_images,AdapterView.OnItemClickListener itemClickListener) {
		super(context);
		currentState = 1;
		mPopLayout = new LinearLayout(context);
		mPopLayout.setOrientation(LinearLayout.VERTICAL);
		mPopLayout.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(context);
		title.setText("选择分享方式");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		mPopLayout.addView(title);
		mAdapter = new ShareAdapter[item_names.size()];
		// item_images is read at the same index, so it needs at least as many groups as item_names
		// or get(i) throws.
		for(int i = 0;i < item_names.size();i++)
		{
			mAdapter[i] = new ShareAdapter(context,item_names.get(i),item_images.get(i));
		}
		mGridView = new GridView(context);
		mGridView.setNumColumns(3);
		mGridView.setVerticalSpacing(20);
		// titleIndex is not assigned before this, so it is 0 and the first group is shown. An
		// empty item_names leaves a zero-length array, and this access throws.
		mGridView.setAdapter(mAdapter[titleIndex]);
		mGridView.setOnItemClickListener(itemClickListener);
		mPopLayout.addView(mGridView);
		Button quxiao = new Button(context);
		quxiao.setText("取    消");
		quxiao.setTextColor(Color.WHITE);
		quxiao.setOnClickListener(this);
		mPopLayout.addView(quxiao);
		setContentView(mPopLayout);
		setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}
	
	/**
	 * Calls PopupWindow's no-argument constructor and builds nothing, so the layout, grid and
	 * adapters stay null and currentState stays 0.
	 */
	public ShareView(Context context) {
		
	}

	public int getTitleIndex() {
		return titleIndex;
	}

	/**
	 * Only the cancel button registers this listener; grid clicks go to itemClickListener and do
	 * not close the popup here.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}

}

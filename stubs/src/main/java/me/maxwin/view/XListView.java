/*
 * Stand-in for the pull-to-refresh waterfall list, which can't be had here: a GridView of two
 * columns inside. Taps go to the PLA_AdapterView listener; while load-more is on, the listener's
 * onLoadMore is called once the last item comes into view. Only the members the app calls.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class XListView extends PLA_AdapterView<ListAdapter> {

	/** Told when the list is pulled down (refresh) or scrolled to its end (load more). */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final GridView mGrid;
	private IXListViewListener mListener;
	private boolean mPullLoadEnable;
	/** Item count at which onLoadMore was last called, so one end of the list asks only once. */
	private int mLoadMoreAt = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGrid = new GridView(context);
		mGrid.setNumColumns(2);
		addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				performItemClick(view, position, id);
			}
		});
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mPullLoadEnable && mListener != null && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != mLoadMoreAt) {
					mLoadMoreAt = totalItemCount;
					mListener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mLoadMoreAt = -1;
		mGrid.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** There is no pull-down header here, so no refresh indicator is left to hide. */
	public void stopRefresh() {
	}
}

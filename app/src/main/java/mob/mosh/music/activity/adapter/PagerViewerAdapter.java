package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import mob.mosh.music.R;

/**
 * Pages of the event pager. The dot at the shown page's index is marked selected, the others
 * unselected. The lists are the caller's and are read on each call, so refilling them and calling
 * notifyDataSetChanged shows the new pages.
 */
public class PagerViewerAdapter extends PagerAdapter {
	private Context mContext;
	private List<View> mPages;
	private List<ImageView> mDots;

	public PagerViewerAdapter(Context context, List<View> pages, List<ImageView> dots) {
		mContext = context;
		mPages = pages;
		mDots = dots;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View page = mPages.get(position);
		((ViewPager) container).addView(page);
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Every page is rebuilt after notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Called with the page now shown: marks its dot.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setImageDrawable(mContext.getResources().getDrawable(
					i == position ? R.drawable.selected : R.drawable.unselected));
		}
	}
}

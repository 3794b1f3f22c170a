/*
 * Shows events as swipeable pages with a row of indicator dots, filtered by a year picked from a
 * popup. onCreate shows a progress dialog, attaches the pager adapter to the page and dot lists,
 * and calls load(). When online, a background HTTP request reports back through jsonDataSuccess or
 * jsonDataFail. Those callbacks only post messages, and mHandler then rebuilds the pages for
 * "2013" from EventListTable and closes the dialog. When offline, the pages are built right away
 * from whatever the table already holds. Picking a year runs setupPages again, which clears and
 * refills the same lists the adapter was given.
 */
package mob.mosh.music.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mob.mosh.music.ConstantFile;
import mob.mosh.music.ConstantFile.HandlerMsgWhat;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.activity.adapter.PagerViewerAdapter;
import mob.mosh.music.activity.adapter.PopAdapter;
import mob.mosh.music.net.HttpThread;
import mob.mosh.music.net.JsonResultListener;
import mob.mosh.music.net.UrlList;
import mob.mosh.music.net.json.EventListJson;
import mob.mosh.music.storage.EventListTable;
import mob.mosh.music.utils.NetworkHelper;
import mob.mosh.music.view.PopWindowManager;

import org.garranor.mm.util.LoveBitmapManager;

public class MainEventActivity extends BasicActivity implements View.OnClickListener, PopupWindow.OnDismissListener, JsonResultListener {

	private ViewPager mViewPager;
	/**
	 * Events that passed the current year filter, in page order. Position i here matches page i in
	 * mViewList and the id given to that page's button.
	 */
	private List<Events> mInfoList = new LinkedList<Events>();
	/**
	 * One inflated page per entry in mInfoList, in the same order.
	 */
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * One indicator dot per page. These dots are also added to mViewPagerIndicator.
	 */
	private List<ImageView> mImageViewList = new ArrayList<ImageView>();
	private LinearLayout mViewPagerIndicator;
	private LoveBitmapManager mBitmapManager;
	private PagerViewerAdapter mPagerAdapter;
	private ProgressDialog mProgressDialog;
	private Button mButtonYear;
	private PopWindowManager popManager;
	private PopAdapter adapter;
	private List<String> list;

	/**
	 * Built with no Looper, so it is tied to the thread that creates the activity. That thread is
	 * the main thread, so handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The success and failure messages are posted by the network callbacks, and the UI
			// work for them happens here on the handler's thread.
			switch (msg.what) {
			case HandlerMsgWhat.MSG_YEAR:
				mPagerAdapter.notifyDataSetChanged();
				// Keeps the dialog for the success or failure message, which may still be on its
				// way.
				return;
			case ConstantFile.HTTP_STATE_SUCC: // 数据已加载
				setupPages("2013");
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
				break;

			case ConstantFile.HTTP_STATE_FAIL: // 加载失败
				setupPages("2013");
				mProgressDialog.cancel();
				mProgressDialog.dismiss();
				break;

			}
			// Reached for the success and failure messages and for any other what value. The
			// dialog reference is dropped once the load result has been handled.
			mProgressDialog = null;
		}
	};

	@Override
	protected void onReleaseMemory() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.showpicture);
		mBitmapManager = new LoveBitmapManager(this);
		// Shown before the load starts. It is closed either by the handler or by the offline
		// branch of load().
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.tip_loading));
		}
		mProgressDialog.show();

		mButtonYear = (Button) findViewById(R.id.button_title_year);
		mButtonYear.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPagerIndicator = (LinearLayout) findViewById(R.id.pageContorl);
		mPagerAdapter = new PagerViewerAdapter(this, mViewList, mImageViewList);
		mViewPager.setAdapter(mPagerAdapter);
		load();
	}

	/**
	 * Picks the data source. With a network, the home feed is fetched off the main thread. Without
	 * one, the pages come straight from stored events.
	 */
	private void load() {
		if (NetworkHelper.isNetworkAvailable(MainEventActivity.this)) {
			HttpThread http = new HttpThread(MainEventActivity.this, UrlList.HTTP_HOME);
			http.setJsonResultListener(this);
			// The listener callbacks may run on this thread, which is why they post to mHandler
			// instead of touching views.
			new Thread(http).start();
		} else {
			Toast.makeText(MainEventActivity.this, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
			// Runs on the UI thread, so the pages and adapter are set up before the dialog is
			// dismissed on the next line.
			getDataFromTable();
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Rebuilds the pages for "2013", then installs a fresh adapter over the same list objects.
	 */
	private void getDataFromTable() {
		setupPages("2013");
		mPagerAdapter = new PagerViewerAdapter(this, mViewList, mImageViewList);
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Tells the bitmap loader to stop pending work early and drops its caches while the screen is
	 * hidden. onResume turns early exit off again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mBitmapManager != null) {
			mBitmapManager.setExitTasksEarly(true);
			mBitmapManager.clearCaches();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBitmapManager != null) {
			mBitmapManager.setExitTasksEarly(false);
		}
	}

	/**
	 * 根据时间筛选活动并生成页面
	 * 
	 * @param timeStr
	 */
	private void setupPages(String timeStr) {
		// All four collections are cleared first, so switching years replaces the pages instead of
		// adding to them.
		mViewList.clear();
		mImageViewList.clear();
		mViewPagerIndicator.removeAllViews();
		mInfoList.clear();
		List<Events> events = EventListTable.getInstance().getListOfEvents();
		for (Events event:events) {
			// A plain substring test. For example, a starts_at of "2013-08-10" matches timeStr
			// "2013", and so does any value that contains "2013" anywhere.
			if (event.getStarts_at().contains(timeStr)) {
				mInfoList.add(event);
			}
		}
		for (int i = 0; i < mInfoList.size(); i++) {
			FrameLayout sublayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.title_sub_layout, null);
			TextView titleView = (TextView) sublayout.findViewById(R.id.eventTitle);
			TextView dateView = (TextView) sublayout.findViewById(R.id.eventDate);
			TextView addressView = (TextView) sublayout.findViewById(R.id.eventAddress);
			Button button = (Button) sublayout.findViewById(R.id.eventButton);
			ImageView image = (ImageView) sublayout.findViewById(R.id.eventPicture);
			Events info = mInfoList.get(i);
			titleView.setText(info.getName());
			StringBuffer time = new StringBuffer();
			time.append("时间：").append(info.getStarts_at()).append(" - ").append(info.getEnds_at());
			dateView.setText(time);
			addressView.setText("地址：" + info.getAddress());
			String background_images = info.getBackground_images();
			// The image carries its URL as a tag before the loader is asked to fill it.
			image.setTag(background_images);
			mBitmapManager.loveLoadImageNoCompressAsTasks(background_images, image, Bitmap.Config.ARGB_8888);
			// The page index becomes the button id. The click listener below reads it back to find
			// the event.
			button.setId(i);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// v.getId() is the index set above. setupPages rebuilds mInfoList and the pages
					// together, so the two stay in step.
					Events mCurrentEvent = mInfoList.get(v.getId());
					Intent intent = new Intent(MainEventActivity.this, ShowActivity.class);
					intent.putExtra("events", mCurrentEvent);
					startActivity(intent);
				}
			});
			ImageView tmpImage = (ImageView) LayoutInflater.from(this).inflate(R.layout.page_control_button, null);
			// Only the first dot is created as selected; every other page gets the unselected
			// drawable.
			if (i == 0) {
				tmpImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
			} else {
				tmpImage.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
			}
			mViewList.add(sublayout);
			mViewPagerIndicator.addView(tmpImage);
			mImageViewList.add(tmpImage);
		}
		// The adapter refresh is posted as MSG_YEAR instead of being called directly, so it runs
		// after the lists are complete.
		Message msg = mHandler.obtainMessage(HandlerMsgWhat.MSG_YEAR);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_year:
			showPopWindowYear(v);
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Chooses what to do from the id of popManager.getView(). For the year button, this undoes
		// the up arrow set in showPopWindowYear.
		View v = popManager.getView();
		switch (v.getId()) {
		case R.id.button_title_year:
			ImageView icon = (ImageView) findViewById(R.id.button_title_year_arrow);
			if (icon != null) {
				icon.setBackgroundResource(R.drawable.ic_arrow_down);
			}
			break;
		}
	}

	/**
	 * Builds a fresh two-item list on each open. The same list field is read by
	 * popmenuItemClickListener, so positions map onto it.
	 */
	private void showPopWindowYear(View v) {
		list = new LinkedList<String>();
		list.add("2012");
		list.add("2013");
		adapter = new PopAdapter(this, list);
		popManager = new PopWindowManager(getApplicationContext(), v, adapter);
		popManager.setOnItemClickListener(popmenuItemClickListener);
		popManager.setOnDismissListener(this);
		popManager.showAtLocation(v);
		ImageView icon = (ImageView) findViewById(R.id.button_title_year_arrow);
		if (icon != null) {
			icon.setBackgroundResource(R.drawable.ic_arrow_up);
		}
	}

	private AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the list given to PopAdapter. For example, position 0 gives "2012",
			// which is shown on the button and used as the filter.
			mButtonYear.setText(list.get(position));
			setupPages(list.get(position));
			popManager.dismiss();
		}
	};

	@Override
	public void jsonDataSuccess(int jobId, int stats, String res) throws Exception {
		// A null response posts no message, so the handler is not notified in that case.
		if (res != null) {
			new EventListJson(this).readJSONObject(res, true);
			mHandler.sendEmptyMessage(ConstantFile.HTTP_STATE_SUCC);
			System.gc();
		}

	}

	@Override
	public void jsonDataFail(int jobId, int stats, Exception ex) {
		// A failed request still leads the handler to build pages, using whatever EventListTable
		// already holds.
		mHandler.sendEmptyMessage(ConstantFile.HTTP_STATE_FAIL);

	}
}

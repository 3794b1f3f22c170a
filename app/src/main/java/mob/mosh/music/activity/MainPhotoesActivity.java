/*
 * Shows a waterfall grid of photo paths, fetched from a web service when the network is up and
 * otherwise read from a local photo table. A background HttpThread reports to jsonDataSuccess or
 * jsonDataFail, which post a message to mHandler. The handler reloads mPhotoesList from the table
 * and adds the first batch to the adapter. Pull-to-load-more then appends batches of up to 30
 * until the adapter holds every path. Bitmap work is paused with caches cleared in onStop and
 * resumed in onResume.
 */
package mob.mosh.music.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.WaterfallPhotoInfo;
import me.maxwin.view.XListView;

import mob.mosh.music.ConstantFile;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.WaterfallAdapter;
import mob.mosh.music.net.HttpThread;
import mob.mosh.music.net.JsonResultListener;
import mob.mosh.music.net.UrlList;
import mob.mosh.music.net.json.JsonParser;
import mob.mosh.music.storage.PhotoesTable;
import mob.mosh.music.utils.NetworkHelper;

import org.garranor.mm.util.LoveBitmapManager;

public class MainPhotoesActivity extends Activity implements
		XListView.IXListViewListener, JsonResultListener {

	private ProgressDialog mProgressDialog;

	/**
	 * Every photo path known so far; the adapter shows a prefix of it, so the adapter count is the
	 * index of the next path to show.
	 */
	private List<String> mPhotoesList = new ArrayList<String>();
	private XListView mAdapterView = null;
	private WaterfallAdapter mAdapter = null;
	/**
	 * Incremented before each batch add, but batch positions come from the adapter count, not from
	 * this value.
	 */
	private int currentPage = 0;
	private LoveBitmapManager bitmapManager;

	/**
	 * Created on the thread that builds the activity, so table reads and adapter updates posted
	 * from the network callbacks run there. Both outcomes reload the whole table and show the
	 * first batch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantFile.HTTP_STATE_SUCC:
				mPhotoesList.clear();
				mPhotoesList.addAll(PhotoesTable.getInstance().readAllData());
				addItemToContainer(++currentPage, 2);
				mProgressDialog.cancel();
				break;
			case ConstantFile.HTTP_STATE_FAIL:
				mPhotoesList.clear();
				mPhotoesList.addAll(PhotoesTable.getInstance().readAllData());
				addItemToContainer(++currentPage, 2);
				mProgressDialog.cancel();
				break;
			}
		};
	};

	private PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getApplicationContext(),
					PhotoInfoDetailActivity.class);
			WaterfallPhotoInfo info = (WaterfallPhotoInfo) mAdapter
					.getItem(position);
			// The detail screen receives the clicked cell's path under the "value" key.
			intent.putExtra("value", info.getIsrc());
			startActivity(intent);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoes);

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.tip_loading));
		}
		mProgressDialog.show();

		this.bitmapManager = new LoveBitmapManager(this);
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setOnItemClickListener(mOnItemClickListener);
		mAdapterView.setXListViewListener(this);

		mAdapter = new WaterfallAdapter(this, mAdapterView, bitmapManager);
		mAdapterView.setAdapter(mAdapter);
		
		// The progress dialog stays up until a network callback reaches the handler, or is
		// dismissed at once when offline.
		load();
	}

	private void load() {
		if (NetworkHelper.isNetworkAvailable(this)) {
			HttpThread http = new HttpThread(this,
					UrlList.HTTP_URL_PHOTOS_WATER);
			http.setJsonResultListener(this);
			new Thread(http).start();
		} else {
			Toast.makeText(this, R.string.toast_no_internet, Toast.LENGTH_SHORT)
					.show();
			// Offline, the grid is filled only from what the table already holds.
			getDataFromTable();
			mProgressDialog.dismiss();
			// Either appends the next batch or turns pull-load off if every path is already shown.
			onLoadMore();
		}
	}

	private void getDataFromTable() {
		mPhotoesList.addAll(PhotoesTable.getInstance().readAllData());
		addItemToContainer(++currentPage, 2);
		mAdapter = new WaterfallAdapter(this, mAdapterView, bitmapManager);
		mAdapterView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets image tasks run again after onStop told them to exit early.
		if (bitmapManager != null)
			bitmapManager.setExitTasksEarly(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bitmapManager != null) {
			bitmapManager.setExitTasksEarly(true);
			bitmapManager.clearCaches();
		}
	}

	/**
	 * Makes addItemToContainer return at once if it is entered again before it finishes; it is
	 * reset at the end of each call.
	 */
	private boolean isAdd = false;

	private void addItemToContainer(int pageindex, int type) {

		if (isAdd)
			return;
		isAdd = true;
		// Type 1 also stops the list's refresh indicator after adding; every caller here passes
		// type 2, which only appends.
		if (type == 1) {
			List<WaterfallPhotoInfo> addList = new ArrayList<WaterfallPhotoInfo>(
					30);
			// The batch starts at the adapter count. With 30 shown and 45 paths, i runs from 30 to
			// 59, the bound check keeps 30 to 44, and 15 items are added.
			int index = mAdapter.getCount();
			if (index < mPhotoesList.size()) {
				for (int i = index; i < index + 30; i++) {
					if (i < mPhotoesList.size()) {
						WaterfallPhotoInfo info = new WaterfallPhotoInfo();
						info.setIsrc(mPhotoesList.get(i));
						addList.add(info);
					}

				}
			}

			if (addList.size() > 0) {
				mAdapter.addItem(addList);
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			}
		} else if (type == 2) {
			List<WaterfallPhotoInfo> addList = new ArrayList<WaterfallPhotoInfo>(
					30);
			int index = mAdapter.getCount();
			if (index < mPhotoesList.size()) {
				for (int i = index; i < index + 30; i++) {
					if (i < mPhotoesList.size()) {
						WaterfallPhotoInfo info = new WaterfallPhotoInfo();
						info.setIsrc(mPhotoesList.get(i));
						addList.add(info);
					}
				}
			}

			if (addList.size() > 0) {
				mAdapter.addItem(addList);
				mAdapter.notifyDataSetChanged();
			}
		}
		isAdd = false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		int size = mAdapter.getCount();
		// Once every path is shown, pull-load is turned off so the footer stops asking for more.
		if (size >= mPhotoesList.size()) {
			mAdapterView.stopRefresh();
			mAdapterView.setPullLoadEnable(false);
		} else {
			addItemToContainer(++currentPage, 2);
		}
	}

	@Override
	public void jsonDataSuccess(int jobId, int stats, String res)
			throws Exception {
		// A null response sends no message to the handler.
		if (res != null) {

			JsonParser jsonParser = new JsonParser();
			List<String> parserPhotoes = jsonParser
					.parserPhotosForWaterfall(res);
			// Written before the message is sent, because the handler rebuilds the list by reading
			// the table, not from parserPhotoes.
			PhotoesTable.getInstance().write(parserPhotoes);

			mHandler.sendEmptyMessage(ConstantFile.HTTP_STATE_SUCC);

			System.gc();
		}
	}

	@Override
	public void jsonDataFail(int jobId, int stats, Exception ex) {
		// Failure still goes through mHandler, which shows whatever the table already holds.
		mHandler.sendEmptyMessage(ConstantFile.HTTP_STATE_FAIL);
		System.gc();
	}
}

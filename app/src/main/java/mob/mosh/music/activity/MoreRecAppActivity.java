/*
 * Shows a list of recommended apps. The list is first filled from the local AppTable and then
 * replaced by a list fetched over HTTP. onCreate shows a progress dialog, builds the adapter
 * around appsList and starts an HttpThread on a new thread. The JSON callbacks post to mHandler,
 * so the dialog is closed and the list contents are swapped on the main thread. Tapping a row's
 * download button opens that app's download URL with ACTION_VIEW.
 */
package mob.mosh.music.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mob.mosh.music.ConstantFile.CommandId;
import mob.mosh.music.ConstantFile.HandlerMsgWhat;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.AppAdapter;
import mob.mosh.music.activity.adapter.AppInfo;
import mob.mosh.music.net.HttpThread;
import mob.mosh.music.net.JsonResultListener;
import mob.mosh.music.net.UrlList;
import mob.mosh.music.net.json.AppJson;
import mob.mosh.music.storage.AppTable;
import mob.mosh.music.utils.NetworkHelper;

import org.garranor.mm.util.LoveBitmapManager;

public class MoreRecAppActivity extends BasicActivity implements
		View.OnClickListener, JsonResultListener {

	private ListView mListView;
	private AppAdapter mAdapter;
	private LoveBitmapManager mBitmapManager;

	private ProgressDialog mProgressDialog;
	/**
	 * This is the same list object the adapter holds. It is cleared and refilled in place and
	 * never reassigned, so notifyDataSetChanged makes the adapter show the new rows.
	 */
	private List<AppInfo> appsList = new ArrayList<AppInfo>();

	/**
	 * Created with the activity on the main thread. The network callback posts MSG_RECOMMENDAPP
	 * with the fetched apps here, so the list is replaced, the dialog cancelled and the adapter
	 * refreshed on that thread. Message 3, a failed fetch, only cancels the dialog.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMsgWhat.MSG_RECOMMENDAPP:

				mProgressDialog.cancel();
				appsList.clear();
				appsList.addAll((List<AppInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				mProgressDialog.cancel();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_rec_app);

		// The null check keeps a single dialog for this activity instance.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.tip_loading));
		}
		// The fetch's answer cancels the dialog; without a network, load() does.
		mProgressDialog.show();

		// The bitmap manager must exist before initComponents, which passes it to the adapter.
		mBitmapManager = new LoveBitmapManager(this);
		initComponents();
		load(UrlList.HTTP_RECOMMENDAPP, CommandId.COMMAND_RECOMMENDAPP);
	}

	private void initComponents() {
		mListView = (ListView) findViewById(R.id.listview_app);
		AppTable table = AppTable.getInstance();
		// Rows cached in AppTable appear at once, before any network answer arrives.
		appsList.addAll(table.getItem());
		mAdapter = new AppAdapter(this, appsList, this, mBitmapManager);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBitmapManager != null) {
			// This flag stays true from onStop until the next onResume sets it back to false.
			mBitmapManager.setExitTasksEarly(true);
			mBitmapManager.clearCaches();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back finishes the screen and reports the key as handled. Every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBitmapManager != null) {
			mBitmapManager.setExitTasksEarly(false);
		}
	}

	/**
	 * taskId comes back as funcid in jsonDataSuccess, where only COMMAND_RECOMMENDAPP is handled.
	 * Without a network the dialog is closed, a toast is shown and no request is made.
	 */
	private void load(String url, int taskId) {
		if (NetworkHelper.isNetworkAvailable(this)) {
			HttpThread http = new HttpThread(this, url, taskId);
			http.setRequestMethod(HttpThread.REQUEST_METHOD_GET);
			http.setJsonResultListener(this);
			new Thread(http).start();
		} else {
			mProgressDialog.cancel();
			showToast(R.string.toast_no_internet);
		}
	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_app_button_download:
			// Relies on the clicked button's tag holding the AppInfo of its row.
			AppInfo info = (AppInfo) v.getTag();
			openNewVersionWebsite(info.getDownloadUrl());
			break;
		default:
			break;
		}

	}

	private void openNewVersionWebsite(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void jsonDataSuccess(int funcid, int errcode, String result)
			throws Exception {

		switch (funcid) {
		case CommandId.COMMAND_RECOMMENDAPP:
			List<AppInfo> list = new AppJson(this).readJSONObject(result, true);
			// An empty parsed list posts nothing. The cached rows then stay on screen, and the
			// dialog is not cancelled by this path.
			if (list.size() > 0) {

				// The parsed list travels in msg.obj, and handleMessage casts it back to
				// List<AppInfo>.
				Message msg = mHandler
						.obtainMessage(HandlerMsgWhat.MSG_RECOMMENDAPP, list);
				mHandler.sendMessage(msg);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void jsonDataFail(int funcid, int errcode, Exception e) {
		// Every failure posts message 3, whatever funcid is. That message only closes the dialog,
		// so the cached rows remain.
		mHandler.sendEmptyMessage(3);
	}

	@Override
	protected void onReleaseMemory() {
	}
}

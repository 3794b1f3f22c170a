/*
 * Lists news rows from NewsTable in a ListView and refreshes them from the network when a
 * connection is available. onCreate binds a managed cursor on the table to NewsAdapter, then
 * load() starts an HttpThread for the news URL. On success, jsonDataSuccess parses the response,
 * writes the items to NewsTable and posts HTTP_STATE_SUCC; on failure it posts HTTP_STATE_FAIL.
 * The handler then requeries the shared cursor, refreshes the adapter and closes the loading
 * dialog. Tapping a row copies its fields into an Intent for NewsDetailActivity.
 */
package mob.mosh.music.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import mob.mosh.music.ConstantFile;
import mob.mosh.music.MyApplication;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.News;
import mob.mosh.music.activity.adapter.NewsAdapter;
import mob.mosh.music.net.HttpThread;
import mob.mosh.music.net.JsonResultListener;
import mob.mosh.music.net.UrlList;
import mob.mosh.music.net.json.JsonParser;
import mob.mosh.music.storage.NewsTable;
import mob.mosh.music.utils.NetworkHelper;

public class MainNewsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		JsonResultListener {

	private ImageButton refreshButton;
	private ListView mListView;
	private NewsAdapter mAdapter;
	/**
	 * The one cursor shared by the adapter, the handler, the refresh button and the item click, so
	 * every requery shows at once in the list.
	 */
	private Cursor mCursor;
	private ProgressDialog pd;

	/**
	 * Both outcomes requery the table, so a failed fetch still shows rows saved earlier.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity, so this runs on the main thread; the
			// network callbacks post here instead of touching views or the dialog themselves.
			switch (msg.what) {
			case ConstantFile.HTTP_STATE_SUCC: // 数据已加载
				mCursor.requery();
				mAdapter.notifyDataSetChanged();
				pd.cancel();
				break;

			case ConstantFile.HTTP_STATE_FAIL: // 加载失败
				mCursor.requery();
				mAdapter.notifyDataSetChanged();
				pd.cancel();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		if (NetworkHelper.isNetworkAvailable(this)) {
			// pd exists only if this check passes. load() repeats the check before starting the
			// request whose result closes pd.
			if (pd == null) {
				pd = new ProgressDialog(this);
				pd.setMessage(getString(R.string.tip_loading));
			}
			pd.show();
		}
		refreshButton = (ImageButton) findViewById(R.id.button_refresh);
		refreshButton.setOnClickListener(this);
		mCursor = NewsTable.getInstance().query();
		// The activity takes over this cursor, which is deactivated on stop and requeried on
		// restart.
		startManagingCursor(mCursor);
		mListView = (ListView) findViewById(R.id.listview_news);
		mListView.setOnItemClickListener(this);
		mAdapter = new NewsAdapter(this, mCursor, MyApplication.getBitmapManager());
		mListView.setAdapter(mAdapter);
		load();
	}

	private void load() {
		if (NetworkHelper.isNetworkAvailable(this)) {
			HttpThread http = new HttpThread(this, UrlList.HTTP_URL_NEWS);
			http.setJsonResultListener(this);
			new Thread(http).start();
		} else {
			Toast.makeText(this, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This assumes list positions equal cursor rows, since no header views are added to the
		// list.
		mCursor.moveToPosition(position);
		// toItem reads whichever row the cursor is on, so the moveToPosition call above must come
		// first.
		News item = NewsTable.toItem(mCursor);
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("title", item.title);
		intent.putExtra("pub_date", item.pub_date);
		intent.putExtra("introduce", item.introduce);
		intent.putExtra("newspic", item.newspic);
		intent.putExtra("newspic_l", item.newspic_l);
		intent.putExtra("newsWeb", item.newsWeb);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Refresh only re-reads the local table and starts no network request.
		if (v.getId() == R.id.button_refresh) {
			mCursor.requery();
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void jsonDataSuccess(int jobId, int stats, String res) throws Exception {
		if (res != null) {
			JsonParser jsonParser = new JsonParser();
			List<News> result = jsonParser.parserNews(res);
			// The rows are stored before the message is sent, so the requery in the handler
			// already sees the new items.
			NewsTable.getInstance().write(result);
			mHandler.sendEmptyMessage(ConstantFile.HTTP_STATE_SUCC);
			System.gc();
		}

	}

	@Override
	public void jsonDataFail(int jobId, int stats, Exception ex) {
		// Nothing is written to the table on failure, so the requery only reloads rows that were
		// stored before.
		mHandler.sendEmptyMessage(ConstantFile.HTTP_STATE_FAIL);
		System.gc();
	}

}

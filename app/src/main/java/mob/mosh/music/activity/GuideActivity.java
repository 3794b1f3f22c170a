/*
 * Shows one web page of an event in a WebView, chosen by the "title" extra, which also becomes the
 * action bar title: "地图" loads the location image URL, "攻略" the guides URL and any other title the
 * partners URL. With a network, a loading dialog stays up until onPageFinished while the progress
 * bar follows onProgressChanged; without one, the WebView is hidden and the no-internet text is
 * shown.
 */
package mob.mosh.music.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.utils.NetworkHelper;

public class GuideActivity extends BasicActivity implements View.OnClickListener {
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private ProgressDialog mProgressDialog;
	private TextView mNoInternet;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mProgressBar = (ProgressBar) findViewById(R.id.load_progressBar);
		mWebView = (WebView) findViewById(R.id.webview);
		mNoInternet = (TextView) findViewById(R.id.no_internet);
		String title = getIntent().getExtras().getString("title");
		getActivityHelper().setActionBarTitle(title);
		getActivityHelper().setupActionLeftButton(R.string.button_title_back,
				this);
		getActivityHelper().setupActionRightButton(
				R.string.button_title_bookticket, this);
		// The network is checked only once, at creation; nothing here retries or reloads later.
		if (NetworkHelper.isNetworkAvailable(this)) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.tip_loading));
			}
			mProgressDialog.show();
			Events events = (Events) getIntent().getSerializableExtra("events");
			String url;
			// The comparison is by exact string, so a title with any other text falls through to
			// the partners URL.
			if ("地图".equals(title)) {
				url = events.getLocation_image_url();
			} else if ("攻略".equals(title)) {
				url = events.getGuides_url();
			} else {
				url = events.getPartners_url();
			}
			mWebView.loadUrl(url);
			mWebView.setWebChromeClient(new WebChromeClient() {
				// 载入进度改变而触发

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The check is needed because onReleaseMemory clears this field, and the page
					// can still report progress after that.
					if (mProgressBar != null) {
						mProgressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			mWebView.setVerticalScrollBarEnabled(false); // 去掉WebView右侧的滚动条
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The dialog may already have been released by onReleaseMemory when a late
					// page finish arrives.
					if (mProgressDialog != null)
						mProgressDialog.cancel();
				}
			});
		} else {
			mWebView.setVisibility(View.GONE);
			mNoInternet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onReleaseMemory() {
		// A dialog still up when the screen goes is closed before it is let go.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		this.mProgressBar = null;
		// Both fields are nulled so the callbacks above, which check for null, do nothing after
		// destruction.
		this.mProgressDialog = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left_btn) {
			finish();
		} else if (v.getId() == R.id.actionbar_right_btn) {
			Intent mTicket = new Intent(this, MainTicketActivity.class);
			startActivity(mTicket);
		}
	}
}

/*
 * Shows a web page in a WebView under a custom title, taking the URL from the content extra and
 * the heading from title. When a postString extra is present the page is requested by POST with
 * that string as body, otherwise by GET. A progress dialog covers the load and is cancelled when
 * the page finishes; without a network only a no-internet text is shown.
 */
package mob.mosh.music.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import mob.mosh.music.R;
import mob.mosh.music.utils.NetworkHelper;

import org.apache.http.util.EncodingUtils;

public class MoreInfoActivity extends Activity {
	private WebView mWebView;
	private TextView mNoInternet;
	private TextView titleView;

	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_info);

		mWebView = (WebView) findViewById(R.id.webinfo);
		titleView = (TextView) findViewById(R.id.webtitle);
		mNoInternet = (TextView) findViewById(R.id.no_internet);

		// Extras must be present; MainTicketActivity passes content and title, and adds postString
		// for orders.
		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		String title = bundle.getString("title");
		String postString = bundle.getString("postString");

		if (NetworkHelper.isNetworkAvailable(this)) {
			if (pd == null) {
				pd = new ProgressDialog(this);
				pd.setMessage(getString(R.string.tip_loading));
			}
			pd.show();
			if (postString == null) {
				mWebView.loadUrl(content);
			} else {
				mWebView.postUrl(content,
						EncodingUtils.getBytes(postString, "BASE64"));
			}

			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);

			mWebView.getSettings().setJavaScriptEnabled(true);

			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// onPageFinished can fire more than once, for redirects or later pages;
					// cancelling an already closed dialog has no effect.
					pd.cancel();
				}
			});

			titleView.setText(title);
		} else {
			mWebView.setVisibility(View.GONE);
			mNoInternet.setVisibility(View.VISIBLE);
		}
	}
}

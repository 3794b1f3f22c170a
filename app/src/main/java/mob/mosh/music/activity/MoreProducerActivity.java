/*
 * Lists four producer web pages and opens the one tapped inside MoreInfoActivity. onCreate makes
 * this activity the click listener of the four link views. onClick maps each view id to a fixed
 * URL and label, and goMoreInfoActivity packs them into an Intent.
 */
package mob.mosh.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mob.mosh.music.R;

public class MoreProducerActivity extends BasicActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_producer);
		findViewById(R.id.website_1).setOnClickListener(this);
		findViewById(R.id.website_2).setOnClickListener(this);
		findViewById(R.id.website_3).setOnClickListener(this);
		findViewById(R.id.website_4).setOnClickListener(this);
	}

	@Override
	protected void onReleaseMemory() {
	}

	@Override
	public void onClick(View v) {
		// Any id other than the four wired in onCreate falls to default and does nothing.
		switch (v.getId()) {
		case R.id.website_1:
			goMoreInfoActivity("http://e.producer.example", "Example Events");
			break;
		case R.id.website_2:
			goMoreInfoActivity("http://www.producer.example", "Example Portal");
			break;
		case R.id.website_3:
			goMoreInfoActivity("http://www.producer-app.example", "ExampleApp");
			break;
		case R.id.website_4:
			goMoreInfoActivity("http://www.producer-events.example", "Example Official Site");
			break;
		default:
			break;
		}
	}

	private void goMoreInfoActivity(String url, String title) {
		Intent intent = new Intent();
		// The URL is sent under the key "content" and the label under "title". These two extras
		// and the explicit target class are all the receiving screen is given.
		intent.putExtra("content", url);
		intent.putExtra("title", title);
		intent.setClass(this, MoreInfoActivity.class);
		startActivity(intent);
	}

}

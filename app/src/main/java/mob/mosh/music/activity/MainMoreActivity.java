/*
 * Menu screen whose six text entries each open another page. Five entries pass a title and an
 * address in the "content" and "title" extras. Four of those go to MoreInfoActivity and one goes
 * to MoreProducerActivity. The last entry opens MoreRecAppActivity with no extras.
 */
package mob.mosh.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mob.mosh.music.R;

public class MainMoreActivity extends BasicActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		TextView wb = (TextView) findViewById(R.id.bindWeibo);
		wb.setOnClickListener(this);
		TextView sc = (TextView) findViewById(R.id.school);
		sc.setOnClickListener(this);
		TextView ac = (TextView) findViewById(R.id.account);
		ac.setOnClickListener(this);
		TextView vd = (TextView) findViewById(R.id.video);
		vd.setOnClickListener(this);
		TextView info = (TextView) findViewById(R.id.info);
		info.setOnClickListener(this);
		TextView recApp = (TextView) findViewById(R.id.rec_app);
		recApp.setOnClickListener(this);
	}

	@Override
	protected void onReleaseMemory() {
	}

	@Override
	public void onClick(View v) {
		// Each case assigns url and title and then builds its own Intent. An id with no matching
		// case does nothing.
		String url;
		String title;
		switch (v.getId()) {
		case R.id.bindWeibo:
			url = "http://m.weibo.cn/u/1000000000";
			title = "星野新浪官方微博";
			Intent intent = new Intent();
			intent.putExtra("content", url);
			intent.putExtra("title", title);
			intent.setClass(this, MoreInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.school:
			url = "http://api.festival-app.example/events/school?client_id=1";
			title = "星野音乐学校";
			Intent intent1 = new Intent();
			intent1.putExtra("content", url);
			intent1.putExtra("title", title);
			intent1.setClass(this, MoreInfoActivity.class);
			startActivity(intent1);
			break;
		case R.id.account:
			url = "http://api.festival-app.example/events/weibo?client_id=1";
			title = "找星野";
			Intent intent2 = new Intent();
			intent2.putExtra("content", url);
			intent2.putExtra("title", title);
			intent2.setClass(this, MoreInfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.video:
			url = "http://api.festival-app.example/events/site?client_id=1";
			title = "星野音乐节现场视频";
			Intent intent3 = new Intent();
			intent3.putExtra("content", url);
			intent3.putExtra("title", title);
			intent3.setClass(this, MoreInfoActivity.class);
			startActivity(intent3);
			break;
		// Uses the same extra keys as the entries above but targets MoreProducerActivity, so that
		// screen must read "content" and "title" too.
		case R.id.info:
			url = "http://api.festival-app.example/events/makeinfo?client_id=1";
			title = "制作方信息";
			Intent intent4 = new Intent();
			intent4.putExtra("content", url);
			intent4.putExtra("title", title);
			intent4.setClass(this, MoreProducerActivity.class);
			startActivity(intent4);
			break;
		// The only entry that sends no url or title.
		case R.id.rec_app:
			Intent intent5 = new Intent(this, MoreRecAppActivity.class);
			startActivity(intent5);
			break;
		}
	}

}

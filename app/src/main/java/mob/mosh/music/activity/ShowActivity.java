/*
 * Builds one event's screen from five tabs. onCreate reads the event again by the id of the passed
 * one, and then addTab places that event in each tab's intent. When a radio button is checked,
 * onCheckedChanged shows the tab whose tag matches. The tags given to addTab must equal those in
 * onCheckedChanged, or a tap shows nothing new.
 */
package mob.mosh.music.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.storage.EventListTable;

/**
 * One event's screen, opened with the "events" extra. Events from the list carry no artists,
 * plays or tickets, so the full row is read again by its id and handed to every tab.
 */
public class ShowActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show);
		mTabHost = getTabHost();
		Events listed = (Events) getIntent().getSerializableExtra("events");
		// Of the listed event, only its id is used; the tabs get this reloaded copy instead.
		Events events = EventListTable.getInstance().getEvents(listed.getEvent_id());

		addTab("Artist", new Intent(this, ArtistActivity.class), events);
		addTab("Schedule", new Intent(this, ScheduleActivity.class), events);
		addTab("Map", new Intent(this, MapActivity.class), events);
		// The Guide and Partner tabs open the same activity, told apart only by their "title"
		// extra.
		addTab("Guide", new Intent(this, GuideActivity.class).putExtra("title", "攻略"), events);
		addTab("Partner", new Intent(this, GuideActivity.class).putExtra("title", "合作伙伴"), events);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	/**
	 * The tag doubles as the indicator text, and the event goes under the same "events" key that
	 * onCreate reads.
	 */
	private void addTab(String tag, Intent intent, Events events) {
		intent.putExtra("events", events);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside these five cases leaves the current tab as it is.
		switch (checkedId) {
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag("Artist");
			break;
		case R.id.radio_button2:
			mTabHost.setCurrentTabByTag("Schedule");
			break;
		case R.id.radio_button3:
			mTabHost.setCurrentTabByTag("Map");
			break;
		case R.id.radio_button4:
			mTabHost.setCurrentTabByTag("Guide");
			break;
		case R.id.radio_button5:
			mTabHost.setCurrentTabByTag("Partner");
			break;
		}
	}
}

/*
 * Hosts the five main screens as tabs tagged Active, News, Album, Sales and More, switched by five
 * radio buttons instead of tab indicators. onCreate resets the shared bitmap manager, onResume
 * adds the tabs once and wires the buttons, and onClick switches the tab by tag and checks only
 * the matching button. The Back key is routed in three places to exitTip, so two presses within
 * three seconds close the screen.
 */
package mob.mosh.music.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import mob.mosh.music.MyApplication;
import mob.mosh.music.R;

public class MainActivity extends TabActivity implements View.OnClickListener{
	private RadioButton r1, r2, r3, r4, r5;
	private TabHost mTabHost;
	private long mExitTime = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();
		// Each creation of this screen gives the app a new bitmap manager, after the old one's
		// caches are cleared and it is shut down.
		MyApplication.getInstance().loveBitmapManagerReSet();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // The tabs are added once; a later onResume keeps them and the current tab.
        if (mTabHost.getCurrentTabTag() == null) {
            //Tab Active
            TabSpec ts1 = mTabHost.newTabSpec("Active").setIndicator("Active")
                    .setContent(new Intent(getApplicationContext(),
                            MainEventActivity.class));
            mTabHost.addTab(ts1);
        
            //Tab News
            TabSpec ts2 = mTabHost.newTabSpec("News").setIndicator("News")
                    .setContent(new Intent(getApplicationContext(), MainNewsActivity.class));
            mTabHost.addTab(ts2);
        
            //Tab Photo
            TabSpec ts3 = mTabHost.newTabSpec("Album").setIndicator("Album")
                    .setContent(new Intent(getApplicationContext(), MainPhotoesActivity.class));
            mTabHost.addTab(ts3);
        
            //Tab Ticketing
            TabSpec ts4 = mTabHost.newTabSpec("Sales").setIndicator("Sales")
                    .setContent(new Intent(getApplicationContext(), MainTicketActivity.class));
            mTabHost.addTab(ts4);
        
            //Tab More
            TabSpec ts5 = mTabHost.newTabSpec("More").setIndicator("More")
                    .setContent(new Intent(getApplicationContext(), MainMoreActivity.class));
            mTabHost.addTab(ts5);
        }
        // The buttons are looked up and given listeners again on every resume; setting the same
        // listener twice has no extra effect.
        r1 = (RadioButton) findViewById(R.id.home_radio_button1);
        r2 = (RadioButton) findViewById(R.id.home_radio_button2);
        r3 = (RadioButton) findViewById(R.id.home_radio_button3);
        r4 = (RadioButton) findViewById(R.id.home_radio_button4);
        r5 = (RadioButton) findViewById(R.id.home_radio_button5);
        r1.setOnClickListener(this);
        r2.setOnClickListener(this);
        r3.setOnClickListener(this);
        r4.setOnClickListener(this);
        r5.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case sets all five buttons, so exactly one stays checked whatever was checked
		// before.
		case R.id.home_radio_button1://tab1
			mTabHost.setCurrentTabByTag("Active");
			r2.setChecked(false);
			r3.setChecked(false);
			r4.setChecked(false);
			r5.setChecked(false);
			r1.setChecked(true);
			break;
		case R.id.home_radio_button2:
			mTabHost.setCurrentTabByTag("News");
			r2.setChecked(true);
			r3.setChecked(false);
			r4.setChecked(false);
			r5.setChecked(false);
			r1.setChecked(false);
			break;
		case R.id.home_radio_button3:
			mTabHost.setCurrentTabByTag("Album");
			r2.setChecked(false);
			r4.setChecked(false);
			r5.setChecked(false);
			r1.setChecked(false);
			r3.setChecked(true);
			break;
		case R.id.home_radio_button4:
			mTabHost.setCurrentTabByTag("Sales");
			r2.setChecked(false);
			r5.setChecked(false);
			r1.setChecked(false);
			r3.setChecked(false);
			r4.setChecked(true);
			break;
		case R.id.home_radio_button5:
			mTabHost.setCurrentTabByTag("More");
			r2.setChecked(false);
			r5.setChecked(true);
			r1.setChecked(false);
			r3.setChecked(false);
			r4.setChecked(false);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			exitTip();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event counts, not the up event or key repeats, so holding Back
			// counts as one press; true is returned for every Back event so the default handling
			// never runs.
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
				exitTip();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	@Override
    public void onBackPressed() {
        exitTip();
    }
	
	private void exitTip(){
		// mExitTime starts at 0, so the first press always shows the tip. With a press at time t,
		// a second one at t+2000 ms finishes, while one at t+3500 ms shows the tip again and
		// starts a new window; a gap of exactly 3000 ms also finishes.
		if ((System.currentTimeMillis() - mExitTime) > 3000) {
			Toast.makeText(this, R.string.tip_exit , Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

}

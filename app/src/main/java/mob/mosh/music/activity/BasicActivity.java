package mob.mosh.music.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import mob.mosh.music.utils.ActivityHelper;

/**
 * Subclasses must call super.onCreate before setContentView. The window feature below is only
 * accepted before content is set.
 */
public abstract class BasicActivity extends Activity {
	/**
	 * The instance of {@link ActivityHelper}.
	 */
	private final ActivityHelper mActivityHelper = ActivityHelper
			.createInstance(this);

	/**
	 * Get the {@link ActivityHelper} of this activity.
	 * 
	 * @return The {@link ActivityHelper} of this activity.
	 */
	protected ActivityHelper getActivityHelper() {
		return mActivityHelper;
	}
	
	/**
	 * 释放Activity内部使用的Obj对象
	 * */
	protected abstract void onReleaseMemory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onReleaseMemory runs after super.onDestroy. Its exceptions are only logged, so destroy
		// still completes.
		try{
			onReleaseMemory();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

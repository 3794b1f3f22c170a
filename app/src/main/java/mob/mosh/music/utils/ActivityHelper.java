package mob.mosh.music.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import mob.mosh.music.R;

/**
 * Fills the action bar (R.layout.actionbar) that the screens' layouts include.
 */
public class ActivityHelper {
	private final Activity mActivity;

	/**
	 * Create the helper of an activity. Called before the activity's onCreate, so it only keeps it.
	 */
	public static ActivityHelper createInstance(Activity activity) {
		return new ActivityHelper(activity);
	}

	protected ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Set the title of the action bar.
	 */
	public void setActionBarTitle(CharSequence title) {
		((TextView) mActivity.findViewById(R.id.actionbar_compat_text))
				.setText(title);
	}

	/**
	 * Set the title of the action bar from a string resource.
	 */
	public void setActionBarTitle(int resId) {
		setActionBarTitle(mActivity.getText(resId));
	}

	/**
	 * Show the left button of the action bar with the given text and listener.
	 */
	public void setupActionLeftButton(int text, View.OnClickListener listener) {
		setupButton(R.id.actionbar_left_btn, text, listener);
	}

	/**
	 * Show the right button of the action bar with the given text and listener.
	 */
	public void setupActionRightButton(int text, View.OnClickListener listener) {
		setupButton(R.id.actionbar_right_btn, text, listener);
	}

	private void setupButton(int id, int text, View.OnClickListener listener) {
		TextView button = (TextView) mActivity.findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
	}
}

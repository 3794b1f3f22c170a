/*
 * Runs MainActivity's tab host, in which the five radio buttons switch the five tabs, and checks
 * that the activity closes only on a second BACK press within three seconds. The arrays hold each
 * tab's radio id, tag and screen class at the same index. The intents behind the tabs are read
 * through ShowActivityTest.tabIntents.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;

import java.util.List;

import mob.mosh.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen: five tabs switched by the radio buttons, and BACK twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Index i of RADIOS, TAGS and SCREENS describes the same tab, so the three arrays must keep
	 * the same order.
	 */
	private static final int[] RADIOS = { R.id.home_radio_button1, R.id.home_radio_button2,
			R.id.home_radio_button3, R.id.home_radio_button4, R.id.home_radio_button5 };
	private static final String[] TAGS = { "Active", "News", "Album", "Sales", "More" };
	private static final Class<?>[] SCREENS = { MainEventActivity.class, MainNewsActivity.class,
			MainPhotoesActivity.class, MainTicketActivity.class, MainMoreActivity.class };

	@Test
	public void radioButtonsSwitchTheFiveTabs() {
		// left and come back to: onResume runs a second time
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
		TabHost host = main.getTabHost();
		List<Intent> tabs = ShowActivityTest.tabIntents(host, TAGS);
		for (int i = 0; i < 5; i++) {
			assertEquals(SCREENS[i].getName(), tabs.get(i).getComponent().getClassName());
		}
		// After each click, only that tab's radio button may be checked, and the tab index must
		// equal the button's index.
		for (int i = 4; i >= 0; i--) {
			main.findViewById(RADIOS[i]).performClick();
			assertEquals(TAGS[i], host.getCurrentTabTag());
			assertEquals(i, host.getCurrentTab());
			for (int j = 0; j < 5; j++) {
				assertEquals(i == j, ((RadioButton) main.findViewById(RADIOS[j])).isChecked());
			}
		}
	}

	@Test
	public void backTwiceWithinThreeSecondsCloses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.tip_exit), ShadowToast.getTextOfLatestToast());
		// Waiting longer than the three-second window makes the next press count as a first press
		// again.
		Thread.sleep(3100); // the app reads the wall clock
		ShadowToast.reset();
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.tip_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press within the window finishes the activity.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}

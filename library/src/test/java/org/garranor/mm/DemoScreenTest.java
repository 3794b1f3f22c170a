/*
 * Starts MainActivity against a stub server that serves the files under ../stubs/data, then checks
 * the screen once the separate picture and the first list row have loaded. The size label must
 * match the sample file's size on disk, the top image must hold a bitmap, and the list must have
 * one row per test URL.
 */
package org.garranor.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import mob.mosh.music.utils.StringHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The library's demo screen, fed by the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest {
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		// The data path is relative to the module's working directory; tearDown stops the server
		// after each test.
		stub = StubServer.start(new File("../stubs/data"));
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void showsFetchedPictureWithItsSizeAboveTheUrlList() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView size = (TextView) activity.findViewById(R.id.obj_size);
		ListView list = (ListView) activity.findViewById(R.id.lv_lst);
		// Polls for up to 10 seconds and idles the main looper each time, so the SET_BITMAP
		// message and the row results can run. It stops once the size label has text and the first
		// row shows a TransitionDrawable.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && (size.getText().length() == 0
				|| !(((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable() instanceof TransitionDrawable))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The file sits under the data folder at the host and path of the activity's imageurl, so
		// its length is what the label should show.
		File sample = new File("../stubs/data/2.img.mosh.cn/0/0/0f993006f4bacb427cdcf679474bb9f8236.jpg");
		assertEquals("文件大小：" + StringHelper.prettyBytes(sample.length()), size.getText().toString());
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.ic_image)).getDrawable();
		assertNotNull(shown.getBitmap());

		// 40 is the number of URLs that getTestList adds.
		assertEquals(40, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("index= 0", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof TransitionDrawable);
		// The stub records every requested URL, so this shows that the first row really asked for
		// its picture.
		assertTrue(stub.getRequests().contains("http://img1.126.net/channel5/013278/lc310220_130507.jpg"));
	}
}

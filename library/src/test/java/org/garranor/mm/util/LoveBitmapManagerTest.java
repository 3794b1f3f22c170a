/*
 * Drives LoveBitmapManager against a stub server and checks where the pictures end up. The tests
 * cover the image views, which show a TransitionDrawable once loaded, the disk cache files, the
 * request counts the stub records, and the callbacks of a list fetch. Each test gets a fresh
 * manager, which tearDown shuts down before it stops the server. await lets a test choose whether
 * the main looper runs while it waits, so the worker results can be left queued.
 */
package org.garranor.mm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Loading through LoveBitmapManager from the stub server into views, files and the caches.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveBitmapManagerTest {
	private static final String A = "http://img1.126.net/channel5/013278/lc310220_130507.jpg";
	private static final String B = "http://img1.cache.netease.com/house/2013/5/6/20130506092453fa728.jpg";
	private static final String C = "http://imgbbs.ph.126.net/auMSdOmhDZbqylo60QWCcQ==/3386988394859328210.jpg";
	private static final String D = "http://imgbbs.ph.126.net/PsITt6ggBLwV24CwK7moAw==/6597919689146186601.jpg";
	/**
	 * The failing-download tests expect no file, no picture and exactly one request for this URL.
	 */
	private static final String MISSING = "http://img2.cache.netease.com/photo/0007/2013-04-28/8THO00UJ1OQR0007.jpg";

	private StubServer stub;
	private Context context;
	private LoveBitmapManager bm;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start(new File("../stubs/data"));
		context = RuntimeEnvironment.getApplication();
		bm = new LoveBitmapManager(context);
	}

	@After
	public void tearDown() {
		bm.shutdownAsTask();
		stub.stop();
	}

	/**
	 * Polls done for up to 10 seconds. With idle true it also runs the main looper's pending work;
	 * with false, posted results stay queued.
	 */
	private static void await(Callable<Boolean> done, boolean idle) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(20);
		}
	}

	private int requestsFor(String url) {
		return Collections.frequency(stub.getRequests(), url);
	}

	@Test
	public void pictureEndsInDiskCacheAndViewThenComesFromCacheWithoutDownload() throws Exception {
		final ImageView first = new ImageView(context);
		bm.loveLoadImageAsTasks(A, first, -1, Bitmap.Config.RGB_565);
		await(() -> first.getDrawable() instanceof TransitionDrawable, true);
		assertTrue(first.getDrawable() instanceof TransitionDrawable);
		assertTrue(bm.hasImageAsLocationFile(A));
		// The cached file must be byte for byte the served file, so the disk cache holds the raw
		// download.
		assertArrayEquals(Files.readAllBytes(new File("../stubs/data/img1.126.net/channel5/013278/lc310220_130507.jpg").toPath()),
				Files.readAllBytes(bm.getImageAsLoctionFile(A).toPath()));

		// After clearCaches the load below must still find A without a new request, which shows
		// that the disk file outlives the cleared caches.
		bm.clearCaches();
		ImageView second = new ImageView(context);
		bm.loveLoadImageNoCompressAsTasks(A, second, Bitmap.Config.ARGB_8888);
		// The assert comes with no await, so a load from an existing cache file must set the
		// drawable during the call itself.
		assertTrue(second.getDrawable() instanceof TransitionDrawable);
		assertEquals(1, requestsFor(A));
	}

	@Test
	public void rebindingAViewCancelsItsOlderTask() {
		ImageView reused = new ImageView(context);
		bm.loveLoadImageAsTasks(A, reused, -1, Bitmap.Config.RGB_565);
		// The task is looked up from the view, which is how a second load on the same view finds
		// the one to cancel.
		LoveBitmapTasks older = LoveBitmapManager.getBitmapWorkerTask(reused);
		bm.loveLoadImageAsTasks(B, reused, -1, Bitmap.Config.RGB_565);
		assertTrue(older.isCancel());
		assertFalse(LoveBitmapManager.getBitmapWorkerTask(reused).isCancel());
	}

	@Test
	public void wideImageIsSampledByItsWidth() {
		BitmapFactory.Options landscape = new BitmapFactory.Options();
		landscape.outWidth = 1000;
		landscape.outHeight = 500;
		// For 1000x500 and 300 the width gives 1000/300, about 3.33, while the height would give
		// about 1.67; the expected 3 follows the wider side.
		assertEquals(3, BitmapLove.calculateInSampleSize(landscape, 300));
	}

	@Test
	public void queuedLoadsEachReachTheirOwnView() throws Exception {
		final ImageView[] views = new ImageView[4];
		for (int i = 0; i < views.length; i++) {
			views[i] = new ImageView(context);
		}
		bm.loveLoadImage(A, views[0], 100, Bitmap.Config.RGB_565);
		bm.loveLoadImage(B, views[1], 100, Bitmap.Config.RGB_565);
		bm.loveLoadImageIcon(C, views[2], Bitmap.Config.ARGB_4444);
		bm.loveLoadImageIcon(D, views[3], Bitmap.Config.ARGB_4444);
		// let the worker post all four results before the main looper handles any
		await(() -> bm.hasImageAsLocationFile(D), false);
		Thread.sleep(100);
		// Only now is the looper run, so the four queued results are handled together and each
		// must reach its own view.
		await(() -> {
			for (ImageView v : views) {
				if (!(v.getDrawable() instanceof TransitionDrawable)) {
					return false;
				}
			}
			return true;
		}, true);
		for (ImageView v : views) {
			assertTrue(v.getDrawable() instanceof TransitionDrawable);
		}
	}

	@Test
	public void failedDownloadLeavesNoFileAndNoPicture() throws Exception {
		ImageView view = new ImageView(context);
		bm.loveLoadImageIconAsTasks(MISSING, view, Bitmap.Config.RGB_565);
		// the task posts its result even when the download failed
		await(() -> !shadowOf(Looper.getMainLooper()).isIdle(), false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requestsFor(MISSING));
		assertFalse(view.getDrawable() instanceof TransitionDrawable);
		assertFalse(bm.hasImageAsLocationFile(MISSING));
		// Besides the missing cache file, no temporary file may be left; listFiles gives null when
		// the folder does not exist.
		File[] left = FileLove.getExternalCacheDir(context).listFiles();
		assertEquals(0, left == null ? 0 : left.length);
	}

	@Test
	public void listFetchReportsEachUrlInOrderThenExit() throws Exception {
		// Synchronized because the callbacks come from the worker thread while the test thread
		// reads the list.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		bm.loveSimpleLoadBitmapAsList(Arrays.asList(C, MISSING, A), 7, new OnAllFetchCompleteListener() {
			public void onFetchComplete(int taskId, String imageUrl, File file) {
				calls.add(taskId + " " + imageUrl + " " + (file == null ? null : file.getName()));
			}

			public void onExit(int taskId) {
				calls.add("exit " + taskId);
			}
		});
		await(() -> calls.size() == 4, false);
		// The callbacks come in list order with task id 7, and a failed URL gets a null file.
		// onExit comes last, and each stored file is named hashKeyForDisk of its URL.
		assertEquals(Arrays.asList("7 " + C + " " + FileLove.hashKeyForDisk(C), "7 " + MISSING + " null",
				"7 " + A + " " + FileLove.hashKeyForDisk(A), "exit 7"), calls);
	}
}

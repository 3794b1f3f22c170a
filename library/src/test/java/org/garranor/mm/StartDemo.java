package org.garranor.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * The image library's demo screen, started in Robolectric: runs the stub server on the sample
 * pictures, launches the launcher activity through the manifest and saves the screen as a PNG under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDemo {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(new File("../stubs/data"));
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("org.garranor.mm");
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
			for (int i = 0; i < 40; i++) { // the background loads
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			View view = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap)); // starts the pictures' fade-in
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			view.draw(new Canvas(bitmap));
			File file = new File("target/screens/demo.png").getAbsoluteFile();
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved " + file);
		} finally {
			server.stop();
		}
	}
}

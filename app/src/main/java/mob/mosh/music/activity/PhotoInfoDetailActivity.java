/*
 * Shows one picture from the "value" extra. onCreate strips backslashes, brackets and quotes, so
 * text like ["a\/b.jpg"] becomes a/b.jpg, then loads it through the app-wide bitmap manager.
 * onReleaseMemory drops the bitmap from the view.
 */
package mob.mosh.music.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import mob.mosh.music.MyApplication;
import mob.mosh.music.R;
import mob.mosh.music.view.ScrollLayout;

public class PhotoInfoDetailActivity extends BasicActivity {

	private ScrollLayout curPage;
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoinfodetail);
		curPage = (ScrollLayout) findViewById(R.id.info);
		String value = getIntent().getStringExtra("value");

		image = (ImageView) findViewById(R.id.album_picture_detail);
		// Strip JSON array decoration to get the plain image URL
		value = value.replace("\\", "").replace("[", "").replace("]", "")
				.replace("\"", "");
		MyApplication.getBitmapManager().loveLoadImage(value, image, 0,
				Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onReleaseMemory() {
		// Clearing the bitmap drops the view's reference to it. The null check covers a call that
		// comes before onCreate has set the field.
		if (image != null) {
			image.setImageBitmap(null);
		}

	}
}

package org.garranor.mm.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images into the disk cache.
 */
public final class HttpLove {

	private static final int TIMEOUT = 15000;

	/**
	 * Downloads url into the cache folder under hashKeyForDisk(url) and returns that file; null
	 * when the download fails, leaving no partial file behind.
	 */
	public static File downloadBitmapToFile(Context context, String url) {
		File cacheDir = FileLove.getExternalCacheDir(context);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File file = new File(cacheDir, FileLove.hashKeyForDisk(url));
		File tmp = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// written to a temporary file first, so readers never see a half-written image
			tmp = File.createTempFile(file.getName(), ".tmp", cacheDir);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				return null;
			}
			tmp = null;
			return file;
		} catch (Exception e) {
			Log.w(LoveBitmapManager.TAG, "download failed: " + url, e);
			return null;
		} finally {
			if (tmp != null) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

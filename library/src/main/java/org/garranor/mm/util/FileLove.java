package org.garranor.mm.util;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the disk cache lives and how its files are named.
 */
public final class FileLove {

	/**
	 * The app's external cache dir when there is one, else the internal cache dir. The folder may
	 * not exist yet; callers create it.
	 */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	/**
	 * A file-name-safe key for a URL: the MD5 of the URL in hex, or its hash code when MD5 is
	 * not available.
	 */
	public static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}

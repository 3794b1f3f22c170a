package mob.mosh.music.utils;

/**
 * String formatting helpers.
 */
public class StringHelper {

	/**
	 * A human-readable size, such as "512 B" or "1.5 KB".
	 */
	public static String prettyBytes(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format("%.1f %s", size, units[unit]);
	}
}

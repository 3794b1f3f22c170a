/*
 * Endpoint addresses built by concatenation; the final constants are fixed when the class
 * initializes, so later changes to either base field leave them unchanged.
 */
package mob.mosh.music.net;

public final class UrlList {
	
	public static String MOSH_COMMON_URL = "http://api.festival.example/common/";
	public static final String HTTP_RECOMMENDAPP = MOSH_COMMON_URL + "getapplist?type=android";
	
	public static String MOSH_MAIN_URL = "http://api.festival.example/events/";
	public static final String HTTP_HOME = MOSH_MAIN_URL + "list?client_id=1";
	public static final String HTTP_URL_NEWS = MOSH_MAIN_URL+"news";
	public static final String HTTP_URL_PHOTOS_WATER = MOSH_MAIN_URL+"photos?client_id=1";
}

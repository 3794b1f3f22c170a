package mob.mosh.music;

public class ConstantFile {
	/**
	 * 成功状态
	 * */
	public static final int HTTP_STATE_SUCC = 10;
	/**
	 * 失败状态
	 * */
	public static final int HTTP_STATE_FAIL = HTTP_STATE_SUCC + 1;

	public static class HandlerMsgWhat {
		public static final int MSG_YEAR = 1;
		/**
		 * Derived as MSG_YEAR + 1, so 2.
		 */
		public static final int MSG_RECOMMENDAPP = MSG_YEAR + 1;
	}

	public static class CommandId {
		public static final int COMMAND_RECOMMENDAPP = 0x00000001;
	}

	public static class ExtreKeys {
		public static final String KEY_SHARE_TYPE = "type";
		public static final int KEY_SHARE_TYPE_WX = 3;
		/**
		 * Derived as KEY_SHARE_TYPE_WX + 1, so 4. The share menus send KEY_SHARE_TYPE_WX for the third
		 * share item and this for the fourth under KEY_SHARE_TYPE.
		 */
		public static final int KEY_SHARE_TYPE_WX_F = KEY_SHARE_TYPE_WX + 1;
		public static final String KEY_SHARE_TITLE = "title";
		public static final String KEY_SHARE_DESCRIPTION = "description";
		public static final String KEY_SHARE_WEBSITE = "website";
		public static final String KEY_SHARE_THUMB = "thumb";
	}
}

/*
 * Plain holder for one recommended app: id, icon, name, intro and download URL, each filled in
 * through its setter. The name is stored with setName but read back with getAppName.
 */
package mob.mosh.music.activity.adapter;

/**
 * One recommended app of the app list.
 */
public class AppInfo {

	private int id;
	private String icon;
	private String name;
	private String intro;
	private String downloadUrl;

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

}

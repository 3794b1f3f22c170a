/*
 * Serializable holder for one artist's id, name, description and two image URLs. The accessor
 * names differ from the field names: getArtist_id reads id and getArtists_name reads name. Because
 * it is Serializable, an instance can travel as an Intent extra, as the schedule adapter does.
 */
package mob.mosh.music.activity.adapter;

import java.io.Serializable;

public class Artists implements Serializable {

	private static final long serialVersionUID = 992795080082433908L;
	private int id;
	private String name;
	private String des; 
	private String url_thumbnail;
	private String url_original;

	public int getArtist_id() {
		return id;
	}

	public void setArtist_id(int id) {
		this.id = id;
	}

	public String getArtists_name() {
		return name;
	}

	public void setArtists_name(String name) {
		this.name = name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getUrl_thumbnail() {
		return url_thumbnail;
	}

	public void setUrl_thumbnail(String thumbnail_url) {
		this.url_thumbnail = thumbnail_url;
	}

	public String getUrl_original() {
		return url_original;
	}

	public void setUrl_original(String images) {
		this.url_original = images;
	}

}

/*
 * Serializable record of one artist's play: artist id, stage, and start and end times kept as
 * text. Being Serializable, it can travel with Java serialization, for example inside an Intent
 * extra.
 */
package mob.mosh.music.activity.adapter;

import java.io.Serializable;

/**
 * One play of an artist: its stage and start and end times ("yyyy-MM-dd HH:mm").
 */
public class Plays implements Serializable {

	/**
	 * Fixed class version; changing it makes copies serialized earlier fail to read.
	 */
	private static final long serialVersionUID = 1L;
	private int artist_id;
	private String starts_at;
	private String ends_at;
	private String stage;

	public int getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(int artist_id) {
		this.artist_id = artist_id;
	}

	public String getStarts_at() {
		return starts_at;
	}

	public void setStarts_at(String starts_at) {
		this.starts_at = starts_at;
	}

	public String getEnds_at() {
		return ends_at;
	}

	public void setEnds_at(String ends_at) {
		this.ends_at = ends_at;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

}

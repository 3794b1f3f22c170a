/*
 * Serializable record describing one event: two identifiers, a name, start and end strings, an
 * address, several image and page URLs, and artists, plays and tickets fields kept as raw strings.
 * It holds no logic; each field is read and written through a matching getter and setter, so its
 * serialized form is just these field values.
 */
package mob.mosh.music.activity.adapter;

import java.io.Serializable;

public class Events implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
	 * stays compatible. Changing it makes those serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -8581136282071524894L;
	
	/**
	 * Two separate identifiers are kept, the numeric event_id and the string E_eid, each with its
	 * own accessor pair.
	 */
	private int event_id;
	private String E_eid;
	private String name;
	private String starts_at;
	private String ends_at;
	private String address ;
	private String background_images;
	private String location_image_url;
	private String guides_url;
	private String partners_url;
	/**
	 * These three are stored as plain strings rather than as lists, and nothing in this class
	 * interprets what is inside them.
	 */
	private String artists;
	private String plays;
	private String tickets;


	public String getTickets() {
		return tickets;
	}

	public void setTickets(String tickets) {
		this.tickets = tickets;
	}

	public String getPlays() {
		return plays;
	}

	public void setPlays(String plays) {
		this.plays = plays;
	}

	public String getArtists() {
		return artists;
	}

	public void setArtists(String artists) {
		this.artists = artists;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}


	public String getE_eid() {
		return E_eid;
	}
	public void setE_eid(String e_eid) {
		E_eid = e_eid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBackground_images() {
		return background_images;
	}

	public void setBackground_images(String background_images) {
		this.background_images = background_images;
	}

	public String getLocation_image_url() {
		return location_image_url;
	}

	public void setLocation_image_url(String location_image_url) {
		this.location_image_url = location_image_url;
	}

	public String getGuides_url() {
		return guides_url;
	}

	public void setGuides_url(String guides_url) {
		this.guides_url = guides_url;
	}

	public String getPartners_url() {
		return partners_url;
	}

	public void setPartners_url(String partners_url) {
		this.partners_url = partners_url;
	}
	
}

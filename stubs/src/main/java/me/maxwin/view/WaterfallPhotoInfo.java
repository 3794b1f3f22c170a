/*
 * Stand-in for the waterfall list library's photo item, which can't be had here: the picture's
 * source address. Only the members the app calls.
 */
package me.maxwin.view;

public class WaterfallPhotoInfo {
	private String isrc;

	public String getIsrc() {
		return isrc;
	}

	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}
}

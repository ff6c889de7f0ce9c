package com.dorlalix.sky.getvideo;

/**
 * One video on the phone, as an AbstructProvider lists it for the video picker.
 */
public class Video {
	private int id;
	private String title;
	private String path;
	private String mimeType;
	/** Length in milliseconds. */
	private long duration;
	/** Size in bytes. */
	private long size;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}

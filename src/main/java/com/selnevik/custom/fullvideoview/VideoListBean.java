package com.selnevik.custom.fullvideoview;

/** The clip the album's player shows: its file name and path. */
public class VideoListBean {
	/**
	 * Both fields stay null until set, and only the path can be read back.
	 */
	private String Video_name;
	private String Video_path;

	public void setVideo_name(String video_name) {
		Video_name = video_name;
	}

	public String getVideo_path() {
		return Video_path;
	}

	public void setVideo_path(String video_path) {
		Video_path = video_path;
	}
}

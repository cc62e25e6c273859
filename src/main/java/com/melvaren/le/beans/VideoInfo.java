/*
 * Serializable pair of a video address and its start time; the start time can be set but has no
 * getter.
 */
package com.melvaren.le.beans;

import java.io.Serializable;

/**
 * 一次课的录像
 */
public class VideoInfo implements Serializable {

	private String videoUrl;
	private String startTime;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}

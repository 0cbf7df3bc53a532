/*
 * Describes one clip on the video edit strip. A clip holds its source, the cut span as a
 * PeriodTime, a thumbnail position and a speed step. It also holds a transition index, which
 * getTransitionVal turns into the word the cloud editor expects. BaseUtil turns the source path,
 * cut span and speed into an ffmpeg merge part.
 */
package com.welvirix.model;

import com.midenor.cloud.model.PeriodTime;

/**
 * One clip of the video edit strip: its source (a local path or a cloud file id), the cut span in
 * milliseconds, the thumbnail, the speed step (a power of 2) and the transition into the next
 * clip. Type 0 marks a video clip.
 */
public class VideoGridViewItem {
	public static final int TYPE_VIDEO = 0;
	/** Transition values sent to the cloud editor, by transition index (none, dissolve, wipe, rectangle). */
	private static final String[] TRANSITION_VALUES = {"", "dissolve", "wipe", "rectangle"};

	/**
	 * Stays TYPE_VIDEO, because no setter changes it.
	 */
	private int type = TYPE_VIDEO;
	private String text;
	private String drawable;
	private String fileSrcPath;
	private long videoFileId;
	private long sec;
	private PeriodTime time;
	/**
	 * Holds a step, not a factor: BaseUtil turns -1 into 0.5x, 0 into 1x and 1 into 2x through 2
	 * to the power of the step.
	 */
	private double speed;
	private int transition;

	public VideoGridViewItem() {
	}

	public VideoGridViewItem(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Thumbnail URL or path. */
	public String getDrawable() {
		return drawable;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}

	public String getFileSrcPath() {
		return fileSrcPath;
	}

	public void setFileSrcPath(String fileSrcPath) {
		this.fileSrcPath = fileSrcPath;
	}

	public long getVideoFileId() {
		return videoFileId;
	}

	public void setVideoFileId(long videoFileId) {
		this.videoFileId = videoFileId;
	}

	/** Start of the clip in milliseconds, used for its thumbnail. */
	public long getSec() {
		return sec;
	}

	public void setSec(long sec) {
		this.sec = sec;
	}

	public PeriodTime getTime() {
		return time;
	}

	public void setTime(PeriodTime time) {
		this.time = time;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public int getTransition() {
		return transition;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public String getTransitionVal() {
		// An index outside the table gives the same empty value as index 0, so a bad index means
		// no transition. For example, 2 gives "wipe" and 7 gives "".
		return transition >= 0 && transition < TRANSITION_VALUES.length ? TRANSITION_VALUES[transition] : "";
	}
}

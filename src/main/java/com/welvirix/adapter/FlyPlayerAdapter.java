/*
 * Describes a video player behind one interface. A caller gets the player's View; starts, stands
 * by or stops playback of a Post or a ThemeInfo; forwards Vitamio completion and prepared
 * callbacks and the UI listeners; and drives a danmu comment overlay by adding comments, switching
 * the overlay, and reporting posted comments by post id.
 */
package com.welvirix.adapter;

import android.view.View;

import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.listener.VedioMenuSelectListener;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.ThemeInfo;

import io.vov.vitamio.MediaPlayer;

public interface FlyPlayerAdapter {
	
	View getView();

	boolean isManaulPause();

	void stopPlayback();

	void standbyVideo(Post post);
	void playVideo(Post post);
	void onConfigureChange();
	void playVideo(ThemeInfo theme);

	void updatePost(Post post);

	void setOnCompletionListener(MediaPlayer.OnCompletionListener mListener);

	void setOnPreparedListener(MediaPlayer.OnPreparedListener mListener);

	void setOnClickBackListener(View.OnClickListener clickBackListener);

	void setOnTouchListener(View.OnTouchListener mlistener);

	void setOnVedioMenuClickLs(VedioMenuSelectListener vedioMenuClickLs);

	void setOnAnimation(boolean isOn);

	void addDanmuComment(String comment);

	void onCommentSuccess(long postid);

	void setNewdanmuListener(VideoPlayerBaseBar.getNewDanmuListener newdanmuListener);

	void setUiMode(int uiMode);

	void danmuSwitcher(boolean isDanmuMode);

}

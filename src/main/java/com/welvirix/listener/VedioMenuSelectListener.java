/*
 * Callbacks a menu fires for its delete, unfollow and report choices.
 */
package com.welvirix.listener;

public interface VedioMenuSelectListener {

	public void onDeleteClick();

	public void onUnfollowClick();

	public void onReportClick();
	
}

/*
 * Keeps an editing flag and a per-row choice array. Switching editing on creates a fresh all-false
 * array sized to getCount(), and switching it off keeps the old array.
 */
package com.welvirix.adapter;

import android.widget.BaseAdapter;

public abstract class ChoiceBaseAdapter extends BaseAdapter {
	// 记录选择的item
	public boolean[] mChoices;

	public boolean mIsEditing = false;

	public boolean isIsEditing() {
		return mIsEditing;
	}

	public void setIsEditing(boolean isEditing) {
		mIsEditing = isEditing;

		// 进入编辑状态时新建选择数组
		if (mIsEditing)
			mChoices = new boolean[getCount()];
	}
}

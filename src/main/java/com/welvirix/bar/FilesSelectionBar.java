/*
 * Holds a two-tab bar for cloud files and phone files that marks one tab as selected and tells a
 * runner when the user taps the other tab. The constructor inflates the layout, applies fonts and
 * marks the starting tab. Taps go through clickSelection, which updates the tabs with setSelection
 * before calling the runner. showBar and hideBar animate the whole view in or out.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

public class FilesSelectionBar {

	private BottomBarFunctionRunner mFunctionRunner;
	public static final int CLOUD_FILES = 0,PHONE_FILES = 1;
	private int mCurSelection = -1;
	public interface BottomBarFunctionRunner {
		/**
		 * 切换Tab
		 */
		public void switchFiles(int selected);
	}

	private View mContentView;
	private TextView tv_cloud_files,tv_phone_files;
	
	public FilesSelectionBar(Context context, int selection) {
		mCurSelection = selection;
		mContentView = LayoutInflater.from(context).inflate(R.layout.bar_file_selection, null);
		tv_phone_files = (TextView)mContentView.findViewById(R.id.tv_phone_files);
		tv_cloud_files = (TextView)mContentView.findViewById(R.id.tv_cloud_files);
		FontManager.changeFonts(mContentView);
		// The start tab is marked before any listener or runner exists, so the runner is not
		// called for the initial state.
		setSelection(mCurSelection);
		
		tv_phone_files.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clickSelection(PHONE_FILES);
			}
		});

		tv_cloud_files.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clickSelection(CLOUD_FILES);
			}
		});
	}
	
	public void enableFilesSelection(int which, boolean enabled) {
		// Any value other than CLOUD_FILES enables or disables the phone tab.
		if (which == CLOUD_FILES) {
			tv_cloud_files.setEnabled(enabled);
		} else {
			tv_phone_files.setEnabled(enabled);
		}
	}
	
	private void clickSelection(int selection) {
		// A tap on the tab that is already selected is ignored, so switchFiles fires only on a
		// real change.
		if (mCurSelection == selection) {
			return;
		}
		setSelection(selection);
		if(mFunctionRunner != null){
			mFunctionRunner.switchFiles(mCurSelection);
		}
	}
	
	public void setSelection(int selection) {
		// The value is stored even when it matches neither constant, but in that case neither
		// tab's selected state changes.
		mCurSelection = selection;
		switch (selection) {
		case CLOUD_FILES:
			tv_phone_files.setSelected(false);
			tv_cloud_files.setSelected(true);
			break;

		case PHONE_FILES:
			tv_phone_files.setSelected(true);
			tv_cloud_files.setSelected(false);
			break;
		}
	}
	
	public View getContentView() {
		return mContentView;
	}
	
	public void setTitleBarRunner(BottomBarFunctionRunner titlefuncRunner){
		mFunctionRunner = titlefuncRunner;
	}
	
	
	
	/**
	 * 显示底部工具条动画
	 * 
	 */
	public void showBar(){
		// The visibility check keeps a repeated call from starting the animation again; hideBar
		// uses the opposite check.
		if (mContentView.getVisibility() == View.VISIBLE) {
			return;
		}
		CommonAnimation.popPushBottomView(mContentView, true);
	}
	/**
	 * 关闭底部工具条动画
	 */
	public void hideBar(){
		if (mContentView.getVisibility() != View.VISIBLE) {
			return;
		}
		CommonAnimation.popPushBottomView(mContentView, false);
	}
}

package com.welvirix.uihelper;

import android.view.View;

/**
 * Base for list status views; the subclass supplies the view that visibility and clicks apply to.
 */
public abstract class ListAsyncHelper implements AsyncHelper {
	
	protected View.OnClickListener mOnClickInFail =  null;
	
	/**
     * 设置当前异步状态布局的显示或隐藏
     * @param visibility view.gone or view.visible
     */
	public void setVisiable(int visibility) {
		getContentView().setVisibility(visibility);
	}
	
	/**
	 * 加载数据失败的情况的点击监听
	 * @param l
	 */
	public void setOnClickInFailListener(View.OnClickListener l) {
		// The listener goes on the whole status view, so it fires on a click in any state, not
		// only after a failure.
		getContentView().setOnClickListener(l);
	}
	
	/**
	 * @return 当前异步状态布局view
	 */
	public abstract View getContentView();
	
}

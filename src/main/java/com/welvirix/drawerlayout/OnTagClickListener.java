package com.welvirix.drawerlayout;

import android.view.View;

/**
 * Callback for a tag click; position indexes the tag in parent.
 */
public interface OnTagClickListener {
	/**
	 * 流失标签点击事件接口
	 * @param parent
	 * @param view
	 * @param position
	 */
	void onItemClick(FlowTagLayout parent, View view, int position);
}

package com.welvirix.drawerlayout;

import java.util.List;

/**
 * Callback with the selected positions in parent after a selection change.
 */
public interface OnTagSelectListener {
	/**
	 * 流失标签选择事件接口
	 * @param parent
	 * @param selectedList
	 */
	void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}

/*
 * Describes one row of a camera settings list. Each row has a row type, a label resource id, an
 * optional info string and a callback for the adapter. Choice rows also hold an array of options
 * with the current and previous selected index. The option constructors turn the camera's current
 * value into an index into the options, and pre_position starts equal to cur_position.
 */
package com.welvirix.model;

import android.util.Log;

import com.welvirix.adapter.SettingItemAdapter;

public class SettingItem {
	private static final String TAG = "SettingItem";

	public static final int TITLE_SETTING = 0;
	public static final int ITEM_SETTING = 1;
	public static final int INFO_SETTING = 2;
	public static final int BUTTON_SETTING = 3;
	public static final int SWITCHER_SETTING = 4;
	public static final int DIVIDER_SETTING = 5;

	public static final int SELECTION_OFF = 0;
	public static final int SELECTION_ON = 1;

	public static final int LEFT_TEXT_HIGHLIGHT = 1;
	public static final int RIGHT_TEXT_HIGHLIGHT = 2;

	public String jsonName;
	public int uiFlag;
	public int itemText = 0;

	public String info;
	public CamSettingOption[] seletion;
	public int cur_position = 0;
	public int pre_position = 0;
	public int itemType;
	public SettingItemAdapter.SettingCallBackListener callback;
	public boolean isNeedShowUpgrade = false;

	public SettingItem(String jsonName, int itemText, String info,
			int itemType, int uiFlag, SettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.itemText = itemText;
		this.info = info;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
	}

	@SuppressWarnings("deprecation")
	public SettingItem(String jsonName, int itemText,
			CamSettingOption[] seletion, String camProValue, int itemType, int uiFlag,
			SettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.itemText = itemText;
		this.seletion = seletion;
		// -1 means no match. The search stops at the first null slot, so options after a gap are
		// never matched. For example, options "0","1" with camProValue "1" give cur_position 1.
		this.cur_position = -1;
		if (seletion != null) {
			for (int i = 0; i < seletion.length; i++) {
				if (seletion[i] == null)
					break;
				if (seletion[i].value.equals(camProValue)) {
					cur_position = i;
					break;
				}
			}
		}

		// Only ITEM_SETTING rows fall back to index 0 and log an error when no option matches.
		// Other row types keep -1.
		if (itemType == SettingItem.ITEM_SETTING && cur_position == -1) {
			this.cur_position = 0;
			Log.e(TAG, "Error:can't find value " + camProValue
					+ " in cam options");
		}

		this.pre_position = cur_position;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
	}

	@SuppressWarnings("deprecation")
	public SettingItem(String jsonName, int itemText, int[][] options,
			int camProValue, int itemType, int uiFlag,
			SettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.itemText = itemText;
		if (options != null) {
			// Each non-null {value, labelId} row becomes an option whose value is the int as
			// decimal text. A null row leaves a null slot.
			seletion = new CamSettingOption[options.length];
			for (int i = 0; i < options.length; i++) {
				if (options[i] != null) {
					CamSettingOption option = new CamSettingOption(
							options[i][0] + "", options[i][1]);
					seletion[i] = option;
				}
			}
		} else {
			seletion = null;
		}

		this.cur_position = -1;
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				if (options[i] == null)
					break;

				// Compares raw ints. For example, options {{0,a},{1,b}} with camProValue 1 give
				// index 1.
				if (options[i][0] == camProValue) {
					this.cur_position = i;
					break;
				}
			}
		}

		if (itemType == SettingItem.ITEM_SETTING && cur_position == -1) {
			this.cur_position = 0;
			Log.e(TAG, "Error:can't find value " + camProValue
					+ " in cam options");
		}
		this.pre_position = cur_position;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
	}
	
	public void setSelection(int[][] options){	
			// Replaces the options without changing cur_position or pre_position. Every row must
			// be non-null and hold at least two ints.
			seletion = new CamSettingOption[options.length];
			for (int i = 0; i < options.length; i++) {
					CamSettingOption option = new CamSettingOption(
							options[i][0] + "", options[i][1]);
					seletion[i] = option;
			}
	}
	public SettingItem(String jsonName, int itemText, int[][] options,
			int camProValue, int itemType,
			SettingItemAdapter.SettingCallBackListener call) {
		// Shorter overloads pass uiFlag 0.
		this(jsonName, itemText, options, camProValue, itemType, 0, call);
	}

	public SettingItem(String jsonName, int itemText, CamSettingOption[] seletion,
			String camProValue, int itemType,
			SettingItemAdapter.SettingCallBackListener call) {
		this(jsonName, itemText, seletion, camProValue, itemType, 0, call);
	}

	public SettingItem(String jsonName, int itemText, String info,
			int itemType, SettingItemAdapter.SettingCallBackListener call) {
		this(jsonName, itemText, info, itemType, 0, call);
	}

	public boolean isNeedShowUpgrade() {
		return isNeedShowUpgrade;
	}

	public void setNeedShowUpgrade(boolean isNeedShowUpgrade) {
		this.isNeedShowUpgrade = isNeedShowUpgrade;
	}

}

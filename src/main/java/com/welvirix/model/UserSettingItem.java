/*
 * Describes one row of a user settings list. It is shaped like SettingItem but adds icon
 * resources, a second text and info, and left/right image and text pairs. Options are kept as raw
 * int[][] rows, not option objects. Each constructor fills a different set of fields, and the rest
 * keep Java defaults or their declared 0. The selected index is passed in directly instead of
 * being looked up from a value.
 */
package com.welvirix.model;

import com.welvirix.adapter.UserSettingItemAdapter;

public class UserSettingItem {

	public static final int TITLE_SETTING = 0;
	public static final int ITEM_SETTING = 1;
	public static final int INFO_SETTING = 2;
	public static final int BUTTON_SETTING = 3;
	public static final int SWITCHER_SETTING = 4;
	public static final int DIVIDER_SETTING = 5;
	public static final int DIVIDER_SETTING_WITHOUT_MARGIN = 6;
	/**
	 * Row type codes run from 0 to 8; SWITCHER_LOGIN is 7.
	 */
	public static final int ITEM_SHADOW = 8;

	public static final int SWITCHER_LOGIN = 7;

	public static final int SELECTION_OFF = 0;
	public static final int SELECTION_ON = 1;

	public static final int LEFT_TEXT_HIGHLIGHT = 1;
	public static final int RIGHT_TEXT_HIGHLIGHT = 2;

	public String jsonName;
	public int uiFlag;
	public int itemText = 0;

	public int itemImage;
	public int itemText2 = 0;
	public int itemImage2 = 0;
	public String info;
	public String info2;
	public int[][] seletion;

	public int left_item_image;
	public int left_item_text;
	public int right_item_image;
	public String right_item_text;

	public int cur_position = 0;
	public int pre_position = 0;
	public int itemType;
	public UserSettingItemAdapter.SettingCallBackListener callback;

	/**
	 * Set only by the constructors that take lefttextCor; it is 0 otherwise.
	 */
	public int lefttextCor;

	public UserSettingItem(String jsonName, int itemImage, int itemText,
			String info, int itemType, int uiFlag, int lefttextCor,
			UserSettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.itemImage = itemImage;
		this.itemText = itemText;
		this.info = info;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
		this.lefttextCor = lefttextCor;
	}

	/**
	 * Same as the constructor above, except lefttextCor stays 0.
	 */
	public UserSettingItem(String jsonName, int itemImage, int itemText,
			String info, int itemType, int uiFlag,
			UserSettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.itemImage = itemImage;
		this.itemText = itemText;
		this.info = info;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
	}

	/**
	 * Two-info variant: info2 and info are both stored, along with lefttextCor.
	 */
	public UserSettingItem(String jsonName, int itemImage, int itemText,
			String info2, String info, int itemType, int uiFlag,
			int lefttextCor, UserSettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.itemImage = itemImage;
		this.itemText = itemText;
		this.info2 = info2;
		this.info = info;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
		this.lefttextCor = lefttextCor;
	}

	public UserSettingItem(String jsonName, int itemImage, int itemText,
			int[][] options, int curposition, int itemType, int uiFlag,
			UserSettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.itemText = itemText;
		this.itemImage = itemImage;
		if (options != null) {
			// Stores the caller's array reference, so later changes to that array show through
			// here.
			seletion = options;
		} else {
			seletion = null;
		}
		this.cur_position = curposition;
		// The previous index starts equal to the given one.
		this.pre_position = cur_position;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
	}

	public UserSettingItem(int[][] cloudLiveResolution) {
	}

	/**
	 * Left/right layout. The itemImage argument goes into left_item_image, not itemImage, and
	 * left_item_text is stored in itemText. pre_position is not set here and stays 0.
	 */
	public UserSettingItem(String jsonName, int itemImage, int left_item_text,
			int right_item_image, String right_item_text, int[][] options,
			int curposition, int itemType, int uiFlag,
			UserSettingItemAdapter.SettingCallBackListener call) {
		this.jsonName = jsonName;
		this.left_item_image = itemImage;
		this.itemText = left_item_text;
		this.right_item_image = right_item_image;
		this.right_item_text = right_item_text;

		this.seletion = options;

		this.cur_position = curposition;
		this.itemType = itemType;
		this.callback = call;
		this.uiFlag = uiFlag;
	}

	public UserSettingItem(String jsonName, int itemImage, int itemText,
			int[][] options, int curposition, int itemType,
			UserSettingItemAdapter.SettingCallBackListener call) {
		// Shorter overloads pass uiFlag 0.
		this(jsonName, itemImage, itemText, options, curposition, itemType, 0,
				call);
	}

	public UserSettingItem(String jsonName, int itemImage, int itemText,
			String info, int itemType,
			UserSettingItemAdapter.SettingCallBackListener call) {
		this(jsonName, itemImage, itemText, info, itemType, 0, call);
	}
}

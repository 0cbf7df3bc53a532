/*
 * Menu constants and callbacks: ids 0 to 3 and MENU_SETTING (4) index rows of menus, and each row
 * holds a selector drawable and a title string. MENU_SEARCH (5) has no row, and MENU_MAX_NUM
 * equals the last valid index.
 */
package com.welvirix.Fragment;

import android.view.View;

import com.dalveren.lib.R;

public class MenuOption {
	
	 static public final int MENU_TRENDS = 0;//热点
	 static public final int MENU_FRIEND = 1;
	 static public final int MENU_COLLECTION = 2;
	 static public final int MENU_FILES = 3;
	 static public final int MENU_SETTING = 4;
	 static public final int MENU_SEARCH = 5;
	 static public final int MENU_MAX_NUM = MENU_SETTING;
	 
	 static public final int[][] menus = {
		 {R.drawable.sl_menu_trend, R.string.menu_left_hottest},
		 {R.drawable.sl_menu_friends, R.string.menu_left_my_friends},
		 {R.drawable.sl_menu_collection, R.string.menu_left_my_favorites},
		 {R.drawable.sl_menu_my_files, R.string.menu_left_files},
         {R.drawable.sl_menu_setting, R.string.setting }
		 
	 };

	 /**
	  * Click callback that receives the tapped view, whereas MenuFunctionRunner receives the menu
	  * id.
	  */
	 static public interface MenuFunctionRunner1{
		 public void clickFunc(View view);
	 } ;
	 
	 static public interface MenuFunctionRunner{
		 public void clickFunc(int menuID);
	 } ;
}

package com.welvirix.view.component;

import com.dalveren.lib.R;
import com.welvirix.Fragment.CameraFragment;
import com.welvirix.Fragment.ExploreFragment;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.Fragment.MeFragment;

/**
 * Bottom tabs with their title string, icon and fragment class. Every index is 0, so order comes
 * from ordinal(), not getIndex().
 */
public enum MainTab {
	
	CAMERA(0, R.string.tab_bar_camera, R.drawable.tab_icon_camera,CameraFragment.class), 
	LIBRARY(0,R.string.tab_bar_library,R.drawable.tab_icon_library,LibraryFragment.class),
	EXPLORE(0,R.string.tab_bar_explore,R.drawable.tab_icon_explore,ExploreFragment.class),
	ME(0,R.string.tab_bar_me,R.drawable.tab_icon_me,MeFragment.class);

    private int index;
    private int name;
    private int recIcon;
    private Class<?> cls;
    
    private MainTab(int index, int name, int recIcon, Class<?> cls) {
        this.index = index;
        this.name = name;
        this.recIcon = recIcon;
        this.cls = cls;
    }


	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}


	/**
	 * @return the name
	 */
	public int getName() {
		return name;
	}


	/**
	 * @return the recIcon
	 */
	public int getRecIcon() {
		return recIcon;
	}


	/**
	 * @return the cls
	 */
	public Class<?> getCls() {
		return cls;
	}


	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(int name) {
		this.name = name;
	}


	/**
	 * @param recIcon the recIcon to set
	 */
	public void setRecIcon(int recIcon) {
		this.recIcon = recIcon;
	}


	/**
	 * @param cls the cls to set
	 */
	public void setCls(Class<?> cls) {
		this.cls = cls;
	}


   
}

/*
 * Applies one of two custom typefaces to every text view in a view tree. Both typefaces are loaded
 * once, on first use, by copying two raw font resources into the app cache directory when they are
 * missing and creating typefaces from the cached files. They are kept in static fields shared by
 * every call. Each changeFonts overload ends in changeFonts(View, int), which styles a text view
 * directly or walks a view group's children through changeChildrenFonts and back into itself.
 */
package com.welvirix.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FontManager {
	public static int TYPE_SMALL = 1;
	public static int TYPE_LARGE = 2;
	private static Typeface tf_small = null;
	private static Typeface tf_large = null;
	private static boolean USING_CUSTOM_FONT = true;
	
	/**
	 * Loads both typefaces, but only when tf_small is still null. Any exception during copying or
	 * creation is printed and swallowed, so the final check is what reports a failed load.
	 */
	private static void getWelvirixFont(){
		if(tf_small == null ){ 
		    Context context = WelvirixApp.getInstance();
		    try {
		    	String MUSEO_CACHE_URL = FileUtil.getCacheDir(context)+"/museosans.otf";
			    String HAGIN_CACHE_URL = FileUtil.getCacheDir(context)+"/hagincapsmedium.otf";
			    File museoFile =  new File(MUSEO_CACHE_URL);
			    File haginFile = new File(HAGIN_CACHE_URL);
			    // Copies only when the cached file is absent, so later calls and later launches
			    // reuse the file already written.
			    if(!museoFile.exists()){
		    		InputStream is = context.getResources().openRawResource(R.raw.museosans);
			    	FileUtil.copyFile(museoFile.getPath(), is);
		    	}
		    	if(!haginFile.exists()){
		    		InputStream is = context.getResources().openRawResource(R.raw.hagincapsmedium);
			    	FileUtil.copyFile(haginFile.getPath(), is);
		    	}
		    	tf_small = Typeface.createFromFile(MUSEO_CACHE_URL);
		    	tf_large = Typeface.createFromFile(HAGIN_CACHE_URL);
		      } catch (IOException e) {
		    	  e.printStackTrace();
		    } catch (Exception e) {
		    	  e.printStackTrace();
		   }
		    // If either typeface is still null, this throws a NullPointerException, which
		    // propagates out of changeFonts to its caller.
		    if(tf_large == null || tf_small == null) throw new NullPointerException("Load customer font fail!");
		}
	}
	/**
	 * The Activity overloads use the window's decor view as the root. A null activity is ignored.
	 */
	public static void   changeFonts(Activity act, int type) {
		if(act == null) return;
	    changeFonts(act.getWindow().getDecorView(),type);	
	}
	public static void  changeFonts(Activity act) {
	   if (act == null) return;
	   changeFonts(act.getWindow().getDecorView(),TYPE_SMALL);
	}
	public static void changeFonts(View rootView) {
		changeFonts(rootView,TYPE_SMALL);
	}

	public static void   changeFonts(View rootView, int type) {
		if(rootView == null) return;
		if(!USING_CUSTOM_FONT) return;
		Typeface mTypeface = null;
		// Loads the fonts lazily on the first call, or again if an earlier load left either field
		// null.
		if(tf_small == null || tf_large == null){
			getWelvirixFont();
		}
		// Only TYPE_SMALL (1) picks the small typeface. Any other value, such as TYPE_LARGE (2) or
		// 0, picks the large one.
		mTypeface = type == TYPE_SMALL ? tf_small : tf_large;
		if (rootView instanceof TextView) {
			TextView tv = (TextView) rootView;
			// The bold flag comes from the typeface being replaced. Fake bold on the paint keeps
			// the text looking bold after the custom typeface is set.
			if(tv.getTypeface() != null && tv.getTypeface().isBold()){
				tv.getPaint().setFakeBoldText(true);
			}
			tv.setTypeface(mTypeface);
		}else if (rootView instanceof Button) {
			Button btn = (Button) rootView;
			if(btn.getTypeface() !=null && btn.getTypeface().isBold()){
				btn.getPaint().setFakeBoldText(true);
			}
			btn.setTypeface(mTypeface);
		}else if (rootView instanceof EditText) {
			EditText et = (EditText) rootView;
			if(et.getTypeface() !=null && et.getTypeface().isBold()){
				et.getPaint().setFakeBoldText(true);
			}
			et.setTypeface(mTypeface);
		} else if (rootView instanceof ViewGroup) {
			// View groups are not styled themselves. Each child is passed back through changeFonts
			// with the same type.
			changeChildrenFonts((ViewGroup)rootView, type);
		}
		
	}
  private static void changeChildrenFonts(ViewGroup vg, int type) {
	    for(int i = 0; i < vg.getChildCount(); i++) {
	    	changeFonts(vg.getChildAt(i), type);
	    }
    }
	
}

/*
 * Records the app's screens through weak references in creation order. Each addActivity call first
 * drops entries whose screen has been collected or is finishing, then appends the new one.
 */
package com.welvirix.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open screens in the order they were created; finished screens drop out.
 */
public class AppManager {
	/**
	 * Created lazily under the class lock, so there is one instance for the app.
	 */
	private static AppManager mInstance;
	private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

	public static synchronized AppManager getAppManager() {
		if (mInstance == null) {
			mInstance = new AppManager();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		// Pruning on every add keeps the list from growing with dead references. For example, if
		// one of three entries is finishing, it is removed before the fourth is added.
		for (Iterator<WeakReference<Activity>> it = mActivities.iterator(); it.hasNext(); ) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		// Held weakly, so the list never keeps a closed screen alive.
		mActivities.add(new WeakReference<Activity>(activity));
	}
}

/*
 * Finishes itself as soon as it resumes, showing nothing.
 */
package com.welvirix.activity;

import android.app.Activity;

public class BlankActivity extends Activity {
    @Override
    public void onResume() {
        super.onResume();
        finish();
    }
}

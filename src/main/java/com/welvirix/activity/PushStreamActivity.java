package com.welvirix.activity;

import android.os.Bundle;

/**
 * Activity that only runs the base class's creation and adds no content.
 */
public class PushStreamActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * A channel screen that adds no behaviour to ChannelBaseActivity.
 */
package com.welvirix.activity;

import android.os.Bundle;

public class ChannelActivity extends ChannelBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

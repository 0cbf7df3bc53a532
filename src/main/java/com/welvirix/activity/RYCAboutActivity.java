/*
 * Shows an about screen: the welcome text carries the app's version code, and tapping the about
 * row opens a help page through a view intent for any app that handles it.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.ActivityUtil;
import com.welvirix.view.component.ListItem;

public class RYCAboutActivity extends Activity implements View.OnClickListener {

    private ImageView ivLogo3;
    private TextView tvWelcome;
    private ListItem liAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rycabout);
        ivLogo3 = (ImageView) findViewById(R.id.iv_logo3);
        tvWelcome = (TextView) findViewById(R.id.tv_welcome);
        // The value shown is ActivityUtil.getVersionCode, after a fixed label.
        tvWelcome.setText("演示应用 v" + ActivityUtil.getVersionCode());

        liAbout = (ListItem) findViewById(R.id.li_about);
        liAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the about row is given this listener in onCreate, so no other id reaches this
        // method.
        if (v.getId() == R.id.li_about) {
            Uri uri = Uri.parse("http://live.vendor.example/help.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
}

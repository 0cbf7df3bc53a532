/*
 * Shows a screen with one button that opens Facebook. If the package manager has a launch intent
 * for the installed Facebook app, that intent is used; otherwise the Facebook website opens in a
 * browser.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalveren.lib.R;

public class FacebookStreamActivity extends BaseActivity{
	Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_smartconfig_wait_cam_coonect_fb);
		button = (Button) findViewById(R.id.fb_stream_app_bt);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentFB();
			}
		});
	}
	
	/**
	 * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
	 * activity, so the null branch falls back to an ACTION_VIEW intent for the site.
	 */
	public void IntentFB(){
	         //首先查询是否安装了facebook
	         Intent localIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
	         if(localIntent == null){
	                   String url = "http://facebook.com/";
	                   Uri uri = Uri.parse(url);
	                   Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                   it.setData(uri);
	                   startActivity(it);
	         }else{
	                   // setFlags replaces any flags the launch intent already carried. With
	                   // NEW_TASK and RESET_TASK_IF_NEEDED, the app's own task is brought to the
	                   // front, rather than the app being stacked on this screen's task.
	                   localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
	                            Intent.FLAG_ACTIVITY_CLEAR_TOP|
	                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                   startActivity(localIntent);
	         }        

	 }
}

/*
 * Lists the products a user can give feedback on. Tapping any registered row opens
 * FeedbackdetailActivity with that row's text as the "equitment" extra. The title bar is attached
 * into the layout's container and gets the base class's runner for its icon actions. The x1 row is
 * looked up, made visible and wired only when WelvirixApp.isInChinesEnvir() is true; otherwise it
 * is left as the layout declares it.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.remotecam.RemoteCam;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.ListItem;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	private ListItem li_compass;
	private ListItem li_ghost;
	private ListItem li_stealth;
	private ListItem li_Ghost_4k;
	private ListItem li_x1;
	private ListItem li_app;
	private ListItem li_taget;
	RemoteCam mRemoteCam;
	private ListItem li_test;
	ViewGroup rl_title_container;
	private  TitleBar mTitleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback);
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		initView();
	}
	private void initView() {
		rl_title_container=(ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar=new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.title_feedback,false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		// A transparent colour used as the right icon leaves that slot visually empty.
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		li_Ghost_4k=(ListItem) findViewById(R.id.li_Ghost_4k);
		li_app=(ListItem) findViewById(R.id.li_app);
		li_compass=(ListItem) findViewById(R.id.li_compass);
		li_ghost=(ListItem) findViewById(R.id.li_ghosts);
		li_stealth=(ListItem) findViewById(R.id.li_stealth2);
		li_test=(ListItem) findViewById(R.id.li_test);
		
		// Because li_x1 is assigned only inside this branch, it stays null when the check is
		// false, and any later use of it must expect that.
		if(WelvirixApp.isInChinesEnvir()){
			li_x1=(ListItem) findViewById(R.id.li_x1);
			li_x1.setVisibility(View.VISIBLE);
			li_x1.setOnClickListener(this);
		}
		
		li_app.setOnClickListener(this);
		li_compass.setOnClickListener(this);
		li_ghost.setOnClickListener(this);
		li_stealth.setOnClickListener(this);
		li_Ghost_4k.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		 // The cast holds because this listener is registered only on ListItem rows. The field is
		 // overwritten on every tap, so it always names the row tapped last.
		 li_taget=(ListItem) v;
		Intent i=new Intent(this,FeedbackdetailActivity.class);
		// The key spelling "equitment" must match the one FeedbackdetailActivity reads, where the
		// text becomes the title and the product name that is sent.
		i.putExtra("equitment", li_taget.getText());
		startActivity(i);
		overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
	}

}

/*
 * Shows the current user's points screen: a title bar with back and invite-friend actions, an
 * IntegralRuleBar list, the user's portrait, and a name, rank and point total filled in by two
 * asynchronous net disk requests. Buttons open WebPageActivity with an EXTRA_TITLE and EXTRA_URL
 * for the rules page and the shop, and the PK icon opens PKActivity. The invite action opens a
 * dialog whose four entries each request an invitation registration link and share it to one
 * social platform.
 */
package com.welvirix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.IntegralRuleBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.InviteFriendDialog;
import com.welvirix.share.SocialShare;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.IntegralRule;

import java.util.ArrayList;
import java.util.List;

/** 我的积分*/
public class IntegralRuleActivity extends BaseActivity  {
	
	/**
	 * Shop page address, read when the shop button is tapped; it is public static and not final,
	 * so an assignment elsewhere before the tap changes the page that opens.
	 */
	public static String jifenurl="http://www.vendor.example/jifen2.html";
	
	ViewGroup title_container,ll_mainsub;
	View layout_2;
	private TitleBar mTitleBar;
	IntegralRuleBar mIntegralRuleBar;
	TextView tv_name,tv_points,tv_rank;
	ImageView iv_rank,iv_portrait,iv_pk;
	TextView bt_shop,tv_instruction;
	private InviteFriendDialog mInviteFriendDialog;
	TextView tv_wechat,tv_wechat_moment,tv_qq,tv_sina;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout pullToRefresh = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_integralrule, null);
		setContentView(pullToRefresh);
		title_container=(ViewGroup)pullToRefresh.findViewById(R.id.ll_title_container);
		mTitleBar=new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.membership_current_points, false);
		mTitleBar.setRightText(R.string.integral_rule_invite_friend);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(title_container);
		ll_mainsub=(ViewGroup)pullToRefresh.findViewById(R.id.ll_mainsub);
		mIntegralRuleBar=new IntegralRuleBar(getActivity());
		mIntegralRuleBar.initData();
		ll_mainsub.addView(mIntegralRuleBar.getContentView());
		
		// The current user's record comes back through mOnFetchFollowerListener, which fills the
		// name, rank icon and points label.
		WelvirixApp.getInstance().getNetdiskController().fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUserId(), 1,1,mOnFetchFollowerListener);
		
		WelvirixApp.getInstance().getNetdiskController().findPointValueSum(new NetDiskController.OnFetchPointTransactionListListener() {
			
			@Override
			public void onFetchPointList(int result, ArrayList<IntegralRule> intelist, int totalNo) {
				String total="";
				// Only result 1 updates the screen, showing totalNo as text in tv_rank; the
				// returned list is ignored, and other results leave the view as it was.
				if(result==1){
					total=totalNo+"";
					tv_rank.setText(total);
				}
			}
		});
		tv_name=(TextView) pullToRefresh.findViewById(R.id.tv_name);
		tv_points=(TextView) pullToRefresh.findViewById(R.id.tv_points);
		tv_rank=(TextView) pullToRefresh.findViewById(R.id.tv_rank);
		iv_rank=(ImageView) pullToRefresh.findViewById(R.id.iv_rank);
		iv_portrait=(ImageView) pullToRefresh.findViewById(R.id.iv_portrait);
		iv_pk=(ImageView)pullToRefresh.findViewById(R.id.iv_pk);
		bt_shop=(TextView)pullToRefresh.findViewById(R.id.bt_shop);
		tv_instruction=(TextView)pullToRefresh.findViewById(R.id.tv_instruction);
		showPortrait(WelvirixApp.getInstance().getCloudController().getLoginInfo(), iv_portrait);
		
		// WebPageActivity receives its title and address through the EXTRA_TITLE and EXTRA_URL
		// extras.
		tv_instruction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent bt_instruction=new Intent(getActivity(), WebPageActivity.class);
				bt_instruction.putExtra("EXTRA_TITLE", getString(R.string.web_title_jifen));
			  	bt_instruction.putExtra("EXTRA_URL", "http://www.vendor-cn.example/jifen/rule.html");
			  	startActivity(bt_instruction);
			  	
			}
		});
		bt_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent bt_shop=new Intent(getActivity(), WebPageActivity.class);
					bt_shop.putExtra("EXTRA_TITLE", getString(R.string.integral_rule_shop));
					bt_shop.putExtra("EXTRA_URL", jifenurl);
				  	startActivity(bt_shop);

			}
		});
		iv_pk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),PKActivity.class);
				startActivity(intent);
			}
		});
		
	}

	 @Override
	protected void onResume() {
		super.onResume();
	}

	 @Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Position 0 closes the screen and position 2 opens the invite dialog; other positions do
	 * nothing.
	 */
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int position) {
			switch (position) { 
			case 0:
				finish();
				break;
            case 2:
            	
            	// A new dialog is built on each tap, and its click handler is set after show().
            	mInviteFriendDialog = new InviteFriendDialog(IntegralRuleActivity.this);
        		mInviteFriendDialog.show();
        		mInviteFriendDialog.setClickFun(new InviteFriendDialog.DiaLogClickFun() {
	
					@Override
					public void onClick(int postion) {
						// Every entry asks the cloud controller for a fresh invitation link and
						// shares it only when res is 1: entry 0 to WeChat Moments, 1 to a WeChat
						// chat, 2 to QZone and 3 to Sina Weibo. Other results are dropped without
						// a message.
						switch (postion) {
						case 0://微信朋友圈
							WelvirixApp.getInstance().getCloudController().makeInvitionRegUrl(new CloudController.OnCommonResStringListener() {		
								
								@Override
								public void onCommonRes(int res, String str) {
									if(res== 1 ){
									new SocialShare().shareLinkToPlatForm(getActivity(), str, WechatMoments.NAME);
							     	}		
								}
							});
							break;
						case 1://微信好友
	
							WelvirixApp.getInstance().getCloudController().makeInvitionRegUrl(new CloudController.OnCommonResStringListener() {		
								
								@Override
								public void onCommonRes(int res, String regUrl) {
									if(res== 1 ){
									new SocialShare().shareLinkToPlatForm(getActivity(), regUrl, Wechat.NAME);
								  }		
								}
							});
							break;
						case 2://QQ好友
							WelvirixApp.getInstance().getCloudController().makeInvitionRegUrl(new CloudController.OnCommonResStringListener() {		
								
								@Override
								public void onCommonRes(int res, String str) {
									if(res== 1 ){
									new SocialShare().shareLinkToPlatForm(getActivity(), str, QZone.NAME);
							     	}		
								}
							});
							break;
						case 3://微博
							WelvirixApp.getInstance().getCloudController().makeInvitionRegUrl(new CloudController.OnCommonResStringListener() {		
								
								@Override
								public void onCommonRes(int res, String regUrl) {
									if(res== 1 ){
									new SocialShare().shareLinkToPlatForm(getActivity(), regUrl, SinaWeibo.NAME);
							     	}		
								}
							});
							break;
						}

				   }
				 });
				 break;
			}
			v.getId();
		}
	};
	 
		 /**
		 * 查询当前用户信息
		 */
		NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
			@Override
			public void onFetchFriendList(int res, List<Friend> flist, int totalNo) {
				// Only a result of 1 with a non-empty list is used, and only its first entry
				// supplies the name and rank icon; tv_points gets the points label text.
				if (res == 1) {
					if (flist.size() > 0) {
				
							tv_name.setText(flist.get(0).getUserName() + "");
					ViewUtil.initUserRank(iv_rank, flist.get(0));
					tv_points.setText(getResources().getString(R.string.membership_points)+":  ");
				}
				}
			}
		};
		
		/**
		 * Binds the avatar from its public URL, built from the user id and avatar hash, with the
		 * default portrait drawable as placeholder; the cache id is the user id with "rank"
		 * appended.
		 */
		private  void showPortrait(UserInfo info, ImageView view) {
			String pubUrl = HeadPortraitUtil.getPublicURL("" + info.getUserId(), info.getAvatarPicHash());
			WelvirixApp.getInstance().getImageLoader().bind(null, view, pubUrl, R.drawable.p_user_default_portrait, -1, -1, HeadPortraitUtil.getNewCacheId(info.getUserId() + "rank"), false, true);
	    }
}

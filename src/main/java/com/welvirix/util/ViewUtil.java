/*
 * Shows a user's rank badge in an ImageView. A nonzero KOL rank wins and shows a fixed drawable.
 * Otherwise a VIP rank, or failing that a common rank, from 1 to 10 selects a numbered drawable
 * that is looked up by reflection on R.drawable.
 */
package com.welvirix.util;

import android.view.View;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.midenor.netdisk.model.Friend;

import java.lang.reflect.Field;

public class ViewUtil {

	public static void initUserRank(ImageView userRankView, Friend friend) {
		initUserRank(userRankView, friend.getVip(), friend.getKol(),
				friend.getRank());
	}

	/**
	 * Defaults to false, so setDrawable hides numbered badges unless it is set to true.
	 */
	static boolean isShow;

	public static void initUserRank(ImageView userRankView, int vipRank,
			int kolRank, int commonRank) {

		if (userRankView == null)
			return;

		// Hiding first means that all-zero ranks, or ranks outside 1 to 10, leave the view hidden.
		userRankView.setVisibility(View.GONE);
		if (kolRank != 0) {
			userRankView.setVisibility(View.VISIBLE);
			userRankView.setImageResource(R.drawable.p_subscriptions);

		} else {

			if (vipRank != 0) {
				switch (vipRank) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					setDrawable("p_membership_rank", userRankView, vipRank);
					break;
				}
			} else if (commonRank != 0) {
				switch (commonRank) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					setDrawable("p_general_user_rank", userRankView, commonRank);
					break;
				}
			}
		}
	}

	public static void setDrawable(String prefix, ImageView userRankView,
			int commonRank) {
		boolean isSuccess = true;
		int resId = -1;
		if(isShow){
			userRankView.setVisibility(View.VISIBLE);
		}else{
			userRankView.setVisibility(View.GONE);
		}
		
		try {

			// The field name is the prefix plus the number, for example "p_membership_rank3". If
			// the lookup fails, the current image is kept.
			Field field = R.drawable.class.getField(prefix + commonRank);

			resId = field.getInt(new R.drawable());

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		if (isSuccess) {
			userRankView.setImageResource(resId);
		}
	}

}

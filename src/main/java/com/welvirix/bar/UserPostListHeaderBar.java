/*
 * Builds and drives the header of a user's post list. The constructor inflates the layout once,
 * caches its child views and wires the clickable children to this object, whose onClick sends each
 * view id to one method of the caller's OnClickFunc. Callers push data in through setBaseInfo,
 * setDetailInfo, setLeftRightNum, setIsFriend and setUserLevel; each stores the value and, where
 * the views exist, writes it into them. The star row is computed from the user name and the
 * current date by getLuckyStar and drawn by setLuckyStar as full and half stars. No callback fires
 * until setOnClickFunc has been given a listener.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.UserInformation;
import com.midenor.util.StringUtil;
import com.mncloud.android.common.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserPostListHeaderBar implements View.OnClickListener {

    /**
     * Callbacks for the header's clickable parts. The signature and count callbacks receive the
     * field's TextView rather than the clicked view, so a tap on a count's surrounding layout
     * still passes the count TextView.
     */
    public interface OnClickFunc {
        void onClickSignature(TextView signature);

        void onClickLeftNum(TextView leftnum);

        void onClickRightNum(TextView rightnum);

        void onClickAdd(View view);

        void onClickRemove(View view);

        void onClickStar(View view);

        void onClickPortrait(View view);

        void onClickBackground(View view);

        void onClickMore(View view);

        void onClickBack(View view);
    }

    private Context mContext;
    private View mConvertView;
    private OnClickFunc mOnClickFunc;
    private ImageView iv_back, iv_more, iv_user_background, iv_portrait, iv_level;
    private TextView tv_signature, tv_owner, tv_left_num, tv_right_num, tv_add_button,
            tv_remove_button;
    private ViewGroup ll_right_bg, ll_left_bg, rl_notification_container;
    private ImageView[] iv_starts;
    private UserInfo mUserInfo;
    private UserInformation mUserDetailInfo;
    /**
     * -1 means no count has been set yet; setLeftRightNum shows -1 as empty text.
     */
    private int mLeftNum = -1;
    private int mRightNum = -1;
    /**
     * -1 is unknown, 0 is not a friend and 1 is a friend, as written by setIsFriend.
     */
    private int mIsFriend = -1;

    public void setOnClickFunc(OnClickFunc onclick) {
        mOnClickFunc = onclick;
    }

    public UserPostListHeaderBar(Context context) {
        mContext = context;
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.bar_postlist_header, null);
        initVideoInfoBar(mConvertView);
        // mUserInfo, the counts and mIsFriend still hold their defaults here. So setBaseInfo does
        // nothing with null, the counts are written as empty text, and neither friend branch runs
        // for -1.
        setBaseInfo(mUserInfo);
        setLeftRightNum(mLeftNum, mRightNum);
        if (mIsFriend == 0) {
            setIsFriend(false);
        } else if (mIsFriend == 1) {
            setIsFriend(true);
        }

        // Taps that land on the header outside any wired child reach the root view and are
        // reported as background clicks.
        mConvertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mOnClickFunc != null)
                    mOnClickFunc.onClickBackground(view);
            }
        });
    }

    /**
     * userDetailInfo must not be null, because mood and user_id are read without a check. The
     * images load only once setBaseInfo has supplied mUserInfo, since both URLs are built from its
     * user id.
     */
    public void setDetailInfo(UserInformation userDetailInfo) {
        mUserDetailInfo = userDetailInfo;
        if (tv_signature != null) {
            if (!StringUtil.isNon(mUserDetailInfo.mood))
                tv_signature.setText(mUserDetailInfo.mood);
            else
                tv_signature.setText(R.string.no_mood);
            // Removes the signature's compound drawables when the shown user is not the logged-in
            // user, so only the user's own header keeps them.
            if (mUserDetailInfo.user_id != WelvirixApp.getInstance()
                    .getCloudController().getLoginInfo().getUserId())
                tv_signature.setCompoundDrawables(null, null, null, null);
        }
        if (iv_user_background != null && mUserInfo != null) {
            // Image kind 2 with the second avatar hash selects the background picture; the
            // portrait below uses kind 1 with the first hash.
            String BackgroundurlPath = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "",
                    2, mUserDetailInfo.getAvatarPic2Hash());
            WelvirixApp.getInstance().getImageLoader().bind(null,
                    iv_user_background, BackgroundurlPath, -1, -1, -1, 0, BackgroundurlPath, false,
                    true);
        }

        if (iv_portrait != null && mUserInfo != null) {
            String PortraitUrlPath = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "",
                    1, mUserDetailInfo.getAvatarPic1Hash());
            WelvirixApp.getInstance().getImageLoader().bind(null,
                    iv_portrait, PortraitUrlPath, -1, -1, -1, -1, PortraitUrlPath, false, true);
        }
    }

    /**
     * The constructor always inflates mConvertView, so this returns that same view on every call.
     */
    public View getView(View convertView) {
        if (mConvertView != null) {
            return mConvertView;
        }
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.bar_postlist_header, null);
        setLuckyStar(getLuckyStar());
        return mConvertView;
    }

    private void initVideoInfoBar(View convertView) {
        tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
        iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
        iv_back = (ImageView) convertView.findViewById(R.id.iv_back);
        iv_user_background = (ImageView) convertView.findViewById(R.id.iv_user_background);
        iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
        iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
        tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
        tv_left_num = (TextView) convertView.findViewById(R.id.tv_left_num);
        tv_right_num = (TextView) convertView.findViewById(R.id.tv_right_num);
        ll_left_bg = (ViewGroup) convertView.findViewById(R.id.ll_left_bg);
        ll_right_bg = (ViewGroup) convertView.findViewById(R.id.ll_right_bg);
        tv_add_button = (TextView) convertView.findViewById(R.id.tv_add_button);
        tv_remove_button = (TextView) convertView.findViewById(R.id.tv_remove_button);
        rl_notification_container = (ViewGroup) convertView
                .findViewById(R.id.rl_notification_container);
        if (mUserDetailInfo != null) {
            if (!StringUtil.isNon(mUserDetailInfo.mood))
                tv_signature.setText(mUserDetailInfo.mood);
            else
                tv_signature.setText(R.string.no_mood);
            if (mUserDetailInfo.user_id != WelvirixApp.getInstance()
                    .getCloudController().getLoginInfo().getUserId())
                tv_signature.setCompoundDrawables(null, null, null, null);
        }
        // Both counts start blank until setLeftRightNum supplies values.
        tv_left_num.setText("");
        tv_right_num.setText("");

        // Five star views give room for ten half-steps, the upper bound that setLuckyStar clamps
        // to.
        iv_starts = new ImageView[5];
        iv_starts[0] = (ImageView) convertView.findViewById(R.id.iv_start1);
        iv_starts[1] = (ImageView) convertView.findViewById(R.id.iv_start2);
        iv_starts[2] = (ImageView) convertView.findViewById(R.id.iv_start3);
        iv_starts[3] = (ImageView) convertView.findViewById(R.id.iv_start4);
        iv_starts[4] = (ImageView) convertView.findViewById(R.id.iv_start5);
        for (ImageView iv_star : iv_starts) {
            iv_star.setOnClickListener(this);
        }
        iv_portrait.setOnClickListener(this);
        tv_left_num.setOnClickListener(this);
        tv_right_num.setOnClickListener(this);
        ll_right_bg.setOnClickListener(this);
        ll_left_bg.setOnClickListener(this);
        // tv_owner is registered here, but onClick has no branch for its id, so tapping it
        // produces no callback.
        tv_owner.setOnClickListener(this);
        tv_add_button.setOnClickListener(this);
        tv_remove_button.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_signature.setOnClickListener(this);
    }

    /**
     * Maps a count of half-stars to icons. starnum is clamped to 1..10; each pair becomes a full
     * star and any leftover one becomes a half star placed right after them. For 7, fullstart is 3
     * and halfstart is 1, so stars 0 to 2 are full, star 3 is half and star 4 stays hidden. For 0,
     * the value is raised to 1 and one half star is shown.
     */
    private void setLuckyStar(int starnum) {
        if (starnum < 1)
            starnum = 1;
        if (starnum > 10)
            starnum = 10;
        int fullstart = starnum / 2;
        int halfstart = starnum % 2;
        // All stars are hidden first, so a smaller value than the last call leaves no old stars
        // showing.
        for (ImageView iv_star : iv_starts) {
            iv_star.setVisibility(View.GONE);
        }
        for (int i = 0; i < fullstart; i++) {
            iv_starts[i].setImageResource(R.drawable.p_start_full);
            iv_starts[i].setVisibility(View.VISIBLE);
        }
        if (halfstart != 0) {
            iv_starts[fullstart].setVisibility(View.VISIBLE);
            iv_starts[fullstart].setImageResource(R.drawable.p_start_half);
        }

    }

    /**
     * Records the friend state. Once the view exists, it hides the more button and shows exactly
     * one of the add and remove buttons; INVISIBLE keeps the hidden button's space in the layout.
     */
    public void setIsFriend(boolean isFriend) {
        if (isFriend)
            mIsFriend = 1;
        else
            mIsFriend = 0;
        if (mConvertView != null) {
            iv_more.setVisibility(View.GONE);
            if (mIsFriend == 1) {
                tv_add_button.setVisibility(View.INVISIBLE);
                tv_remove_button.setVisibility(View.VISIBLE);
            } else if (mIsFriend == 0) {
                tv_add_button.setVisibility(View.VISIBLE);
                tv_remove_button.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * -1 for either count leaves its text empty; any other value, including 0, is shown as a
     * number.
     */
    public void setLeftRightNum(int leftnum, int rightnum) {
        mLeftNum = leftnum;
        mRightNum = rightnum;
        if (mConvertView != null) {
            if (mLeftNum == -1) {
                tv_left_num.setText("");
            } else {
                tv_left_num.setText("" + mLeftNum);
            }
            if (mRightNum == -1) {
                tv_right_num.setText("");
            } else {
                tv_right_num.setText("" + mRightNum);
            }
        }
    }

    /**
     * A null userInfo is stored but leaves the owner name and stars unchanged. The stars are
     * recomputed here because getLuckyStar needs the user name.
     */
    public void setBaseInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (mUserInfo != null && mConvertView != null) {
            tv_owner.setText(mUserInfo.getUsername());
            setLuckyStar(getLuckyStar());
        }
    }

    /**
     * Only iv_level is touched; ViewUtil chooses the rank image from the Friend data.
     */
    public void setUserLevel(Friend info) {
        ViewUtil.initUserRank(iv_level, info);
    }

    // Derives a daily star count from the user name and today's date
    public int getLuckyStar() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String datestr = formatter.format(curDate);
        // Needs mUserInfo to be set. Hashing the name with a yyyyMMdd date string in the device's
        // default time zone keeps the result the same for one user through a calendar day, and it
        // can change the next day.
        String astr = MD5.Encode16(mUserInfo.getUsername() + datestr);
        char c = astr.charAt(0);

        int seed = (int) c;

        // Only the first character's code is used, giving 0..9. For a code of 97 the result is 98
        // % 10 = 8, which setLuckyStar shows as four full stars. 10 is never returned, and 0
        // becomes one half star after clamping.
        return (seed + 1) % 10;
    }

    @Override
    public void onClick(View view) {
        // Routes by view id, and every branch checks mOnClickFunc, so clicks before setOnClickFunc
        // are dropped. All five stars share onClickStar, and each count shares its callback with
        // its background layout.
        int i = view.getId();
        if (i == R.id.tv_signature) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickSignature(tv_signature);

        } else if (i == R.id.iv_back) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickBack(view);

        } else if (i == R.id.iv_more) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickMore(view);

        } else if (i == R.id.tv_add_button) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickAdd(view);

        } else if (i == R.id.tv_remove_button) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickRemove(view);

        } else if (i == R.id.iv_start1) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickStar(view);

        } else if (i == R.id.iv_start2) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickStar(view);

        } else if (i == R.id.iv_start3) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickStar(view);

        } else if (i == R.id.iv_start4) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickStar(view);

        } else if (i == R.id.iv_start5) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickStar(view);

        } else if (i == R.id.iv_portrait) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickPortrait(view);

        } else if (i == R.id.tv_left_num) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickLeftNum(tv_left_num);

        }else if(i == R.id.ll_left_bg) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickLeftNum(tv_left_num);
        }else if (i == R.id.ll_right_bg) {
            if(mOnClickFunc != null)
            	mOnClickFunc.onClickRightNum(tv_right_num);	
        }else if (i == R.id.tv_right_num) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickRightNum(tv_right_num);

        } 
    }

    /**
     * Gives callers the container inside the header where notification views can be placed; it is
     * looked up during construction.
     */
    public ViewGroup getNotificationContainer() {
        return rl_notification_container;
    }
}

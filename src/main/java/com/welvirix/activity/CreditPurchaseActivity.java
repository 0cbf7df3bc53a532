/*
 * Shows the logged-in user's avatar, name and VIP status, and lets them pick one of two credit
 * packages and pay for it through the Alipay SDK. onCreate binds the views, styles the left card
 * as selected and requests the package list, which fills both price cards and the total. Tapping a
 * card moves the highlight and updates the total. Confirm asks the cloud controller for an order
 * string, stores it in payData and runs the blocking PayTask on a new thread. The SDK result is
 * posted to mHandler on the main thread, which on status "9000" calls checkOrder and only logs the
 * outcome.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.RyzCreditPackageInfo;
import com.midenor.util.AuthResult;
import com.midenor.util.PayResult;

import java.util.ArrayList;
import java.util.Map;

public class CreditPurchaseActivity extends Activity implements View.OnClickListener{

    private RelativeLayout rlTitleContainer;
    private RelativeLayout rlUser;
    private ImageView ivTopBg;
    private ImageView ivUserIcon;
    private TextView tvUsername;
    private TextView tvUserLevel;
    private TextView tvPackageTiitle;

    private LinearLayout llPackageContent;
    private LinearLayout llPackageSection;
    private TextView textView1;
    private TextView textView2;
    private LinearLayout llPackageRow1;
    private TextView textView3;
    private TextView textView4;
    private LinearLayout llPackageRow2;
    private TextView textView5;
    private TextView textView6;
    private TextView tvPackageType;
    private LinearLayout llPackageSelection;
    private RelativeLayout rlLeftPriceInfo;
    private TextView tvDurationColum1;
    private TextView tvCurPriceColum1;
    private TextView tvOriPriceColum1;
    private RelativeLayout rlRightPriceInfo;
    private ImageView imageView7;
    private TextView tvDurationColum2;
    private TextView tvCurPriceColum2;
    private TextView tvOriPriceColum2;
    private RelativeLayout rlMemberRight;
    private TextView textView13;
    private ImageView imageView5;
    private RelativeLayout rlSpace;

    private TextView tvPriceTitle;
    private TextView tvPrice;
    private Button btnVIPStatus;

    private UserInfo mUserInfo;
    /**
     * Read from the "isVIP" intent extra, default false; it chooses the header background, both
     * status texts and the button background.
     */
    private boolean isVIP;
    private TitleBar mTitleBar;
    /**
     * Package list from the cloud callback; it is null until that callback delivers a list, and
     * the confirm and card handlers check for null before indexing. Index 0 fills the left card
     * and index 1 the right.
     */
    private ArrayList<RyzCreditPackageInfo> infolist;

    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the map returned by payV2, and
     * SDK_AUTH_FLAG is the branch that builds an AuthResult from its map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Price of the selected package. It starts at 10 and is replaced whenever the list loads or
     * the selection changes.
     */
    private  int totalPrice = 10;
    final String TAG = "CreditPurchaseActivity";

    /** Index of the selected package: 0 left, 1 right */
    private int mCurSelect = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_purchase);

        isVIP = getIntent().getBooleanExtra("isVIP", false);

        rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);
        rlUser = (RelativeLayout) findViewById(R.id.rl_user);
        ivTopBg = (ImageView) findViewById(R.id.iv_top_bg);
        ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvUserLevel = (TextView) findViewById(R.id.tv_userLevel);
        tvPackageTiitle = (TextView) findViewById(R.id.tv_package_tiitle);

        llPackageContent = (LinearLayout) findViewById(R.id.ll_package_content);
        llPackageSection = (LinearLayout) findViewById(R.id.ll_package_section);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        llPackageRow1 = (LinearLayout) findViewById(R.id.ll_package_row1);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        llPackageRow2 = (LinearLayout) findViewById(R.id.ll_package_row2);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);
        tvPackageType = (TextView) findViewById(R.id.tv_package_type);
        llPackageSelection = (LinearLayout) findViewById(R.id.ll_package_selection);
        rlLeftPriceInfo = (RelativeLayout) findViewById(R.id.rl_left_price_info);
        tvDurationColum1 = (TextView) findViewById(R.id.tv_duration_colum1);
        tvCurPriceColum1 = (TextView) findViewById(R.id.tv_cur_price_colum1);
        tvOriPriceColum1 = (TextView) findViewById(R.id.tv_ori_price_colum1);
        rlRightPriceInfo = (RelativeLayout) findViewById(R.id.rl_right_price_info);
        imageView7 = (ImageView) findViewById(R.id.imageView7);
        tvDurationColum2 = (TextView) findViewById(R.id.tv_duration_colum2);
        tvCurPriceColum2 = (TextView) findViewById(R.id.tv_cur_price_colum2);
        tvOriPriceColum2 = (TextView) findViewById(R.id.tv_ori_price_colum2);
        rlMemberRight = (RelativeLayout) findViewById(R.id.rl_member_right);
        textView13 = (TextView) findViewById(R.id.textView13);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        rlSpace = (RelativeLayout) findViewById(R.id.rl_space);

        tvPriceTitle = (TextView)findViewById(R.id.tv_price_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        btnVIPStatus = (Button) findViewById(R.id.btn_vip_status);

        findViewById(R.id.btn_confirm_pay).setOnClickListener(this);
        rlLeftPriceInfo.setOnClickListener(this);
        rlRightPriceInfo.setOnClickListener(this);

        ViewGroup titleContainer = (ViewGroup) findViewById(R.id.rl_title_container);
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(titleContainer);
        mTitleBar.setTitle(R.string.purchase);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);

        // The returned info is dereferenced right away, so this screen needs a logged-in user.
        mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();

        String avatarUrl = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "", mUserInfo.getAvatarPicHash());

        // Binds the public avatar URL with the default portrait as placeholder; the next line then
        // loads the latest cached portrait for the same user id into the same view.
        WelvirixApp.getInstance().getImageLoader().bind(null, ivUserIcon, avatarUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
        HeadPortraitUtil.loadLatestCache(ivUserIcon, mUserInfo.getUserId()+"");

        tvUsername.setText(mUserInfo.getUsername());

        if (isVIP){
            ivTopBg.setImageResource(R.drawable.ryc_vip_bg);
            tvUserLevel.setText("你已经成为VIP");
            btnVIPStatus.setText("你已经是VIP");
            btnVIPStatus.setBackgroundResource(R.drawable.shape_corner_ryc6);
        }else {
            ivTopBg.setImageResource(R.drawable.ryc_normal_member_bg);
            tvUserLevel.setText("您现在还不是VIP");
            btnVIPStatus.setText("马上开通");
            btnVIPStatus.setBackgroundResource(R.drawable.shape_corner_ryc3);
        }

        // Initial styling matches mCurSelect 0: the left card gets the selected background and
        // colors, and the right card the unselected ones. The card tap handlers swap these same
        // two sets.
        rlLeftPriceInfo.setBackgroundResource(R.drawable.shape_corner_ryc1);
        tvDurationColum1.setTextColor(Color.parseColor("#B89D5F"));
        tvCurPriceColum1.setTextColor(Color.parseColor("#8B5D22"));
        tvOriPriceColum1.setTextColor(Color.parseColor("#B89D5F"));

        rlRightPriceInfo.setBackgroundResource(R.drawable.shape_corner_ryc4);
        tvDurationColum2.setTextColor(Color.parseColor("#666666"));
        tvCurPriceColum2.setTextColor(Color.parseColor("#F9553B"));
        tvOriPriceColum2.setTextColor(Color.parseColor("#666666"));


        // Only a null list stops the update. The left card shows credits, price and space per
        // month, while the right card also shows its package's month count.
        WelvirixApp.getInstance().getCloudController().ryzPackages(new CloudController.OnRyzPackagesInfoListener() {
            @Override
            public void OnPackagesInfo(int code, ArrayList<RyzCreditPackageInfo> infolist) {
                CreditPurchaseActivity.this.infolist = infolist;

                if (CreditPurchaseActivity.this.infolist == null){
                    return;
                }

                // The list is read at indexes 0 and 1, so it must hold at least two packages.
                RyzCreditPackageInfo info1 = CreditPurchaseActivity.this.infolist.get(0);
                tvDurationColum1.setText(info1.getCredits()+"点");
                tvCurPriceColum1.setText("\u00a5 "+info1.getPrice());
                tvOriPriceColum1.setText(info1.getSpace()+"G/月");

                RyzCreditPackageInfo info2 = CreditPurchaseActivity.this.infolist.get(1);
                tvDurationColum2.setText(info2.getCredits() + "点");
                tvCurPriceColum2.setText("\u00a5 "+info2.getPrice());
                tvOriPriceColum2.setText(info2.getSpace()+"G/"+info2.getMonth()+"月");

                // Uses mCurSelect rather than 0, so a card tapped before the list arrived still
                // gets its own price. For example, after tapping right early, mCurSelect is 1 and
                // this shows infolist.get(1)'s price.
                RyzCreditPackageInfo info = CreditPurchaseActivity.this.infolist.get(mCurSelect);
                totalPrice = info.getPrice();
                tvPrice.setText("\u00a5 " + info.getPrice());
            }
        });

    }

    @Override
    public void onClick(View view){

        int id = view.getId();
        if (id == R.id.btn_confirm_pay) {
            // packages not loaded yet
            if (infolist == null) {
                return;
            }

            RyzCreditPackageInfo info = CreditPurchaseActivity.this.infolist.get(mCurSelect);

            // Sends the selected package's id as a string. The callback keeps the returned order
            // string in payData for the pay thread.
            WelvirixApp.getInstance().getCloudController().ryzOrder(""+info.getId(), new CloudController.OnRyzOrderListener() {
                @Override
                public void OnOrderInfo(int code, String data) {

                    payData = data;

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 waits for the whole Alipay flow to finish, which is why it
                            // runs on the separate thread started below.
                            PayTask alipay = new PayTask(CreditPurchaseActivity.this);
                            Map<String, String> result = alipay.payV2(payData, true);
                            Log.i("msp", result.toString());

                            // The result map cannot update views from this worker thread, so it is
                            // handed to mHandler, which runs it on the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            });
        } else if (id == R.id.rl_left_price_info) {
            // The guard makes a tap on the already selected card do nothing. With mCurSelect 1,
            // tapping left sets it to 0, swaps the two style sets and shows infolist.get(0)'s
            // price.
            if (mCurSelect == 1){
                mCurSelect = 0;
                rlLeftPriceInfo.setBackgroundResource(R.drawable.shape_corner_ryc1);
                tvDurationColum1.setTextColor(Color.parseColor("#B89D5F"));
                tvCurPriceColum1.setTextColor(Color.parseColor("#8B5D22"));
                tvOriPriceColum1.setTextColor(Color.parseColor("#B89D5F"));

                rlRightPriceInfo.setBackgroundResource(R.drawable.shape_corner_ryc4);
                tvDurationColum2.setTextColor(Color.parseColor("#666666"));
                tvCurPriceColum2.setTextColor(Color.parseColor("#F9553B"));
                tvOriPriceColum2.setTextColor(Color.parseColor("#666666"));

                if (infolist != null) {
                    RyzCreditPackageInfo info = CreditPurchaseActivity.this.infolist.get(mCurSelect);
                    totalPrice = info.getPrice();
                    tvPrice.setText("\u00a5 " + info.getPrice());
                }
            }
        } else if (id == R.id.rl_right_price_info) {
            // Mirror of the left-card branch. With mCurSelect 0, a tap here sets it to 1, gives
            // the right card the selected style and shows infolist.get(1)'s price.
            if (mCurSelect == 0){
                mCurSelect = 1;
                rlRightPriceInfo.setBackgroundResource(R.drawable.shape_corner_ryc1);
                tvDurationColum2.setTextColor(Color.parseColor("#B89D5F"));
                tvCurPriceColum2.setTextColor(Color.parseColor("#8B5D22"));
                tvOriPriceColum2.setTextColor(Color.parseColor("#B89D5F"));

                rlLeftPriceInfo.setBackgroundResource(R.drawable.shape_corner_ryc4);
                tvDurationColum1.setTextColor(Color.parseColor("#666666"));
                tvCurPriceColum1.setTextColor(Color.parseColor("#F9553B"));
                tvOriPriceColum1.setTextColor(Color.parseColor("#666666"));
                if (infolist != null) {
                    RyzCreditPackageInfo info = CreditPurchaseActivity.this.infolist.get(mCurSelect);
                    totalPrice = info.getPrice();
                    tvPrice.setText("\u00a5 " + info.getPrice());
                }
            }
        } else if (id == R.id.rl_member_right) {
            // no action
        }
    }

    /**
     * Index 0 is the left arrow and closes the screen; taps with any other index are ignored.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int index) {
            if (index == 0) {// Left button clicked
                finish();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The map from payV2 is wrapped so its status can be compared with "9000"
                    // below; no other status leads to any action.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Its callback only logs, treating code 1 as one outcome and any other
                        // code as the other. The user sees no change here.
                        WelvirixApp.getInstance().getCloudController().checkOrder("", new CloudController.OnRyzCheckOrderListener() {
                            @Override
                            public void OnCheckOrderInfo(int code, String data) {
                                if (code == 1){
                                    Log.e(TAG, "kc test: 面签成功");
                                }else {
                                    Log.e(TAG, "kc test: 面签失败");
                                }
                            }
                        });
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Both branches show a toast that includes the auth code, formatted with
                    // "authCode:%s".
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(CreditPurchaseActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(CreditPurchaseActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Order string from the latest ryzOrder callback. Each confirm overwrites it before starting a
     * new pay thread that reads it.
     */
    private String payData;
}

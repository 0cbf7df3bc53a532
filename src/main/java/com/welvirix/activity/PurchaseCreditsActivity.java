/*
 * Screen for buying credit packages through the PayPal SDK. initUI sets up the title bar and a
 * recycler list, then asks the cloud controller for the package list; the callback fills the
 * adapter and shows the first price. Tapping an item sets selectPos and shows that package's
 * price. The pay button builds a PayPal sale for the selected package and starts PaymentActivity.
 * onActivityResult takes the payment id from the confirmation and sends it to the cloud controller
 * for verification, then shows a dialog whose OK button closes the screen.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.CreditsPackageRecyclerViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.SpaceItemDecoration;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.model.CreditPackageInfo;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCreditsActivity extends BaseActivity {

	private static final String TAG = "PurchaseCredits";
	private RelativeLayout rlTitleContainer;
	private RecyclerView rvPurchase;
	private RelativeLayout llBottom;
	private RelativeLayout rlPayInfo;
	private TextView tvAccountPayable;
	private TextView tvAccountPayValue;
	private TextView tvPay;
	private CreditsPackageRecyclerViewAdapter mAdapter;
	private TitleBar mTitleBar;
	/**
	 * Null until the asynchronous package callback arrives; onBuyPressed returns early while it is
	 * null or empty.
	 */
	private ArrayList<CreditPackageInfo> infolist;
	/**
	 * Index into infolist shared by the price label, getThingToBuy and the verification step; the
	 * default 0 matches the first price shown when the list loads.
	 */
	public int selectPos=0;
	/**
	 * Matched in onActivityResult to pick out the result of the PayPal payment screen.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_credits);
		initUI();
	}

	private void initUI() {
		rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);
		rvPurchase = (RecyclerView) findViewById(R.id.rv_purchase);
		llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		rlPayInfo = (RelativeLayout) findViewById(R.id.rl_pay_info);
		tvAccountPayable = (TextView) findViewById(R.id.tv_account_payable);
		tvAccountPayValue = (TextView) findViewById(R.id.tv_account_pay_value);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		
		// title bar
		mTitleBar = new TitleBar(PurchaseCreditsActivity.this);
		mTitleBar.attachTitleBar(rlTitleContainer);
		mTitleBar.setTitle(R.string.purchase_credit);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		// recyclerview
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rvPurchase.setLayoutManager(layoutManager);
		rvPurchase.addItemDecoration(new SpaceItemDecoration(this, 5));
		mAdapter = new CreditsPackageRecyclerViewAdapter(this);
		rvPurchase.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new CreditsPackageRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				selectPos=position;
				// Shows the price after "$ ", so a price of 4.99 displays as "$ 4.99".
				tvAccountPayValue.setText("$ "+infolist.get(selectPos).getPrice());
			}
		});
		tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyPressed();
            }
        });

        WelvirixApp.getInstance().getCloudController().creditPackages(new CloudController.OnPackagesInfoListener() {
			@Override
			public void OnPackagesInfo(int errorCode, final ArrayList<CreditPackageInfo> list) {
				// The list is stored and passed to the adapter without looking at errorCode; a
				// null or empty list leaves the price label unchanged.
				infolist = list;
				mAdapter.setInfolist(list);
				if (infolist != null && infolist.size() > 0)
					tvAccountPayValue.setText("$ "+infolist.get(0).getPrice());

			}
		});
	}
	
	public void onBuyPressed() {
        // PAYMENT_INTENT_SALE will cause the payment to complete immediately.
        if (infolist == null || infolist.size()==0)
        	return;

        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);

        Intent intent = new Intent(PurchaseCreditsActivity.this, PaymentActivity.class);

        intent.putExtra(com.paypal.android.sdk.payments.PayPalService.EXTRA_PAYPAL_CONFIGURATION, WelvirixApp.getInstance().getPayPalConfig());
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }	
	
	private PayPalPayment getThingToBuy(String paymentIntent) {
		// The amount is built from the price's string form, so it matches the text shown in the
		// label. The currency is USD and the English package name is the item description.
		CreditPackageInfo info = infolist.get(selectPos);
		return new PayPalPayment(new BigDecimal(""+info.getPrice()), "USD", info.getPackage_name_en(), paymentIntent);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // data is assumed non-null when the result is RESULT_OK; a missing confirmation
                // extra skips verification without any message.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));
                        // The payment id comes from the "id" field of the confirmation's
                        // "response" object. A JSONException is only logged, and no verification
                        // request is sent.
                        JSONObject responseObject = confirm.toJSONObject().getJSONObject("response");
                        String payId = responseObject.getString("id");
                        CreditPackageInfo info = infolist.get(selectPos);

                        Log.i(TAG, "kc test: Paied Successfully.");
                        // Sends the package id, the PayPal payment id, the price as a string and
                        // the configured environment. The dialog shown in the callback is the only
                        // path in this screen that finishes the activity after a payment.
                        WelvirixApp.getInstance().getCloudController().paypalVerify(info.getId(),payId,""+info.getPrice(),WelvirixApp.getInstance().getPayPalEnvironment(),new CloudController.OnPaypalVerifyListener() {
							@Override
							public void OnPaypalVerify(int errorCode) {
								Log.i(TAG, "kc test: verify Successfully.");
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.info).setMessage(getActivity().getString(R.string.payment_success)).setNegativeButton(
                                        getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).show();
							}
						});
                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
	}

}

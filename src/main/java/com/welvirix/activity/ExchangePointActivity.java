/*
 * Lets the logged-in user redeem an exchange code for credit. onCreate binds the views, shows the
 * account's mobile number in the username field and sets up the title bar. Confirm sends the
 * trimmed code to the cloud controller's redeemCredit. The listener maps result codes to dialogs:
 * 1 shows a dialog whose button closes the screen, -1 to -4 each show a different failure message,
 * and any other code shows nothing.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;

public class ExchangePointActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout rlTitleContainer;
    private TextView tvLine1;
    private RelativeLayout rlUsername;
    private TextView tvUsername;
    private RelativeLayout rlExchangecode;
    private TextView tvExchangecode;

    private TitleBar mTitleBar;
    private UserInfo mUserInfo;

    /**
     * Title bar function execution runner
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int index) {
            if (index == 0) {// Left button clicked
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange_point);

        rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);
        tvLine1 = (TextView) findViewById(R.id.tv_line1);
        rlUsername = (RelativeLayout) findViewById(R.id.rl_username);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        rlExchangecode = (RelativeLayout) findViewById(R.id.rl_exchangecode);
        tvExchangecode = (TextView) findViewById(R.id.tv_exchangecode);

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // The returned info is dereferenced on the next line, so a logged-in user is required.
        mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();

        // The username field is filled with the account's mobile number, not its username.
        getEtUsername().setText(mUserInfo.getMobileNumber());

        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(rlTitleContainer);
        mTitleBar.setTitle(R.string.exchange);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);
    }

    /**
     * Passed to redeemCredit. Every code is logged first, and only the five handled codes produce
     * a dialog.
     */
    private CloudController.OnUserExchangePointListener phoneExistLs = new CloudController.OnUserExchangePointListener() {
        @Override
        public void onUserExchangePoint(int code) {

            Log.e("ExchangePointActivity","code is "+code);

            switch (code){
                case 1:
                    alertMessageWithClick(R.string.exchange_successfully);
                    break;
                case -1:
                    alertMessage(R.string.exchange_code_is_expire);
                    break;
                case -2:
                    alertMessage(R.string.exchange_decryption_fail);
                    break;
                case -3:
                    alertMessage(R.string.exchange_code_is_invalid);
                    break;
                case -4:
                    alertMessage(R.string.exchange_error_occurs);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The view is looked up by id on each call instead of being kept in a field.
     */
    private EditText getEtUsername() {
        return (EditText) findViewById(R.id.et_username);
    }

    private EditText getEtExchangecode() {
        return (EditText) findViewById(R.id.et_exchangecode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {

            // An empty field shows the please-input message and sends nothing.
            if (!getEtExchangecode().getText().toString().equals("")){
                WelvirixApp.getInstance().getCloudController().redeemCredit(getEtExchangecode().getText().toString().trim(), phoneExistLs);
            }else{
                alertMessage(R.string.please_input_exchange_code);
            }
        }
    }
    private void alertMessage(int id) {
        AlertDialogHelper.showWelvirixFailDialog(this, id);
    }
    /**
     * Shows the exchange_successfully text in the fail-style dialog together with mFinishAcitvity,
     * so its button also closes this screen.
     */
    private void alertMessageWithClick(int id) {
        AlertDialogHelper.showWelvirixFailDialog(this, R.string.exchange_successfully, mFinishAcitvity);
    }

    /**
     * Finishes the activity when the dialog button is pressed after a successful redeem.
     */
    private DialogInterface.OnClickListener mFinishAcitvity = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };
}

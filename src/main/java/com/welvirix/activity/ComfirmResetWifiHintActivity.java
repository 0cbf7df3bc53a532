/*
 * Shows a dialog with the reset Wi-Fi password taken from the intent, offers to open the system
 * Wi-Fi settings, and restarts the app afterwards. A restart is requested when the user returns
 * from settings, dismisses the dialog, or leaves the activity. runOnce records that a restart was
 * already requested, so onDestroy does not request a second one.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.dialog.ShowResetPwdDialog;
import com.welvirix.util.ActivityUtil;

public class ComfirmResetWifiHintActivity extends Activity {
    private String pwdStr;
    private boolean runOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_content);

        try{
            // If the extra is missing, pwdStr stays null, and the concatenation below then renders
            // it as the text "null".
            pwdStr = getIntent().getStringExtra("EXTRA_RESET_WIFI_PWD");
        }catch (Exception e){
            e.printStackTrace();
        }

        new ShowResetPwdDialog(
                ComfirmResetWifiHintActivity.this,
                R.string.reset_wifi_pwd_need_to_reconnect_cam,
                R.string.no_comment,
                "  " + pwdStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // Whatever result the settings screen returns, coming back to this
                        // activity triggers a restart in onActivityResult.
                        ComfirmResetWifiHintActivity.this.startActivityForResult(intent, 0);

                    }
                }, new ShowResetPwdDialog.OnDialogDiss() {
            @Override
            public void onDismiss() {
                runOnce = true;
                ActivityUtil.restartApp(ComfirmResetWifiHintActivity.this);

            }
        }
        )
                .show();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        runOnce = true;
        ActivityUtil.restartApp(ComfirmResetWifiHintActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers leaving by some other route, without dismissing the dialog or returning from
        // settings.
        if (!runOnce)
            ActivityUtil.restartApp(ComfirmResetWifiHintActivity.this);

    }

}

/*
 * Entry screen that offers a choice between phone number registration and login; each button
 * starts the matching screen for a result with request code 1 and a slide-in-from-right animation,
 * leaving this screen underneath.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalveren.lib.R;

public class StartUpActivity extends AppCompatActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_up);
		findViewById(R.id.b_register).setOnClickListener(this);
		findViewById(R.id.b_login).setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id; a click from any other view does nothing.
		int i = v.getId();
		if (i == R.id.b_register) {
			Intent intent = new Intent(this, PhoneNumberRegisterActivity.class);
			startActivityForResult(intent,1);
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);

		} else if (i == R.id.b_login) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent,1);
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);

		}
	}
}

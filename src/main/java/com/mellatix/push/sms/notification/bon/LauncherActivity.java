/*
 * Collects the user's name, mobile number and email on first run and keeps them in the default
 * shared preferences. It then hands them to DemoActivity in a bundle. A saved non-empty mobile
 * number marks setup as done, and in that case onCreate skips the form and goes straight on. Both
 * paths end in startDemo, which finishes this activity so Back doesn't return to it.
 */
package com.mellatix.push.sms.notification.bon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks once for the user's name, mobile number and email, then opens the inbox.
 */
public class LauncherActivity extends Activity {

	private SharedPreferences sharedPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Only the mobile number is checked here. The name and email are read later with empty
		// defaults, so a missing one reaches DemoActivity as an empty string.
		if (sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "").length() > 0) {
			startDemo();
			// Returning here skips setContentView, so the form is never shown or wired.
			return;
		}
		setContentView(R.layout.launcher);
		final EditText edtname = (EditText) findViewById(R.id.edtname);
		final EditText edtmobile = (EditText) findViewById(R.id.edtmobile);
		final EditText edtemail = (EditText) findViewById(R.id.edtemail);
		Button BTN_OKL = (Button) findViewById(R.id.BTN_OKL);
		BTN_OKL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edtname.getText().toString().trim();
				String mobile = edtmobile.getText().toString().trim();
				String email = edtemail.getText().toString().trim();
				// The fields are trimmed first, so input made only of spaces counts as empty and
				// is rejected with the toast.
				if (name.length() <= 0 || mobile.length() <= 0 || email.length() <= 0) {
					Toast.makeText(LauncherActivity.this, "Please fill all the fields.",
							Toast.LENGTH_LONG).show();
				} else {
					// commit returns after the write, so startDemo reads back the values just
					// entered.
					sharedPrefs.edit()
							.putString(CommonUtilities.USER_NAME_PREFERENCE, name)
							.putString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, mobile)
							.putString(CommonUtilities.EMAIL_PREFERENCE, email).commit();
					startDemo();
				}
			}
		});
	}

	private void startDemo() {
		Bundle bundle = new Bundle();
		bundle.putString(CommonUtilities.USER_NAME_PREFERENCE,
				sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE, ""));
		bundle.putString(CommonUtilities.MOBILE_NUMBER_PREFERENCE,
				sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, ""));
		bundle.putString(CommonUtilities.EMAIL_PREFERENCE,
				sharedPrefs.getString(CommonUtilities.EMAIL_PREFERENCE, ""));
		Intent intent = new Intent(this, DemoActivity.class);
		// DemoActivity and the test both read the bundle under this exact key.
		intent.putExtra("pushbuundle", bundle);
		startActivity(intent);
		finish();
	}
}

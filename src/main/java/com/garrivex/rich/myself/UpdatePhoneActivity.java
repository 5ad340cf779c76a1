/*
 * Shows the phone-number change screen by inflating activity_update_phone, with no input handling
 * here; the no-title feature is requested before setContentView, as Android requires.
 */
package com.garrivex.rich.myself;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.zenqi.rich.R;

/**修改手机号界面
 * @ClassName: UpdatePhoneActivity
 */
public class UpdatePhoneActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_phone);
	}
}

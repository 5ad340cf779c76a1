/*
 * Shows the settings screen by inflating activity_set_up; the title-less window feature is
 * requested first because it must precede setContentView.
 */
package com.garrivex.rich.myself;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.zenqi.rich.R;

/**设置界面
 * @ClassName: SetUpActivity
 */
public class SetUpActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_up);
	}
}

/*
 * Shows the app's installed version name after a "当前版本：" label; the back icon closes the screen.
 */
package com.garrivex.rich.mywo;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.rich.BaseActivity;
import com.zenqi.rich.R;

// 关于
public class AboutActivity extends BaseActivity {
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		version = (TextView) findViewById(R.id.version);
		try {
			// The lookup reads this app's own package, so NameNotFoundException is not expected;
			// if it came, the label would keep its layout text. A null versionName shows the bare
			// label.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version.setText("当前版本：" + (versionName == null ? "" : versionName));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}

/*
 * Shows a confirmation screen that closes itself after a three-second countdown; tapping
 * immediately_login instead opens LoginActivity and closes it at once. A background thread posts
 * one message per second to handler, which lowers seconds on the main thread and shows the time
 * left in date. The thread keeps looping until seconds reaches 0, then calls finish.
 */
package com.garrivex.rich.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.rich.BaseActivity;
import com.zenqi.rich.R;

public class GoodActivity extends BaseActivity {
	private LinearLayout layout;
	private TextView date;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_good);
		layout = (LinearLayout) findViewById(R.id.immediately_login);
		date = (TextView) findViewById(R.id.date);
		thread.start();
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	int time = 3;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				seconds--;
				if (seconds == 0) {
				} else {
					date.setClickable(false);
					date.setText(seconds + "秒");
				}
			}
		};
	};

	/**
	 * Shared by the loop and handler, but only handler lowers it. Starting from 3, the screen
	 * shows "2秒", then "1秒", and closes about three seconds in.
	 */
	int seconds = 3;
	// Counts down once per second, then closes this screen
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (seconds > 0) {
				try {
					Thread.sleep(1000);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();
		}
	});
}

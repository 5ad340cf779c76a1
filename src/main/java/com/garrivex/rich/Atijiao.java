/*
 * Shows an amount passed in the "money" extra, or "0" when it is missing or empty. Both the image
 * view and the immediately_login layout run the same exit path: broadcast the "task" and "shou"
 * actions, switch MainActivity to its first tab, then close this screen.
 */
package com.garrivex.rich;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenqi.rich.R;

public class Atijiao extends BaseActivity{
	private TextView money;
	private ImageView imageview;
	private LinearLayout immediately_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_atijiao);
		money=(TextView)findViewById(R.id.money);
		imageview=(ImageView)findViewById(R.id.imageview);
		String moneys=getIntent().getStringExtra("money");
		// A null extra and an empty string both fall through to "0", so the label is never left
		// unset.
		if(moneys!=null&&!"".equals(moneys)){
			money.setText(moneys);
		}else{
			money.setText("0");
		}
		immediately_login=(LinearLayout)findViewById(R.id.immediately_login);
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntents = new Intent("task");
		        sendBroadcast(mIntents);
				Intent mIntent = new Intent("shou");
		        sendBroadcast(mIntent);
				// man() works on MainActivity's static views, so MainActivity must already have
				// been created and have run its initData before either button is tapped.
				MainActivity.man();
				finish();
			}
		});
		immediately_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntents = new Intent("task");
		        sendBroadcast(mIntents);
				Intent mIntent = new Intent("shou");
		        sendBroadcast(mIntent);
				MainActivity.man();
				finish();
			}
		});
	}
}

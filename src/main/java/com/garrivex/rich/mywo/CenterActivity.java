/*
 * Help and support menu. Four rows each open WebsActivity with a fixed help-page address passed as
 * the "url" extra, and the back image only finishes. The immediately_login row opens a chat
 * through a custom URI scheme, but only after isQQClientAvailable finds the required package
 * installed; otherwise a toast asks the user to install it.
 */
package com.garrivex.rich.mywo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.WebsActivity;
import com.zenqi.rich.R;

import java.util.List;

public class CenterActivity extends BaseActivity{

	/**
	 * Row containers looked up in onCreate; each one only receives a click listener.
	 */
	private LinearLayout guanli;
	private LinearLayout zijin;
	private LinearLayout renwu;
	private LinearLayout yaoqing;
	private LinearLayout immediately_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_center);
		guanli=(LinearLayout)findViewById(R.id.guanli);
		zijin=(LinearLayout)findViewById(R.id.zijin);
		renwu=(LinearLayout)findViewById(R.id.renwu);
		yaoqing=(LinearLayout)findViewById(R.id.yaoqing);
		immediately_login=(LinearLayout)findViewById(R.id.immediately_login);
		ImageView imageview=(ImageView)findViewById(R.id.imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		guanli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CenterActivity.this,WebsActivity.class);
				// Each help row passes its page address under the same "url" extra key.
				intent.putExtra("url", "http://m.taskhelper.example/web/help/zhgl");
				startActivity(intent);
			}
		});
		zijin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			Intent	intent = new Intent(CenterActivity.this,
							WebsActivity.class);
					intent.putExtra("url",
							"http://m.taskhelper.example/web/help/zjtx");
					startActivity(intent);
				}
		});
		renwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			Intent	intent = new Intent(CenterActivity.this,
							WebsActivity.class);
					intent.putExtra("url",
							"http://m.taskhelper.example/web/help/rwgl");
					startActivity(intent);
				}
		});
		yaoqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			Intent	intent = new Intent(CenterActivity.this,
							WebsActivity.class);
					intent.putExtra("url",
							"http://m.taskhelper.example/web/help/yqfl");
					startActivity(intent);
				}
		});
		immediately_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checking first avoids starting an ACTION_VIEW intent that no installed app could
				// handle, which would otherwise throw ActivityNotFoundException.
				if (isQQClientAvailable(CenterActivity.this)) {
		        	// The chat target and version are fixed values in the URI; no user data is
		        	// included.
		        	String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789" + "&version=1";
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}else
				{
					Toast.makeText(CenterActivity.this, "请安装QQ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Static, so it is called with any Context. It scans every installed package's name for an
	 * exact match and returns false when the list is null or empty.
	 */
	public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}

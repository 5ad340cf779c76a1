/*
 * Opens a URL taken from the intent. If the URL carries one of several "app=" markers, a native
 * screen is started instead of loading the page. Any other URL is loaded into a WebView with
 * JavaScript on, and every later navigation inside it is routed by the same marker checks. The
 * back image simply finishes the activity.
 */
package com.garrivex.rich;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.rich.login.LoginActivity;
import com.garrivex.rich.login.ZhuceActivity;
import com.garrivex.rich.mywo.BDtaobaoActivity;
import com.garrivex.rich.mywo.BangdingActivity;
import com.garrivex.rich.mywo.CenterActivity;
import com.zenqi.rich.R;

import java.util.List;

public class WebsActivity extends Activity {
	private WebView webview;
	private String url,type,title;
	private ImageView back;
	private TextView title_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webs);
		findView();
		initData();
		setListener();
	}
	public void findView(){
		back=(ImageView)findViewById(R.id.imageview);
		webview=(WebView)findViewById(R.id.webview);
	}
	
	/**
	 * Each field is overwritten only when its extra is present; otherwise it keeps its previous
	 * value.
	 */
	public void initData(){
		Intent intent=getIntent();
		if(intent!=null){
			if(intent.getStringExtra("title")!=null){
				title=intent.getStringExtra("title");
			}
			if(intent.getStringExtra("url")!=null){
				url=intent.getStringExtra("url");
			}
			if(intent.getStringExtra("type")!=null){
				type=intent.getStringExtra("type");
			}
		}
		webview.getSettings().setJavaScriptEnabled(true);
		// The checks run in order and the first match wins; for example, a URL containing both
		// "app=login" and "app=qq" opens LoginActivity. url must be non-null here.
		if (url.contains("app=regist")) {
			// 注册
			Intent intent1 = new Intent(this, ZhuceActivity.class);
			startActivity(intent1);
		} else if (url.contains("app=login")) {
			// 登录
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
		} else if (url.contains("app=taobaolist")) {
			Intent intent1 = new Intent(this, BDtaobaoActivity.class);
			startActivity(intent1);
		} else if (url.contains("app=addtaobao")) {
			Intent intent1 = new Intent(this, BDtaobaoActivity.class);
			startActivity(intent1);
		} else if (url.contains("app=usercenter")) {
			Intent intent1 = new Intent(this, CenterActivity.class);
			startActivity(intent1);
		} else if (url.contains("app=qq")) {
			if(isQQClientAvailable(this)){
				joinQQGroup("");
			}else{
				Toast.makeText(WebsActivity.this, "", Toast.LENGTH_SHORT).show();
			}
		}else{
		// The page load and the WebViewClient are set up only when no marker matched.
		webview.loadUrl(url);
		webview.requestFocus();
		webview.setWebViewClient(new WebViewClient() {
			private Intent intent;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// In-page routing mirrors the start-up checks, except that "app=taobaolist" opens
				// BangdingActivity here rather than BDtaobaoActivity.
				if (url.contains("app=regist")) {
					// 注册
					 intent = new Intent(WebsActivity.this, ZhuceActivity.class);
					startActivity(intent);
				} else if (url.contains("app=login")) {
					// 登录
					intent = new Intent(WebsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else if (url.contains("app=taobaolist")) {
					// 绑定淘宝
					intent = new Intent(WebsActivity.this, BangdingActivity.class);
					startActivity(intent);
				} else if (url.contains("app=addtaobao")) {
					intent = new Intent(WebsActivity.this, BDtaobaoActivity.class);
					startActivity(intent);
				} else if (url.contains("app=usercenter")) {
					// 个人中心
					intent = new Intent(WebsActivity.this, CenterActivity.class);
					startActivity(intent);
				} else if (url.contains("app=qq")) {
					// QQ
					if(isQQClientAvailable(WebsActivity.this)){
						joinQQGroup("");
					}else{
						Toast.makeText(WebsActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				} else {

					webview.loadUrl(url);
				}
				// Returning true for every URL stops the WebView from navigating by itself;
				// ordinary links reach the page only through the explicit loadUrl above.
				return true;
			}
		});
		}
	}
	/**
	 * Builds a view intent whose data is a fixed prefix plus key. It returns false when
	 * startActivity throws, for example when no app handles the URI. Both callers ignore the
	 * result.
	 */
	public  boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse(""
						+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	
	}
	// 判断qq是否可用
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
	public void setListener(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}

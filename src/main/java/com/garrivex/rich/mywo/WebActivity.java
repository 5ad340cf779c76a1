/*
 * Opens the URL passed in the launching intent. When the URL carries a recognised app= marker, it
 * opens a native screen instead of the page. initData reads the url extra and closes the activity
 * when the extra is missing. Marker URLs go to an activity or to joining a QQ group; any other URL
 * is loaded into the WebView. A WebViewClient then applies the same routing to every link followed
 * inside the page. The hardware back key and the on-screen back image both step back through web
 * history before closing.
 */
package com.garrivex.rich.mywo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.login.LoginActivity;
import com.garrivex.rich.login.ZhuceActivity;
import com.zenqi.rich.R;

import java.util.List;

public class WebActivity extends BaseActivity {
    /**
     * Set only from the intent's url extra; it stays null when that extra is absent.
     */
    private String url;
    private WebView webview;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_website);
        // Order matters: initData needs webview from findView, and setListener needs back.
        findView();
        initData();
        setListener();
    }

    public void findView() {
        back = (ImageView) findViewById(R.id.imageview);
        webview = (WebView) findViewById(R.id.webview);
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("url") != null) {
                url = intent.getStringExtra("url");
            }
        }
        webview.getSettings().setJavaScriptEnabled(true);
        // A null or empty url closes the screen at once, before anything is loaded.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            // Markers are tested with contains, in this order, so the first match wins. For
            // example, a url holding both app=login and app=qq opens the login screen. Each native
            // route starts its target and then finishes this activity.
            if (url.contains("app=regist")) {
                Intent intent1 = new Intent(this, ZhuceActivity.class);
                startActivity(intent1);
                finish();
            } else if (url.contains("app=login")) {
                Intent intent1 = new Intent(this, LoginActivity.class);
                startActivity(intent1);
                finish();
            } else if (url.contains("app=taobaolist")) {
                Intent intent1 = new Intent(this, BDtaobaoActivity.class);
                startActivity(intent1);
                finish();
            } else if (url.contains("app=addtaobao")) {
                Intent intent1 = new Intent(this, BDtaobaoActivity.class);
                startActivity(intent1);
                finish();
            } else if (url.contains("app=usercenter")) {
                Intent intent1 = new Intent(this, CenterActivity.class);
                startActivity(intent1);
                finish();
            } else if (url.contains("app=qq")) {
                if(isQQClientAvailable(this)){
                    joinQQGroup("RVjAUXZrGUkHZHt-bCAQkk0itvb4UUoV");
                    finish();
                }else{
                    Toast.makeText(this, "请安装QQ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Only URLs without any marker reach the WebView.
                webview.loadUrl(url);
                Log.e("url", url);
                webview.requestFocus();
                // Every link followed inside the page passes through this client. Unlike initData,
                // these routes do not finish the activity, so the user comes back to the page.
                webview.setWebViewClient(new WebViewClient() {
                    private Intent intent;

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                        if (url.contains("app=regist")) {
                            intent = new Intent(WebActivity.this, ZhuceActivity.class);
                            startActivity(intent);
                        } else if (url.contains("app=login")) {
                            intent = new Intent(WebActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if (url.contains("app=taobaolist")) {
                            // In-page taobaolist links open BangdingActivity, while the initial
                            // routing sends the same marker to BDtaobaoActivity.
                            intent = new Intent(WebActivity.this, BangdingActivity.class);
                            startActivity(intent);
                        } else if (url.contains("app=addtaobao")) {
                            intent = new Intent(WebActivity.this, BDtaobaoActivity.class);
                            startActivity(intent);
                        } else if (url.contains("app=usercenter")) {
                            intent = new Intent(WebActivity.this, CenterActivity.class);
                            startActivity(intent);
                        } else if (url.contains("app=qq")) {
                            if(isQQClientAvailable(WebActivity.this)){
                                // Uses a different group key from the one in initData.
                                joinQQGroup("PKh2l3zxPN1TasKfyawnpobuwMTvIybf");
                            }else{
                                Toast.makeText(WebActivity.this, "请安装QQ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Ordinary links load in this same WebView, so they are added to its
                            // back history.
                            webview.loadUrl(url);
                        }
                        // Returns true in every branch, so the WebView never handles a navigation
                        // itself; plain links are reloaded explicitly above.
                        return true;
                    }
                });
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through web history. Only when no history is left does the default
        // behaviour close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /****************
     *
     * 发起添加QQ群流程
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // The key is appended to a fixed, percent-encoded URI. If no installed app handles the
        // scheme, startActivity throws and the method reports false. The callers in this class
        // ignore the result.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Scans every installed package for the QQ client's package name; a null package list counts
     * as not installed.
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

    /**
     * The on-screen back image mirrors onKeyDown: it goes back in web history when possible and
     * closes the screen otherwise.
     */
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}

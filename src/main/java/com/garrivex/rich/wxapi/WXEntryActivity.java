/*
 * Receives results from the WeChat SDK after a share. onCreate builds the API client and passes it
 * the launching intent, which the SDK dispatches back to onResp. onResp logs the error code, shows
 * a toast for success, cancel or denial, and closes the activity; onReq ignores incoming requests.
 */
package com.garrivex.rich.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The same app id is passed when the API client is created and when the app is registered.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String GUAGUA_SHARE = "";
    private IWXAPI api;
    private static final String TAG = "wff";

    public Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // handleIntent has to see the intent that started this activity, because that is how the
        // SDK delivers the share result to this handler.
        api.handleIntent(getIntent(), this);
        api.registerApp(WX_APP_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq arg0) {


    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("guaguapop", "resp.errCode:"+resp.errCode+",resp.errStr:"+resp.errStr);
        // Toasts use the application context so they stay visible after finish(); the activity
        // finishes after every result.
        switch (resp.errCode) {
            // The toasts read "share succeeded", "share cancelled" and "share denied"; any other
            // code closes without a toast.
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(getApplicationContext(), "分享拒绝", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                finish();
                break;
        }

    }

}

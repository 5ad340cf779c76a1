/*
 * Shows the user's account page: it fetches balances and binding flags from the server, fills text
 * views with them, and opens a sub-screen for each row the user taps. Data flows from
 * personalcenter() through a Volley request whose response is decoded, parsed and stored in
 * center, which the withdrawal row later reads to decide what to show. The request queue must
 * exist before personalcenter() runs, and the response arrives on the main thread after onCreate
 * returns, so the view fields are assigned by then. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, re-runs the fetch when an intent with action "my" or "mys"
 * arrives.
 */
package com.garrivex.rich.primary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.PersonalCenter;
import com.garrivex.rich.mywo.BDjdActivity;
import com.garrivex.rich.mywo.BDqqActivity;
import com.garrivex.rich.mywo.BDtaobaoActivity;
import com.garrivex.rich.mywo.BindingActivity;
import com.garrivex.rich.mywo.BingdingActivitOne;
import com.garrivex.rich.mywo.CenterActivity;
import com.garrivex.rich.mywo.MJActivity;
import com.garrivex.rich.mywo.PayPassActivity;
import com.garrivex.rich.mywo.PaymentsActivity;
import com.garrivex.rich.mywo.PrizeActivity;
import com.garrivex.rich.mywo.SheZhiActivity;
import com.garrivex.rich.mywo.TxListActivity;
import com.garrivex.rich.mywo.WithdrawalActivity;
import com.garrivex.rich.mywo.XiaoActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.MyLogger;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.pop.Popbangs;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own request queue and the last fetched PersonalCenter, and refreshes the page on
 * broadcasts for as long as the activity exists.
 */
public class MyActivity extends BaseActivity {


    /**
     * Tappable rows; each one only opens another activity or a popup, so none is read after its
     * listener is set.
     */
    private LinearLayout tuijianyoujiang,paymengts,quxiancard,quxiancardjl,bangding,bangding1,shezhipass,bangdingtaobao,bangdingjd,
    bangdingQQ,bangzhuzhongxin,meizhoujiangli;
    /**
     * Filled from center on each successful fetch; ispass is also set from a locally saved value
     * when a "my" broadcast arrives.
     */
    private TextView kyong,dongjie,shengyu,leiji,isbank,isbank1,ispass;
    /**
     * Created once in onCreate and reused by every personalcenter() call, including the calls made
     * by the receiver.
     */
    private RequestQueue requestQueue;
    /**
     * Stays null until a response arrives with both start and sign equal to "1", and is replaced
     * by each later success; a failed or rejected fetch keeps the previous value.
     */
    PersonalCenter center=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before personalcenter() below, which adds its request to this queue.
        requestQueue = Volley.newRequestQueue(this);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my);
        pushOneActivity(this);
        // Only queues the request; the listener runs later on the main thread, after the
        // findViewById calls below have assigned the text views it writes to.
        personalcenter();
        // Paired with unRegisterBroadcastReceiver() in onDestroy, so refresh broadcasts are
        // handled even while this screen is in the background.
        registerBroadcastReceiver();

        ImageView news= (ImageView) findViewById(R.id.news);
        ImageView setups= (ImageView) findViewById(R.id.setups);
        tuijianyoujiang= (LinearLayout) findViewById(R.id.tuijianyoujiang);
        paymengts= (LinearLayout) findViewById(R.id.paymengts);
        quxiancard= (LinearLayout) findViewById(R.id.quxiancard);
        quxiancardjl= (LinearLayout) findViewById(R.id.quxiancardjl);
        bangding= (LinearLayout) findViewById(R.id.bangding);
        bangding1= (LinearLayout) findViewById(R.id.bangding1);
        shezhipass= (LinearLayout) findViewById(R.id.shezhipass);
        bangdingtaobao= (LinearLayout) findViewById(R.id.bangdingtaobao);
        bangdingjd= (LinearLayout) findViewById(R.id.bangdingjd);
        bangdingQQ= (LinearLayout) findViewById(R.id.bangdingQQ);
        bangzhuzhongxin= (LinearLayout) findViewById(R.id.bangzhuzhongxin);
        meizhoujiangli= (LinearLayout) findViewById(R.id.meizhoujiangli);
        kyong= (TextView) findViewById(R.id.kyong);
        dongjie= (TextView) findViewById(R.id.dongjie);
        shengyu= (TextView) findViewById(R.id.shengyu);
        leiji= (TextView) findViewById(R.id.leiji);
        isbank= (TextView) findViewById(R.id.isbank);
        isbank1= (TextView) findViewById(R.id.isbank1);
        ispass= (TextView) findViewById(R.id.ispass);

        bangzhuzhongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this,CenterActivity.class));
            }
        });
        bangdingQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved BUYER_QQ value other than the empty string is taken as an existing QQ
                // binding, so a toast is shown instead of the binding screen.
                if((!"".equals(UserInfoSaveUtil.getUserInfo(getApplicationContext(),"BUYER_QQ")))&&UserInfoSaveUtil.getUserInfo(getApplicationContext(),"BUYER_QQ")!=null){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.yesQQ),Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(MyActivity.this,BDqqActivity.class));
                }
            }
        });
        bangdingtaobao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this,BDtaobaoActivity.class));
            }
        });
        bangdingjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this,BDjdActivity.class));
            }
        });
        setups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, SheZhiActivity.class));
            }
        });
        tuijianyoujiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, PrizeActivity.class));
            }
        });
        paymengts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, PaymentsActivity.class));
            }
        });
        quxiancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: cash password first, then zfb binding, and only
                // when both are "1" does the withdrawal screen open.
                Popbangs buyAppPop = null;
                if(center!=null){

                    // Example: cashPass "0" shows popup mode 1 whatever zfb holds; cashPass "1"
                    // with zfb "0" shows mode 0; both "1" opens WithdrawalActivity.
                    if(!center.getCashPass().equals("1")){
                        buyAppPop=new Popbangs(MyActivity.this,1);
                        buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
                    }else if(!center.getZfb().equals("1")){
                        buyAppPop=new Popbangs(MyActivity.this,0);
                        buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
                    }else{
                        startActivity(new Intent(MyActivity.this, WithdrawalActivity.class));
                    }

                }else{
                    // Before any successful fetch the page is treated like an account without a
                    // cash password and gets the same mode 1 popup.
                    buyAppPop=new Popbangs(MyActivity.this,1);
                    buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
                }

            }
        });
        quxiancardjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this,TxListActivity.class));
            }
        });
        bangding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, BindingActivity.class));
            }
        });
        bangding1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, BingdingActivitOne.class));
            }
        });
        shezhipass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, PayPassActivity.class));
            }
        });
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, XiaoActivity.class));
            }
        });
        meizhoujiangli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, MJActivity.class));
            }
        });

    }

    /**
     * Returns without doing anything when there is no network; otherwise it sends an authorized
     * GET whose reply is decoded, checked and used to update center, the saved copy and the text
     * views.
     */
    public void personalcenter(){
        if (NetUtils.isNetworkConnected(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,"https://m.personal-api.example:801/mapi/web/helper91/api/personalCenter",
                    new Response.Listener<String>() {
                        // Held as listener fields, so each response overwrites the values left by
                        // the previous one.
                        private JSONObject result;
                        private JSONObject jsonObject01;

                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);

                            if(response!=null){
                                // The body arrives encoded and is decoded with DesWrapper's key
                                // before any JSON parsing.
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    // The decoded text must be a JSON array whose first element
                                    // carries start, sign and dataObject; any other shape raises
                                    // JSONException.
                                    JSONArray jsonarray= new JSONArray(decodedResponse);
                                    result = (JSONObject) jsonarray.get(0);
                                    // Both flags must be "1"; if either differs, nothing on screen
                                    // or in center changes.
                                    if(result.getString("start").equals("1")){
                                       if(result.getString("sign").equals("1")){
                                           Gson gson=new Gson();
                                           // dataObject is read as a string and parsed by Gson, so
                                           // the server sends the account object as nested JSON
                                           // text.
                                           center=gson.fromJson(result.getString("dataObject"),PersonalCenter.class);
                                           // Saved through UserInfoSaveUtil before the views are
                                           // updated, so the stored copy matches what the page
                                           // shows.
                                           UserInfoSaveUtil.savePersonalCenter(MyActivity.this,center);
                                           MyLogger.showloge("==="+center.getZfb());
                                           // The four amounts are shown exactly as the strings the
                                           // server returned, with no formatting.
                                           kyong.setText(center.getCashMoney());
                                           dongjie.setText(center.getFrostMoney());
                                           shengyu.setText(center.getOverMoney());
                                           leiji.setText(center.getAccruedMoney());
                                           // Only the value "1" counts as bound; "0", or any other
                                           // value, shows the not-bound text.
                                           if(center.getBank().equals("1")){
                                               isbank.setText(getString(R.string.have_bind));
                                           }else{
                                               isbank.setText(getString(R.string.have_not_bind));
                                           }
                                           if(center.getZfb().equals("1")){
                                               isbank1.setText(getString(R.string.have_bind));
                                           }else{
                                               isbank1.setText(getString(R.string.have_not_bind));
                                           }
                                           // Same "1" rule as the binding flags; this label is
                                           // also written by the receiver from the locally saved
                                           // cashPass.
                                           if(center.getCashPass().equals("1")){
                                               ispass.setText(getString(R.string.have_setting));
                                           }else{
                                               ispass.setText(getString(R.string.have_not_setting));
                                           }
                                       }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure is only printed, and the views and center
                                    // keep whatever the previous success set.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors are only logged; there is no retry and nothing on
                    // screen changes.
                    Log.e("test", error.getMessage(), error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Built on every send, so each request carries the token saved at that moment.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", UserInfoSaveUtil.getToken(MyActivity.this));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Both actions trigger a new fetch; "my" also updates the password label at once from the
     * saved cashPass, because the fetch result only arrives later.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if("my".equals(action)){
                personalcenter();
                // Reads the locally saved flag rather than center, which may still hold data from
                // before the password was set.
                if(UserInfoSaveUtil.getUserInfo(getApplicationContext(),"cashPass").equals("1")){
                    ispass.setText(getString(R.string.have_setting));
                }else{
                    ispass.setText(getString(R.string.have_not_setting));
                }
            }else if("mys".equals(action)){
                personalcenter();
            }


        }
    };
    /**
     * One filter covers both actions that the receiver handles.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("my");
        myIntentFilter.addAction("mys");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    // 取消注册广播
    public void unRegisterBroadcastReceiver(){
        // The field is assigned when the activity is constructed, so the null check here always
        // passes.
        if(mBroadcastReceiver!=null) {unregisterReceiver(mBroadcastReceiver);}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops refresh broadcasts from reaching an activity that has been destroyed, matching the
        // registration made in onCreate.
        unRegisterBroadcastReceiver();
    }

}

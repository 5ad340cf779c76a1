/*
 * Withdrawal screen: it loads the user's remaining withdrawal count, available balance and fee
 * rate, shows the fee and net amount as an amount is typed, then asks for a password before
 * submitting. withdrawinfo fills the labels, stores rate and turns the submit button on or off.
 * The submit button opens a password dialog, and when six digits are entered, withdraw sends the
 * amount, password and type with a signature and the dialog closes. On success it sends a
 * broadcast and closes the screen. The field et is shared between the dialog and withdraw and is
 * assigned only when the dialog is built.
 */
package com.garrivex.rich.mywo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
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
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseActivity {

    private TextView textType, crad_name, crad_wei, kyong;
    private EditText et, money;
    private LinearLayout immediately_login;
    /**
     * Sent as "rechargetype" with every withdrawal and included in the signature; nothing here
     * changes it.
     */
    String rechargetype="1";
    private String bank;
    private RequestQueue requestQueue;
    private TextView cishu;
    private TextView poundage,money_view;
    /**
     * Set from the withdrawInfo reply and read by the amount watcher; until the reply arrives it
     * is null and the fee is taken as zero.
     */
    private String rate;
    private LinearLayout checkLayout;
    private TextView txType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdrawal);
        requestQueue=Volley.newRequestQueue(this);
        // The request is queued before the views are looked up; this still works because Volley
        // delivers the reply on the main thread, which happens only after onCreate returns.
        withdrawinfo();
        checkLayout = (LinearLayout) findViewById(R.id.checkLayout);
        cishu = (TextView) findViewById(R.id.cishu);
        txType = (TextView) findViewById(R.id.txType);
        textType = (TextView) findViewById(R.id.textType);
        crad_name = (TextView) findViewById(R.id.crad_name);
        crad_wei = (TextView) findViewById(R.id.crad_wei);
        kyong = (TextView) findViewById(R.id.kyong);
        money = (EditText) findViewById(R.id.money);
        poundage = (TextView) findViewById(R.id.poundage);
        money_view = (TextView) findViewById(R.id.money_view);
        immediately_login = (LinearLayout) findViewById(R.id.immediately_login);

        if (UserInfoSaveUtil.getUserInfo(this, "BUYER_BANKNUMBER") != null&&!"".equals(UserInfoSaveUtil.getUserInfo(this, "BUYER_BANKNUMBER"))) {
            // Keeps the last four characters of the saved bank number, for example "abcd1234"
            // gives "1234".
            bank=UserInfoSaveUtil.getUserInfo(this, "BUYER_BANKNUMBER").substring(UserInfoSaveUtil.getUserInfo(this, "BUYER_BANKNUMBER").length()-4,UserInfoSaveUtil.getUserInfo(this, "BUYER_BANKNUMBER").length());
        }else {
            SharedPreferences sp = getSharedPreferences("bank", MODE_PRIVATE);
        }
        crad_name.setVisibility(View.GONE);
        // The account shown is the saved Alipay value; the card-name label is hidden.
        crad_wei.setText(UserInfoSaveUtil.getUserInfo(this,"BUYER_ALIPAY"));

        immediately_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount shows a toast; any other text opens the password dialog, and the
                // amount itself is checked by the server.
                if ("".equals(money.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "提现金额不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    showDialogpwd(WithdrawalActivity.this, R.layout.dialog_editpwd);
                }
            }
        });
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Recomputes the fee and net amount after each edit, using the rate that withdrawinfo
        // stored.
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            private double feeRate;

            @Override
            public void afterTextChanged(Editable s) {
                String moneyString = money.getText().toString();
                // Skips text that Double.parseDouble cannot read yet, such as empty, a lone "." or
                // a lone "-", and shows zeros instead.
                if (moneyString != null && !"".equals(moneyString) && !".".equals(moneyString) && !"-".equals(moneyString)) {
                    double amount = Double.parseDouble(moneyString);
                    // With no rate loaded yet, the fee rate is zero, so the net amount equals the
                    // amount typed.
                    if (rate != null && !"".equals(rate)) {
                        feeRate= Double.parseDouble(rate);
                    }else {
                        feeRate=0;
                    }
                    // For example, with rate "0.01" and amount 100, the fee shows 1.0 and the net
                    // amount shows 99.0.
                    poundage.setText(""+(feeRate*amount));
                    money_view.setText(""+(amount - feeRate * amount));
                }else {
                    poundage.setText("0");
                    money_view.setText("0");
                }
            }
        });

    }

    public void withdrawinfo(){
        if(NetUtils.isNetworkConnected(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://m.sample.example:801/mapi/web/helper91/api/withdrawInfo",
                    new Response.Listener<String>() {
                        private JSONObject jsonObject;
                        private JSONObject result;

                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);
                            if (response != null) {
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONArray json = new JSONArray(decodedResponse);
                                    result = (JSONObject) json.get(0);
                                    // The envelope's "start" and "sign" must both be "1";
                                    // otherwise the labels keep their layout values.
                                    if (result.getString("start").equals("1")&&result.getString("sign").equals("1")) {
                                        // "dataObject" holds a JSON object written as a string, so
                                        // it is parsed a second time.
                                        String dataObject = result.getString("dataObject");
                                        JSONObject jsonObject = new JSONObject(dataObject);
                                        // An empty count or balance is shown as "0" or "0.00".
                                        if (jsonObject.getString("count")!=null && !"".equals(jsonObject.getString("count"))) {
                                            cishu.setText(jsonObject.getString("count"));
                                        }else {
                                            cishu.setText("0");
                                        }
                                        if (jsonObject.getString("cashMoney")!=null && !"".equals(jsonObject.getString("cashMoney"))) {
                                            kyong.setText(jsonObject.getString("cashMoney"));
                                        }else {
                                            kyong.setText("0.00");
                                        }
                                        rate = jsonObject.getString("rate");
                                        // A shown count of "0" greys out the submit button and
                                        // makes it unclickable; this runs after the click listener
                                        // is set in onCreate, so it takes effect.
                                        if (cishu.getText().toString().equals("0")) {
                                            immediately_login.setBackgroundResource(R.drawable.fillet_hui1);
                                            immediately_login.setClickable(false);
                                        }else {
                                            immediately_login.setBackgroundResource(R.drawable.fillet_ce);
                                            immediately_login.setClickable(true);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("test", error.getMessage(), error);
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    headers.put("Authorization", UserInfoSaveUtil.getToken(WithdrawalActivity.this));

                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Submits the withdrawal; it must run only after showDialogpwd has assigned et, because
     * getParams reads the password from it.
     */
    public void withdraw() {

        if (NetUtils.isNetworkConnected(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://m.sample.example:801/mapi/web/helper91/api/withdraw",
                    new Response.Listener<String>() {
                        private JSONObject jsonObject;
                        private JSONObject result;

                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);
                            if (response != null) {
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONArray json = new JSONArray(decodedResponse);
                                    result = (JSONObject) json.get(0);
                                    if (result.getString("start").equals("1")&&result.getString("sign").equals("1")) {
                                        // "datastring" equal to "1" means success: the "my"
                                        // broadcast is sent so that its receivers can refresh, and
                                        // the screen closes.
                                        if (result.getString("datastring").equals("1")) {
                                            Toast.makeText(getApplicationContext(),"提现成功",Toast.LENGTH_SHORT).show();
                                            Intent mIntent = new Intent("my");
                                            sendBroadcast(mIntent);
                                            finish();
                                        }else {
                                            Toast.makeText(getApplicationContext(),result.getString("error"),Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        Toast.makeText(getApplicationContext(),result.getString("error"),Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("test", error.getMessage(), error);

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Form fields are read from the views when Volley builds the body, not when
                    // withdraw is called.
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("money", money.getText().toString());
                    map.put("password", et.getText().toString());
                    map.put("rechargetype", rechargetype);

                    // The signature is computed over the three fields alone, without the "sign"
                    // key, by Encoder.getSign.
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("money", money.getText().toString());
                    maps.put("password", et.getText().toString());
                    maps.put("rechargetype", rechargetype);
                    map.put("sign", Encoder.getSign(maps));

                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    headers.put("Authorization", UserInfoSaveUtil.getToken(WithdrawalActivity.this));

                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }

    }
    
//*********************************************************弹出框*****************************************************************
    public void  showDialogpwd(Activity activity, int id){
        // Builds the password dialog each time it is called, and sets et to that dialog's field so
        // withdraw reads the latest password.
        final View reg=View.inflate(activity,id,null);
        final Dialog dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /**
         * 布局的控件
         */
        et = (EditText) reg.findViewById(R.id.hk_pwd);
        final TextView wanji = (TextView)reg.findViewById(R.id.wanji);
        final ImageView quxiao =(ImageView) reg.findViewById(R.id.quxiao);
        /**
         * 在这里加载布局的逻辑代码
         */
        ViewGroup vp = (ViewGroup)reg.getParent();
        if (vp != null) {
            vp.removeAllViews();
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // The dialog content is 90% of the screen width, for example 972 px on a 1080 px display.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(width*0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(reg,lp);
        /**
         * 设置按钮的监听
         */
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        wanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password link opens ForgetActivity and closes this screen.
                startActivity(new Intent(WithdrawalActivity.this, ForgetActivity.class));
                finish();
            }
        });
         et.addTextChangedListener(new TextWatcher() {
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

             @Override
             public void afterTextChanged(Editable s) {
                 // Reaching six characters submits at once and closes the dialog, so there is no
                 // confirm button; a password of any other length is never sent.
                 if (et.getText().toString().length()==6){
                     withdraw();
                     dialog.dismiss();
                 }

             }
         });
        dialog.show();
    }
}

/*
 * Lets the user change a password by entering the current one and the new one twice. A click on
 * the submit layout runs the checks in order and shows the first failure as a toast. Only when
 * every check passes does it call getbackpay, which posts the fields with the saved token and a
 * computed sign. The encrypted reply is decoded; on success the screen closes, otherwise the
 * server's message is shown.
 */
package com.garrivex.rich.mywo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class UpdatePassActivity extends BaseActivity{
    /**
     * pwd holds the current password, xpwd the new one and newpwd its repetition. getParams reads
     * all three again when the request body is built.
     */
    private EditText pwd;
    private EditText xpwd;
    private EditText newpwd;
    /**
     * Acts as the submit button; its click runs the validation chain below.
     */
    private LinearLayout immediately_login;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_pass);
        requestQueue= Volley.newRequestQueue(this);
        pwd=(EditText)findViewById(R.id.pwd);
        xpwd=(EditText)findViewById(R.id.xpwd);
        newpwd=(EditText)findViewById(R.id.newpwd);
        immediately_login=(LinearLayout)findViewById(R.id.immediately_login);
        immediately_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure. For example, an empty current password is
                // reported even if the two new entries also differ. Only fully empty text is
                // rejected, so whitespace passes.
                if("".equals(pwd.getText().toString())){
                    Toast.makeText(getApplicationContext(), "原始密码不能为空", Toast.LENGTH_SHORT).show();
                }else if("".equals(xpwd.getText().toString())){
                    Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
                }else if("".equals(newpwd.getText().toString())){
                    Toast.makeText(getApplicationContext(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(!xpwd.getText().toString().equals(newpwd.getText().toString())){
                    Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
                }else{
                    getbackpay();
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
    }
    /**
     * Without a network connection nothing is sent and the user gets no feedback.
     */
    public void getbackpay(){
        if(NetUtils.isNetworkConnected(this)){
            StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://m.app.example:801/mapi/web/helper91/api/getbackPaypwd",new Response.Listener<String>(){
                private JSONObject result;
                private JSONObject jsonObject01;

                @Override
                public void onResponse(String response) {
                    Log.i("test",response);
                    if(response != null){
                        //解密操作
                        String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                        try {
                            JSONArray jsonArray=new JSONArray(decodedResponse);
                            // Only the first array element is examined. An empty array throws
                            // here, and the exception is only printed.
                            result=(JSONObject)jsonArray.get(0);
                            // When start or sign is not "1", nothing is shown and the screen stays
                            // open.
                            if(result.getString("start").equals("1")&&result.getString("sign").equals("1")){ //判断是否成功
                                //解析数据
                                if(result.getString("datastring").equals("1")){
                                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), result.getString("errer"), Toast.LENGTH_SHORT).show();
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
                    Log.e("test",error.getMessage(),error);
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this while building the POST body, so the field values are read
                    // at send time and not at click time.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("act", "edit");
                    params.put("oldpassword",pwd.getText().toString());
                    params.put("password",xpwd.getText().toString());
                    // The phone number comes from the saved user info under BUYER_MOBILE; smscode
                    // and smstoken are sent empty.
                    params.put("phone",UserInfoSaveUtil.getUserInfo(UpdatePassActivity.this, "BUYER_MOBILE"));
                    params.put("smscode","");
                    params.put("smstoken","");
                    // The sign is computed by Encoder.getSigns over a separate map holding the
                    // same six fields, so the sign value never feeds into its own input. Any field
                    // added to params would need a matching entry here for the sign to cover it.
                    HashMap<String, String> signParams = new HashMap<String, String>();
                    signParams.put("act", "edit");
                    signParams.put("oldpassword",pwd.getText().toString());
                    signParams.put("password",xpwd.getText().toString());
                    signParams.put("phone",UserInfoSaveUtil.getUserInfo(UpdatePassActivity.this, "BUYER_MOBILE"));
                    signParams.put("smscode","");
                    signParams.put("smstoken","");
                    params.put("sign", Encoder.getSigns(signParams));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The saved login token is sent as the Authorization header.
                    headers.put("Authorization",UserInfoSaveUtil.getToken(UpdatePassActivity.this));
                    return headers;
                }
            };
            // Queues the request; its listeners run on the main thread, so they can show toasts
            // and call finish.
            requestQueue.add(stringRequest);
        }
    }
}

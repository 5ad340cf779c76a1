/*
 * Feedback form: the send row checks that the text field is not empty, then sendFeedback posts its
 * content with a signature and the stored token. The decoded reply decides the outcome. A
 * datastring of "1" thanks the user and closes the screen, while any other datastring, or the
 * error field, is shown as a toast and the form stays open for another try. The back icon finishes
 * the screen without sending.
 */
package com.garrivex.rich.mywo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TeasingActivity extends BaseActivity {
    private LinearLayout immediately_login;
    private EditText edit_tc;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teasing);
        requestQueue = Volley.newRequestQueue(this);
        edit_tc = (EditText) findViewById(R.id.edit_tc);
        immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
        //发送吐槽内容
        immediately_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an exactly empty field is rejected here; text made only of spaces is sent
                // as it is.
                if ("".equals(edit_tc.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedback();
                }
            }
        });
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //--------------------发送网络请求
    public void sendFeedback() {
        //判断网络连接
        if (NetUtils.isNetworkConnected(TeasingActivity.this)) {
            StringRequest request = new StringRequest(Request.Method.POST, "https://api.helper.example:801/mapi/web/helper91/api/sendEmail", new Response.Listener<String>() {
                private JSONObject jsonObject01;
                private JSONObject result;

                @Override
                public void onResponse(String response) {
                    Log.i("test", response);
                    if (response != null) {
                        String msg = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(msg);
                            result = (JSONObject) jsonArray.get(0);
                            // There are three outcomes. With start and sign "1", a datastring of
                            // "1" closes the screen and any other datastring is shown as it is;
                            // otherwise the reply's error text is shown.
                            if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                if (result.getString("datastring").equals("1")) {
                                    Toast.makeText(TeasingActivity.this, "谢谢您的意见", Toast.LENGTH_SHORT).show();
                                    // The screen closes only on a confirmed save, so a failed send
                                    // leaves the typed text in place for a retry.
                                    finish();
                                } else {
                                    Toast.makeText(TeasingActivity.this, result.getString("datastring"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), result.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors are logged only; no toast is shown.
                    Log.e("test", error.getMessage(), error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("content", edit_tc.getText().toString());
                    //计算签名
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("content", edit_tc.getText().toString());
                    String sign = Encoder.getSign(params);
                    map.put("sign", sign);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The stored token is read when the request is sent and goes out unchanged as
                    // the Authorization header.
                    String token = UserInfoSaveUtil.getToken(TeasingActivity.this);

                    headers.put("Authorization", token);
                    return headers;
                }
            };
            requestQueue.add(request);
        }
    }
}

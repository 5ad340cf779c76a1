/*
 * Binds a QQ number to the user's account: the user types it into qqhao and taps
 * immediately_login, which calls login to POST it to the server. The reply is decoded with
 * DesWrapper and parsed as a JSON array whose first object carries the status fields. A confirmed
 * bind shows a toast and closes the screen, while the back image just finishes the activity.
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

public class BDqqActivity extends BaseActivity {
    private LinearLayout immediately_login;
    private RequestQueue requestQueue;
    private EditText qqhao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bdqq);

        // Created before any click can reach login, which adds its request to this queue.
        requestQueue = Volley.newRequestQueue(this);
        immediately_login = (LinearLayout)findViewById(R.id.immediately_login);

        qqhao = (EditText) findViewById(R.id.qqhao);

        ImageView imageView = (ImageView)findViewById(R.id.imageview);
        immediately_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v);



            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Sends the bind request only when a network is connected; otherwise the tap does nothing and
     * no message is shown.
     */
    public void login(View view){

            if (NetUtils.isNetworkConnected(BDqqActivity.this)){
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        "https://m.taskhelper.example:801/mapi/web/helper91/api/bindQQ",
                        new Response.Listener<String>() {
                            private JSONObject result;
                            private JSONObject jsonObject01;

                            @Override
                            public void onResponse(String response) {

                                Log.i("test", response);
                                if (response != null){
                                    String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                    try {
                                        result = (JSONObject) new JSONArray(decodedResponse).get(0);

                                        // Both start and sign must be "1" before datastring is
                                        // checked; datastring "1" means success, and anything else
                                        // toasts the server's error text. When start or sign
                                        // differs, nothing is shown.
                                        if (result.getString("start").equals("1")&&result.getString("sign").equals("1")){
                                            if (result.getString("datastring").equals("1"))
                                            {
                                                Toast.makeText(getApplicationContext(),"绑定成功",Toast.LENGTH_SHORT).show();
                                                // Closing only on success keeps the typed number on
                                                // screen for another try after a failure.
                                                finish();
                                            }else {
                                                Toast.makeText(getApplicationContext(),result.getString("error"),Toast.LENGTH_SHORT).show();
                                            }

                                        }


                                    } catch (JSONException e) {
                                        // A body that does not decode to a JSON array holding a
                                        // result object ends here, printed only, with no message
                                        // to the user.
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and HTTP errors are only logged.
                        Log.e("test", error.getMessage(), error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("qq",qqhao.getText().toString());
                        HashMap<String, String> mapSign = new HashMap<String, String>();
                        mapSign.put("qq", qqhao.getText().toString());
                        String sign = Encoder.getSign(mapSign);
                        map.put("sign",sign);
                        return map;
                    }
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", UserInfoSaveUtil.getToken(BDqqActivity.this));
                        return headers;
                    }

                };

                requestQueue.add(stringRequest);
            }
        }

}

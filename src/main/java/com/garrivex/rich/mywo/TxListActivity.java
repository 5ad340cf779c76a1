/*
 * Shows the user's withdrawal records, fetched once from the server when the screen is created.
 * onCreate builds an empty list, binds it to a SimpleAdapter and then calls withdrawInfoList. That
 * method's Volley response is decrypted with DesWrapper and parsed, and one map per record is
 * appended to the same list before the adapter is notified. This list is the only state shared by
 * the request callback and the row rendering, so rows appear only after a successful response.
 */
package com.garrivex.rich.mywo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxListActivity  extends ActionBarActivity {
    private SimpleAdapter adapter;
    ListView listview;
    private RequestQueue requestQueue;
    /**
     * Backing data for the adapter. Each map holds text3, taken from buyer_rechage_money, and
     * text4, taken from buyer_bank. The adapter keeps this reference, so the list must be changed
     * in place and never replaced.
     */
    private List<Map<String,String>>list = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tx);
        ImageView imageView = (ImageView) findViewById(R.id.imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the adapter so that the adapter captures this exact instance.
        list = new ArrayList<Map<String,String>>();
        requestQueue= Volley.newRequestQueue(this);
        listview = (ListView) findViewById(R.id.listview);
        // The base SimpleAdapter binds text3 and text4 by key, and getView below then overwrites
        // both texts and chooses the icon for each row.
        adapter = new SimpleAdapter(this,list,R.layout.activity_tx_list_item,new String[]{"text3","text4"},new int[]{R.id.text3,R.id.text4}){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text3 = (TextView) view.findViewById(R.id.text3);
                TextView text4= (TextView)  view.findViewById(R.id.text4);
                ImageView yhk = (ImageView) view.findViewById(R.id.yhk);
                ImageView zfb = (ImageView) view.findViewById(R.id.zfb);
                // Prefixes the amount with a minus sign, so a stored 50.00 is displayed as -50.00.
                text3.setText("-"+list.get(position).get("text3"));
                // A text4 value containing the substring 银行 selects the bank-card label and icon.
                // Every other value, including an empty string, takes the else branch. Both icons'
                // visibility is set on each call because rows are recycled through convertView.
                if(list.get(position).get("text4").indexOf("银行")!=-1){
                    text4.setText("提现到银行卡");
                    yhk.setImageResource(R.drawable.yhk);
                    yhk.setVisibility(View.VISIBLE);
                    zfb.setVisibility(View.GONE);
                }else{
                    text4.setText("提现到支付宝");
                    zfb.setImageResource(R.drawable.zhifb);
                    zfb.setVisibility(View.VISIBLE);
                    yhk.setVisibility(View.GONE);
                }
                return view;
            }


        };
        listview.setAdapter(adapter);
        // The request is sent last, after the adapter is attached, so the callback can notify it.
        withdrawInfoList();
    }
    public void withdrawInfoList(){
        // Without a connection nothing is sent, the list stays empty and the user sees no message.
        if (NetUtils.isNetworkConnected(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://m.app.example:801/mapi/web/helper91/api/withdrawInfoList",new Response.Listener<String>(){
                private JSONObject result;

                @Override
                public void onResponse(String response) {
                    Log.e("test",response);
                    if(response != null){
                        //解密操作
                        String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                        try {
                            JSONArray jsonArray=new JSONArray(decodedResponse);
                            Log.e("jsonArray",""+jsonArray);
                            // Only the first element of the top-level array is read. An empty
                            // array makes get(0) throw JSONException, which the catch below only
                            // prints.
                            result = (JSONObject) jsonArray.get(0);
                            // Both start and sign must equal "1"; any other response is ignored
                            // without feedback.
                            if(result.getString("start").equals("1")&&result.getString("sign").equals("1")){ //判断是否成功
                                // dataObject holds JSON as a string, so it is parsed a second time
                                // to reach its list array.
                                String dataString = result.getString("dataObject");
                                JSONObject jsonObject = new JSONObject(dataString);
                                JSONArray records = jsonObject.getJSONArray("list");
                                //解析数据
                                for(int i=0;i<records.length();i++){
                                    Map<String,String> map = new HashMap<String, String>();
                                    map.put("text3",records.getJSONObject(i).getString("buyer_rechage_money"));
                                    map.put("text4",records.getJSONObject(i).getString("buyer_bank"));
                                    // Records are appended, so a second call to withdrawInfoList
                                    // would add them after the rows already shown.
                                    list.add(map);
                                }
                                adapter.notifyDataSetChanged();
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The saved login token goes in the Authorization header of every request.
                    headers.put("Authorization",UserInfoSaveUtil.getToken(TxListActivity.this));
                    return headers;
                }
            };
            // Volley runs the request off the main thread and delivers its callbacks on the main
            // thread, which is why the listener can touch the adapter directly.
            requestQueue.add(stringRequest);
        }
    }
}

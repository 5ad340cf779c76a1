package com.garrivex.rich.mywo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.garrivex.rich.entity.Schedule;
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

public class WeebActivity extends Fragment {
    private View view;
    public Context context;
    private RequestQueue requestQueue;
    private ListView list_week;
    List<Schedule> list1 = new ArrayList<Schedule>();
    private myAdapterRegular4 adapterRegular4;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=LayoutInflater.from(context).inflate(R.layout.activity_week, null);
        requestQueue= Volley.newRequestQueue(context);
        findView();
        setListret();
        taskWeebList();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    private void findView() {
        list_week=(ListView)view.findViewById(R.id.list_week);
        TextView lin_qu=(TextView)view.findViewById(R.id.lin_qu);
        lin_qu.setVisibility(View.GONE);

    }
    private void setListret() {

    }

    private void init() {

    }
    private List<Schedule> Jsonjson( String jsonStr ) {

        try{
            JSONArray arr = new JSONArray(jsonStr);
            for(int i=0;i<arr.length();i++){
                JSONObject recordArr = arr.getJSONObject(i).getJSONObject("attrs");
                Gson gson=new Gson();
                Schedule bean=gson.fromJson(recordArr.toString().trim(),Schedule.class);
                list1.add(bean);
                if(recordArr!=null&&!"".equals(recordArr)){

                }
            }
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
        return list1;
    }
    /*
     *  请求本周任务数据
     */
    public void taskWeebList() {
        if (NetUtils.isNetworkConnected(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://m.app.example:801/mapi/web/helper91/api/taskweekNow",new Response.Listener<String>() {
                private JSONObject result;
                private JSONObject object;
                private JSONObject jsonObject01;

                @Override
                public void onResponse(String response) {
                    Log.i("test", response);
                    if (response != null) {
                        //解密操作
                        String afterData7 = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                        try {
                            JSONArray jsonArray = new JSONArray(afterData7);
                            result = (JSONObject) jsonArray.get(0);
                            if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                //解析数据
                                list1.clear();
                                Gson gson=new Gson();
                                if(!"[]".equals(result.get("datalist")) &&result.get("datalist") != null &&!"".equals(result.get("datalist"))){
                                    Jsonjson(result.getString("datalist"));
                                    adapterRegular4=new myAdapterRegular4();
                                    list_week.setAdapter(adapterRegular4);
                                    adapterRegular4.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, result.getString("error"), Toast.LENGTH_SHORT).show();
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", UserInfoSaveUtil.getToken(context));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
    class myAdapterRegular4 extends BaseAdapter {


        @Override
        public int getCount() {
            return list1.size();
        }

        @Override
        public Object getItem(int position) {
            return list1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            WeebActivity.myAdapterRegular4.ViewHoder hoder;
            if (view == null) {
                hoder = new WeebActivity.myAdapterRegular4.ViewHoder();
                view = LayoutInflater.from(context).inflate(R.layout.list_items,null);
                hoder.liulanshuliang= (TextView) view.findViewById(R.id.liulanshuliang);
                hoder.text_name= (TextView) view.findViewById(R.id.text_name);
                hoder.lin_yanse=(LinearLayout)view.findViewById(R.id.lin_yanse);
                hoder.progress_horizontala=(ProgressBar)view.findViewById(R.id.progress_horizontalas);
                view.setTag(hoder);
            } else {
                hoder = (WeebActivity.myAdapterRegular4.ViewHoder) view.getTag();
            }
            Schedule my=list1.get(position);
            if(my.getTOTAL()!=null&&!"".equals(my.getTOTAL())){
                int w=(int)((Double.parseDouble(my.getTOTAL())/100)*100);
                hoder.progress_horizontala.setSecondaryProgress(w);
                hoder.liulanshuliang.setText(my.getTOTAL()+"/120");
            }else{
                hoder.liulanshuliang.setText("0/120");
            }

            hoder.text_name.setText(my.getBUYER_TAOBAO());
            hoder.lin_yanse.setVisibility(View.GONE);
            return view;
        }

        class ViewHoder {
            TextView liulanshuliang,text_name;
            ProgressBar progress_horizontala;
            LinearLayout lin_yanse;
        }
    }
}

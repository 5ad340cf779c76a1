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
import com.google.gson.reflect.TypeToken;
import com.garrivex.rich.entity.Schedule;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekActivity extends Fragment{
    private ListView list_week;
    private myAdapterRegular4 adapterRegular4;
    public Context context;
    private View view;
    List<Schedule> list=new ArrayList<>();
    List<Schedule> list1=new ArrayList<>();
    private RequestQueue requestQueue;
    private BDtaobaoActivity.TaoBaoList adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=LayoutInflater.from(context).inflate(R.layout.activity_week,null);
        requestQueue=Volley.newRequestQueue(context);
        findView();
       setListret();
        taskWeekList();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }


    private void findView() {
        list_week = (ListView) view.findViewById(R.id.list_week);
    }

    private void setListret() {
    }

    private void  init(){
    }

    public void taskWeekList() {
        if (NetUtils.isNetworkConnected(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://m.sample.example:801/mapi/web/helper91/api/taskweekLast",
                    new Response.Listener<String>() {

                        private String jsonText;
                        private JSONObject jsonObject;
                        private LinkedList<Schedule> rechangeInfos;
                        private JSONObject result;
                        private JSONObject otherJsonObject;

                        @Override
                        public void onResponse(String response) {

                            Log.i("test", response);
                            if (response != null) {
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONArray json = new JSONArray(decodedResponse);
                                    result = (JSONObject) json.get(0);
                                    if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                        list1.clear();
                                        Type listType = new TypeToken<LinkedList<Schedule>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        if (!"[]".equals(result.get("datalist")) && result.get("datalist")!=null && !"".equals(result.get("datalist"))) {
                                            List<Schedule> dataList = (List<Schedule>) Jsonjson(result.getString("datalist"));
                                            result.get("datalist").toString();
                                            adapterRegular4 = new myAdapterRegular4();
                                            list_week.setAdapter(adapterRegular4);

                                            adapterRegular4.notifyDataSetChanged();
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
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    headers.put("Authorization", UserInfoSaveUtil.getToken(context));

                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }

    }

    private List<Schedule> Jsonjson(String json) {

        try {
            JSONArray arr = new JSONArray(json);
            JSONObject jo;
            for (int i = 0; i < arr.length(); i++) {
                jo = arr.getJSONObject(i);
                JSONObject recordArr = jo.getJSONObject("attrs");
                Gson gson=new Gson();
                Schedule bean = gson.fromJson(recordArr.toString().trim(),Schedule.class);
                list1.add(bean);
                if(recordArr!=null && !"".equals(recordArr)){
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list1;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder;
            if (convertView == null) {
                hoder = new  ViewHoder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_items, null);
                hoder.liulanshuliang = (TextView) convertView.findViewById(R.id.liulanshuliang);
                hoder.lingqu = (TextView) convertView.findViewById(R.id.lingqu);
                hoder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                hoder.lin_yanse=(LinearLayout)convertView.findViewById(R.id.lin_yanse);
                hoder.progress_horizontala=(ProgressBar)convertView.findViewById(R.id.progress_horizontalas);

                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            Schedule schedule = list1.get(position);
            if (!schedule.getMONEYLEVEL().equals("0")) {

                if (schedule.getSIGN().equals("1")) {
                    hoder.lingqu.setText("已领取");
                    hoder.lin_yanse.setBackgroundResource(R.drawable.fillet_hui);
                    hoder.lin_yanse.setFocusable(false);
                } else if (schedule.getSIGN().equals("0")) {
                    hoder.lin_yanse.setBackgroundResource(R.drawable.fillet_ce);
                    hoder.lingqu.setText("领取");
                    hoder.lin_yanse.setFocusable(true);
                }
            } else {
                hoder.lingqu.setText("领取");
                hoder.lin_yanse.setBackgroundResource(R.drawable.fillet_hui);
                hoder.lin_yanse.setFocusable(false);
            }
            System.out.println(schedule.getTASKCOUNT());
            System.out.println(Double.parseDouble(schedule.getTASKCOUNT())/Double.parseDouble(schedule.getCONFIGCOUNT2())*100);
            hoder.progress_horizontala.setSecondaryProgress((int) (Double.parseDouble(schedule.getTASKCOUNT()) / Double.parseDouble(schedule.getCONFIGCOUNT2())*100));
            hoder.liulanshuliang.setText(schedule.getTASKCOUNT() + "/" + schedule.getCONFIGCOUNT2());
            hoder.text_name.setText(schedule.getBUYER_TAOBAO());
            hoder.lin_yanse.setOnClickListener(new onclse(schedule.getID()));
            return convertView;
        }

        public class onclse implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                WeekLin(pid);
            }
            public String pid;
            public onclse(String id) {
                pid = id;
            }
        }
        class ViewHoder {
            LinearLayout lin_yanse;
            TextView liulanshuliang, lingqu, text_name;
            ProgressBar progress_horizontala;
        }
    }


    public void WeekLin(final String id) {
        if (NetUtils.isNetworkConnected(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://m.sample.example:801/mapi/web/helper91/api/getTaskweekMoney",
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
                                    if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                        if (result.getString("datastring").equals("1")) {
                                            Toast.makeText(context,"领取成功",Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context,result.getString("error"),Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        Toast.makeText(context,result.getString("error"),Toast.LENGTH_SHORT).show();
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

                    Map<String, String> map = new HashMap<String, String>();

                    map.put("id", id);
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("id", id);
                    map.put("sign", Encoder.getSigns(maps));
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", UserInfoSaveUtil.getToken(context));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
}

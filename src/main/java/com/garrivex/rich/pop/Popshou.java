/*
 * Shows the accounts the user has bound for one task type and lets them pick one or add another.
 * onCreate reads the account list and the type string from the launching intent and works out how
 * many of five slots remain. It saves that count to the "infos" preferences and builds the list
 * through myAdapter. Selecting a row marks it in the shared infos list, redraws the list, then
 * opens the task screen with that account, while the add button opens the binding screen. Every
 * branch splits the same way on type: TASK_TYPE_JD_NORMAL or TASK_TYPE_JD_EXPRESS versus any other
 * code.
 */
package com.garrivex.rich.pop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.IndexList;
import com.garrivex.rich.mywo.BangdingActivity;
import com.garrivex.rich.mywo.BangdingjdActivity;
import com.garrivex.rich.primary.MainConsts;
import com.garrivex.rich.secondary.JdTaskActivity;
import com.garrivex.rich.secondary.TaskActivity;
import com.zenqi.rich.R;

import java.util.List;

public class Popshou extends BaseActivity {

	/**
	 * Free binding slots; it stays 0 when no list arrives in the intent, which disables adding.
	 */
	private int Num=0;
	private List<IndexList> infos;
	private String type;
	private String taobao;
	private myAdapter adapter;
	private TextView mPopLogin;
	private TextView mPopTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popshou);
		
		Intent intent=getIntent();
		
		if(infos!=null){
			infos.clear();
		}
		if(intent!=null){
			infos=(List<IndexList>)intent.getSerializableExtra("infos");
			type=intent.getStringExtra("type");
			
			// at most five accounts can be bound; remember how many are still free
			if(infos!=null){
				// For example, three bound accounts give 5-3=2, and five bound accounts give 0,
				// which turns the add button off below.
				Num=5-infos.size();
			}
			// Stores the count as a string under "num", which is "0" when no list came in; commit
			// writes synchronously, so the value is saved before the screen goes on.
			SharedPreferences sp=getSharedPreferences("infos",MODE_PRIVATE);
		    Editor editor=sp.edit();
		    editor.putString("num", Num+"");
		    editor.commit();
		}
		// type must be non-null from here on, because each switch on a null String throws
		// NullPointerException.
		setTitleByType();
		ListView list_view=(ListView)findViewById(R.id.list_view);
		LinearLayout immediately_login=(LinearLayout)findViewById(R.id.immediately_login);
		ImageView close=(ImageView)findViewById(R.id.close);
		TextView geshu=(TextView)findViewById(R.id.geshu);
		// Fills the tip text with the free-slot count and the label returned by getTypeName.
		geshu.setText(String.format(getResources().getString(R.string.add_new_tips),Num,getTypeName()));
		
		if(Num==0){
			immediately_login.setBackgroundResource(R.drawable.withdraw_can_not);
			immediately_login.setClickable(false);
		}else{
			immediately_login.setBackgroundResource(R.drawable.withdraw_can_sel);
			immediately_login.setClickable(true);
		}
		
        adapter=new myAdapter();
        list_view.setAdapter(adapter);
		
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
            	                // Single selection: clears the "1" marker on every account and
            	                // sets it on the tapped one, and notifyDataSetChanged makes
            	                // getView redraw the sel/unsel icons from that marker.
            	                taobao=infos.get(position).getTaobao();
            	                for(int i=0;i<infos.size();i++){
            	                	infos.get(i).setCount("0");
            	                }
            	                infos.get(position).setCount("1");
                                adapter.notifyDataSetChanged();
                                
                                Class targetClass;
                                // The two JD task codes lead to JdTaskActivity and all others to
                                // TaskActivity; the chosen account and the type travel as extras,
                                // and this screen then closes.
                                switch (type) {
								case MainConsts.TASK_TYPE_JD_NORMAL:
								case MainConsts.TASK_TYPE_JD_EXPRESS:
									targetClass = JdTaskActivity.class;
									break;
								default:
									targetClass = TaskActivity.class;
									break;
								}
                                
                                Intent intent=new Intent(Popshou.this, targetClass);
                                intent.putExtra("taobao", taobao);
                         		intent.putExtra("type",type);
                         		startActivity(intent);
                         		finish();
            }
		});
		
		immediately_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// setOnClickListener makes a view clickable again, so this check is what blocks
				// adding when no slot is free.
				if(Num!=0){
					Class targetLoginClass;
			        switch (type) {
					case MainConsts.TASK_TYPE_JD_NORMAL:
					case MainConsts.TASK_TYPE_JD_EXPRESS:
						targetLoginClass = BangdingjdActivity.class;
						break;
					default:
						targetLoginClass = BangdingActivity.class;
						break;
					}
			        
			        Intent intent=new Intent();
			        intent.setClass(Popshou.this, targetLoginClass);
					
					// The binding screen receives only "types" set to "1"; the task type itself is
					// not forwarded.
					intent.putExtra("types","1");
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Looks up the title and button views and picks their text by type; it must run after type is
	 * read, since it switches on it.
	 */
	private void setTitleByType() {
		mPopTitle = (TextView) findViewById(R.id.pop_title);
		mPopLogin = (TextView) findViewById(R.id.Login);
		
		switch (type) {
		case MainConsts.TASK_TYPE_JD_NORMAL:
		case MainConsts.TASK_TYPE_JD_EXPRESS:
			mPopTitle.setText(R.string.title_activity_pop_jd);
			mPopLogin.setText(R.string.add_new_jdname);
			break;
		default:
			mPopTitle.setText(R.string.title_activity_popshou1);
			mPopLogin.setText(R.string.add_new_tbname);
			break;
		}
	}

	/**
	 * Returns the label put into the tip text: one label for the two JD task codes, the other for
	 * every other code.
	 */
	private String getTypeName() {
		String typeName;
		switch (type) {
		case MainConsts.TASK_TYPE_JD_NORMAL:
		case MainConsts.TASK_TYPE_JD_EXPRESS:
			typeName = "京东";
			break;
		default:
			typeName = "淘宝";
			break;
		}
		return typeName;
	}
	
	/**
	 * Reads the activity's own infos field rather than a copy, so changes made in the click
	 * handler appear after notifyDataSetChanged; getCount throws if infos is null.
	 */
	class myAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler relies on position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(Popshou.this).inflate(R.layout.list_item, null);
				holder.image_no=(ImageView)convertView.findViewById(R.id.image_no);
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.tianchong=(TextView)convertView.findViewById(R.id.tianchong);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();  
			}
			
			holder.name.setText(infos.get(position).getTaobao());
			holder.tianchong.setText(infos.get(position).getNum());
			// Any count other than "1", including null, shows the unselected icon.
			if(!"1".equals(infos.get(position).getCount())){
				holder.image_no.setImageResource(R.drawable.unsel);
			}else{
				holder.image_no.setImageResource(R.drawable.sel);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView image_no;
			TextView  name;
			TextView  tianchong;
		}	
	}
}

/*
 * Shows a fixed list of screenshot instruction steps, each a line of text above an example
 * drawable, chosen by the integer type in the launching Intent. Callers build that Intent with
 * getTargetIntent. onCreate reads the type in initData to fill mDataSource, and only after that
 * binds ScreenShotListAdapter, which reads the same list for its rows. A click on the view with id
 * title_back finishes the screen.
 */
package com.garrivex.rich.mywo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.rich.BaseActivity;
import com.zenqi.rich.R;

import java.util.ArrayList;

public class ScreenShotActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * These are the values accepted under the type extra; getTargetIntent does not check them, so
	 * any other int simply yields an empty list.
	 */
	public static final int REQUEST_SCREEN_SHOT_TYPE_TB = 0;
	public static final int REQUEST_SCREEN_SHOT_TYPE_JD = 1;
	private static final String REQUEST_SCREEN_SHOT_KEY_TYPE = "type";
	
	private ListView mListViewContent;
	
	private ArrayList<ItemDataModel> mDataSource;
	
	private int type;
	
	private ScreenShotListAdapter mListAdapter;
	
	/**
	 * Returns an Intent for this activity that carries type under the same key initData reads
	 * back.
	 */
	public static Intent getTargetIntent(Context context, int type) {
		Intent intent = new Intent(context, ScreenShotActivity.class);
		intent.putExtra(REQUEST_SCREEN_SHOT_KEY_TYPE, type);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_shot);
		// initData must run first, because the adapter created in initView reads mDataSource in
		// getCount and would throw on a null list.
		initData();
		initView();
	}

	private void initData() {
		mDataSource = new ArrayList<ScreenShotActivity.ItemDataModel>();
		// A missing extra gives -1, which matches no case, so the list stays empty and the screen
		// shows only its title.
		type = getIntent().getIntExtra(REQUEST_SCREEN_SHOT_KEY_TYPE, -1);
		switch (type) {
		case REQUEST_SCREEN_SHOT_TYPE_TB:
			mDataSource.add(new ItemDataModel("1．打开手机淘宝，点击右下角【我的淘宝】，然后点击用户头像进入我的资料然后截图。", R.drawable.screen_shot_tb_1));
			mDataSource.add(new ItemDataModel("2.到我的淘宝页面，点击进入会员中心并截图", R.drawable.screen_shot_tb_2));
			// The text is empty, so this step is shown as an image only.
			mDataSource.add(new ItemDataModel("", R.drawable.screen_shot_tb_3));
			break;
		case REQUEST_SCREEN_SHOT_TYPE_JD:
			mDataSource.add(new ItemDataModel("第一步：打开【京东商城】APP，在页面底部点击【我的】，再点击【银牌会员】", R.drawable.screen_shot_jd_1));
			mDataSource.add(new ItemDataModel("第二步：保存此页面截图", R.drawable.screen_shot_jd_2));
			mDataSource.add(new ItemDataModel("第三步：返回【我的】页面点击【账户管理】", R.drawable.screen_shot_jd_3));
			mDataSource.add(new ItemDataModel("第四步：点击头像即下图框选处", R.drawable.screen_shot_jd_4));
			mDataSource.add(new ItemDataModel("第五步：保存此页面截图，如【性别】未设置，需设置性别再截图", R.drawable.screen_shot_jd_5));
			break;
		}
	}
	
	private void initView() {
		((TextView)obtainView(R.id.title_txt)).setText("截图示例");
		mListViewContent = (ListView) obtainView(R.id.screen_shot_list);
		mListAdapter = new ScreenShotListAdapter();
		mListViewContent.setAdapter(mListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	public class ScreenShotListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// When the ListView passes a recycled row it is reused, and the ViewHolder kept in its
			// tag saves repeating findViewById on every scroll.
			if (convertView == null) {
				convertView = LayoutInflater.from(ScreenShotActivity.this).inflate(R.layout.list_item_screen_shot, null);
				viewHolder = new ViewHolder();
				viewHolder.imgDesc = (ImageView) convertView.findViewById(R.id.item_img);
				viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.item_desc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			ItemDataModel item = (ItemDataModel) getItem(position);
			viewHolder.txtDesc.setText(item.getDesc());
			viewHolder.imgDesc.setImageResource(item.getImgResId());
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView imgDesc;
			TextView txtDesc;
		}
		
	}
	
	/**
	 * Pairs a step's text with its drawable resource id; as a non-static inner class, instances
	 * are created from within the activity.
	 */
	public class ItemDataModel {
		String desc;
		int imgResId;
		public ItemDataModel(String desc, int imgResId) {
			this.desc = desc;
			this.imgResId = imgResId;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public int getImgResId() {
			return imgResId;
		}
		public void setImgResId(int imgResId) {
			this.imgResId = imgResId;
		}
	}

}

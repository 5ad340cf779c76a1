package com.garrivex.rich.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garrivex.rich.mywo.BangdingActivity;
import com.zenqi.rich.R;

/**
 * 还没有绑定淘宝账号: 提示并去绑定
 */
public class Popban extends PopupWindow {
	private Activity mContext;
	private View mMenuView;

	public Popban(final Activity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_ban, null);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		};
		mMenuView.findViewById(R.id.close).setOnClickListener(close);
		mMenuView.findViewById(R.id.quxiao).setOnClickListener(close);
		mMenuView.findViewById(R.id.pop_bg).setOnClickListener(close);
		// 去绑定淘宝账号
		mMenuView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				Intent intent = new Intent(mContext, BangdingActivity.class);
				intent.putExtra("types", "1");
				mContext.startActivity(intent);
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}

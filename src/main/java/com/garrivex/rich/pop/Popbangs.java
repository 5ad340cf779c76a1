/*
 * Shows a full-screen pop-up saying that withdrawal cannot go ahead. The message and button text
 * are chosen by type: 1 asks the user to set a withdrawal password, and any other value asks them
 * to bind a payment account. The same type is kept in a field and later decides which screen the
 * confirm button starts after dismissing. The close, quxiao and backdrop views only dismiss.
 */
package com.garrivex.rich.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.rich.mywo.BingdingActivitOne;
import com.garrivex.rich.mywo.ResetActivity;
import com.zenqi.rich.R;

/**
 * 不能提现: type 1 还没有设置提现密码(去设置), type 0 还没有绑定支付宝(去绑定)
 */
public class Popbangs extends PopupWindow {
	private Activity mContext;
	private View mMenuView;
	private int type;

	public Popbangs(final Activity context, int type) {
		super(context);
		mContext = context;
		this.type = type;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_bangs, null);
		TextView pop_msg = (TextView) mMenuView.findViewById(R.id.pop_msg);
		TextView queding = (TextView) mMenuView.findViewById(R.id.queding);
		// Only 1 is tested, so 0 and every other value take the bind branch; e.g. type 2 shows 去绑定
		// and opens BingdingActivitOne.
		if (type == 1) {
			pop_msg.setText("您还没有设置提现密码，请先设置提现密码");
			queding.setText("去设置");
		} else {
			pop_msg.setText("您还没有绑定支付宝，请先绑定支付宝");
			queding.setText("去绑定");
		}
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		};
		mMenuView.findViewById(R.id.close).setOnClickListener(close);
		mMenuView.findViewById(R.id.quxiao).setOnClickListener(close);
		mMenuView.findViewById(R.id.pop_bg).setOnClickListener(close);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// Reads the field rather than the parameter; both hold the same value, since
				// nothing else assigns type.
				if (Popbangs.this.type == 1) {
					// 设置提现密码 (ResetActivity 没有 extras 时 act=set)
					mContext.startActivity(new Intent(mContext, ResetActivity.class));
				} else {
					// 绑定支付宝
					mContext.startActivity(new Intent(mContext, BingdingActivitOne.class));
				}
			}
		});

		// Same window setup as the other pop-ups: full screen, focusable, dismissable from
		// outside, using the AnimBottom style over a transparent background.
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}

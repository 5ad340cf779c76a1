/*
 * Shows a full-screen pop-up carrying a message the caller passes in. Its close, queding and
 * backdrop views all only dismiss it, so it offers no follow-up action. The window setup matches
 * the other pop-ups.
 */
package com.garrivex.rich.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenqi.rich.R;

/**
 * 领取任务被拒绝 (如 "存在未完成任务"): 显示服务器的提示
 */
public class Popsanhou extends PopupWindow {
	private View mMenuView;

	public Popsanhou(final Activity context, String message) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_sanhou, null);
		TextView pop_msg = (TextView) mMenuView.findViewById(R.id.pop_msg);
		// With a null message, whatever text the layout gives pop_msg stays shown.
		if (message != null) {
			pop_msg.setText(message);
		}
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		};
		mMenuView.findViewById(R.id.close).setOnClickListener(close);
		// Here queding is only a second way to close, unlike the pop-ups that start another screen
		// from it.
		mMenuView.findViewById(R.id.queding).setOnClickListener(close);
		mMenuView.findViewById(R.id.pop_bg).setOnClickListener(close);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}

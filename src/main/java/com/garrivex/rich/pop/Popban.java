/*
 * Shows a full-screen pop-up that says an account is not yet bound. The close, quxiao and backdrop
 * views only dismiss it. The queding button dismisses it, then starts the bind screen with the
 * extra types "1". The protected constructor takes the layout and the screen class, so a subclass
 * gets the same wiring with other content.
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

import com.garrivex.rich.mywo.BangdingActivity;
import com.zenqi.rich.R;

/**
 * 还没有绑定淘宝账号: 提示并去绑定
 */
public class Popban extends PopupWindow {
	/**
	 * Kept so the queding listener can start the bind screen after the window has been dismissed.
	 */
	private Activity mContext;
	private View mMenuView;

	public Popban(final Activity context) {
		this(context, R.layout.pop_ban, BangdingActivity.class);
	}

	/** The pop-up of the given layout, whose 去绑定 button opens the given bind form. */
	protected Popban(final Activity context, int layout, final Class<? extends Activity> bindForm) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(layout, null);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		};
		mMenuView.findViewById(R.id.close).setOnClickListener(close);
		mMenuView.findViewById(R.id.quxiao).setOnClickListener(close);
		mMenuView.findViewById(R.id.pop_bg).setOnClickListener(close);
		// 去绑定账号
		mMenuView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// bindForm is captured from the constructor argument, so each instance keeps the
				// screen class it was built with.
				Intent intent = new Intent(mContext, bindForm);
				intent.putExtra("types", "1");
				mContext.startActivity(intent);
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable lets the window take key input such as back presses. Outside-touchable lets a
		// touch beyond the content dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A fully transparent drawable, so only the inflated layout is seen over the screen
		// behind.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}

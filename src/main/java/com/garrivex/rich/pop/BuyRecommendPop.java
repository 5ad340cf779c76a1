/*
 * A full-screen bottom menu over a dimmed backdrop that shares the invite page's link on WeChat,
 * either to a chat or to the timeline, or just closes. Each button dismisses the popup first, and
 * the share buttons then call share with their scene. share reads the link and the invite code
 * from the host activity's views, so the popup must be shown from an activity whose layout holds
 * R.id.link and R.id.keys.
 */
package com.garrivex.rich.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.rich.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenqi.rich.R;

/**
 * 推荐有奖页面底部菜单：把邀请链接分享到微信好友 / 朋友圈，或取消
 */
public class BuyRecommendPop extends PopupWindow {
	/**
	 * Kept as an Activity so that share can look up views in the host's layout.
	 */
	private Activity mContext;
	private View mMenuView;

	public BuyRecommendPop(final Activity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_buy_recommend, null);
		TextView share_friend = (TextView) mMenuView.findViewById(R.id.share_friend);
		TextView share_circle = (TextView) mMenuView.findViewById(R.id.share_circle);
		TextView share_cancel = (TextView) mMenuView.findViewById(R.id.share_cancel);

		share_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				share(SendMessageToWX.Req.WXSceneSession);
			}
		});
		share_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				share(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A translucent black backdrop. The popup fills the screen so that the area above the menu
		// can catch touches.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击菜单以外的地方关闭
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// The top edge of the menu block, in the same view coordinates as event.getY(). A
				// release above it closes the popup: if the top is at 900 px, lifting at y 400
				// dismisses and lifting at y 1000 doesn't. Returning true consumes every touch
				// that reaches this listener.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * 分享邀请链接（推荐有奖页面显示的链接）到微信
	 */
	private void share(int scene) {
		TextView link = (TextView) mContext.findViewById(R.id.link);
		TextView keys = (TextView) mContext.findViewById(R.id.keys);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, WXEntryActivity.WX_APP_ID, false);
		// The app is registered with the SDK before each send, using the same id as
		// WXEntryActivity.
		api.registerApp(WXEntryActivity.WX_APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link.getText().toString();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "邀请您注册，一起做任务赚佣金";
		msg.description = "注册时填写邀请码：" + keys.getText().toString();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A time-based transaction string gives each request a distinct id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}

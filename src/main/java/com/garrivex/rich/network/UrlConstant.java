/*
 * Collects API endpoint URLs, each one RQ_HOST followed by a single path segment, so changing the
 * scheme, host or port in RQ_HOST moves every route at once. RQ_HOST has the same host, port and
 * path as RQ_BASEPATH in HtmlConstants but a different scheme. The two are independent literals,
 * so editing one does not change the other. All values are compile-time constants inlined into
 * their callers, which must be recompiled after any change.
 */
package com.garrivex.rich.network;

public class UrlConstant {

	 /**通用地址*/
	  public static final String RQ_HOST = "https://m.helper.example:801/mapi/web/helper91/api";

	  /**登录*/
	  public static final String RQ_LOGIN = RQ_HOST + "/login";
	  /**首页信息*/
	  public static final String RQ_INDEXINFO = RQ_HOST + "/indexInfo";
	  /**我的信息*/
	  public static final String RQ_PERSONALCENTER = RQ_HOST + "/personalCenter";

	  /**绑定收款银行*/
	  public static final String RQ_BINDCARD = RQ_HOST + "/bindCard";

	  /**
	   * 获取我的资金信息
	   */
	  public static final String RQ_WITHDRAWINFO = RQ_HOST + "/withdrawInfo";

	  /**提现历史*/
	  public static final String withdrawInfoList = RQ_HOST + "/withdrawInfoList";

	  /**银行列表*/
	  public static final String RQ_BANKLIST = RQ_HOST + "/bankList";

	  /**绑定payl*/
	  public static final String bindAlipay = RQ_HOST + "/bindAlipay";

	/**
	 * 身份认证
	 */
	public static final String RQ_CHECKPHONE = RQ_HOST + "/checkPhone";

	/**
	 * 看上的商品或店铺
	 */
	public static final String RQ_INTOLIST = RQ_HOST + "/intoList";

	/**
	 * 提现验证短信发送
	 */
	public static final String RQ_SENDSMSYES = RQ_HOST + "/sendSmsYes";

	/**
	 * 验证短信并提现
	 */
	public static final String RQ_WITHDRAW = RQ_HOST + "/withdraw";

	/**
	 * QQ绑定
	 */
	public static final String RQ_BINDQQ = RQ_HOST + "/bindQQ";

	public static final String RQ_BINDTAOBAO = RQ_HOST + "/bindTaobao";

	/**
	 * Pairs with RQ_BINDTAOBAO and RQ_TAOBAOLIST on either side of it. All three append one
	 * segment to RQ_HOST and differ only in that segment.
	 */
	public static final String RQ_DELTAOBAO = RQ_HOST + "/delTaobao";

	public static final String RQ_TAOBAOLIST = RQ_HOST + "/taobaoList";

	public static final String RQ_PEOPLELIST = RQ_HOST + "/peopleList";

	public static final String RQ_NOTICELIST = RQ_HOST + "/noticeList";

	/**
	 * This and RQ_TASKWEEKLAST differ only in their final segment, taskweekNow versus
	 * taskweekLast.
	 */
	public static final String RQ_TASKWEEKNOW = RQ_HOST + "/taskweekNow";

	public static final String RQ_TASKWEEKLAST = RQ_HOST + "/taskweekLast";

	public static final String RQ_RECOMMENDINFO = RQ_HOST + "/recommendInfo";

	public static final String RQ_RECOMMENDIN = RQ_HOST + "/recommendIn";

	public static final String RQ_RECOMMENDR = RQ_HOST + "/recommendR";

	/**
	 * 短信发送
	 */
	public static final String RQ_SENDSMSZC = RQ_HOST + "/sendSmsZc";

	/**
	 * Forms a set of three SMS routes with RQ_SENDSMSYES and RQ_SENDSMSZC, which differ only by
	 * suffix. Picking the wrong constant still builds a well-formed URL, but to a different
	 * endpoint.
	 */
	public static final String RQ_SENDSMSNO = RQ_HOST + "/sendSmsNo";

	public static final String RQ_SENDEMAIL = RQ_HOST + "/sendEmail";

	public static final String RQ_GETBACKPAYPWD = RQ_HOST + "/getbackPaypwd";

	public static final String RQ_MONEYLOGS = RQ_HOST + "/moneyLogs";

	public static final String RQ_MSGLIST = RQ_HOST + "/msgList";

	public static final String RQ_TASKLIST = RQ_HOST + "/taskList";

	public static final String RQ_IMGUPLOAD = RQ_HOST + "/imgUpload";

	public static final String RQ_TASKSUBMIT = RQ_HOST + "/taskSubmit";

	public static final String RQ_MODIFYPASSWORD = RQ_HOST + "/modifyPassword";
	/**
	 * 任务排期
	 */
	public static final String RQ_TASKSCHEDULE = RQ_HOST + "/taskSchedule";

	/**
	 * The constant name and its path segment, checkSmsCodeNotClean, do not match letter for
	 * letter. The path is what the server receives.
	 */
	public static final String RQ_CHECKSZCCODENOTCLEAN = RQ_HOST + "/checkSmsCodeNotClean";

	/**
	 *接单
	 */
	public static final String RQ_ACCEPTTASK = RQ_HOST + "/acceptTask";

	/**
	 * Distinct from RQ_GETBACKPAYPWD: the segment here is getbackpwd, without the Pay part.
	 */
	public static final String RQ_BACKPWD = RQ_HOST + "/getbackpwd";

	public static final String RQ_TASKDETAIL = RQ_HOST + "/taskDetail";

	public static final String RQ_REGIST = RQ_HOST + "/regist";

	/**
	 * app版本更新
	 */
	public static final String RQ_APPUPDATE = RQ_HOST + "/appUpload";

	public static final String RQ_BANNERLIST = RQ_HOST + "/bannerlist";

	/**
	 * 得到任务周收入
	 */
	public static final String RQ_GETTASKWEEKMONEY = RQ_HOST + "/getTaskweekMoney";

	public static final String RQ_TASKNOTPASSED = RQ_HOST + "/taskNotPassed";
}

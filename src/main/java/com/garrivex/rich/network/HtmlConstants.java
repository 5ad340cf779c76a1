/*
 * Holds URL strings for pages and routes, as compile-time String constants. Most are RQ_BASEPATH
 * plus one path segment. The jdjc to tklsl group is built from its own literal root, with no port
 * or base path, so editing RQ_BASEPATH leaves that group unchanged. Every value is a static final
 * concatenation of literals, so the compiler inlines it into each caller, and a change takes
 * effect only once those callers are recompiled.
 */
package com.garrivex.rich.network;

public class HtmlConstants {

	/**
	 * 通用地址
	 */
	public static final String RQ_BASEPATH = "http://m.helper.example:801/mapi/web/helper91/api";

	/**
	 * 系统公告详情
	 */
	public static final String RQ_DETAILNEWS = RQ_BASEPATH + "/noticeDetail-";

	/**
	 * 准入测试
	 */
	public static final String RQ_XSGL = RQ_BASEPATH + "/xsgl";

	/**
	 * 任务流程
	 */
	public static final String RQ_XSGL_RWLC = RQ_BASEPATH + "/xsgl_rwlc";

	/**
	 * 任务管理
	 */
	public static final String RQ_XSGL_RWGL = RQ_BASEPATH + "/xsgl_rwgl";

	public static final String RQ_XSGL_RHDL = RQ_BASEPATH + "/xsgl_rhdl";

	/**
	 * 账户完善
	 */
	public static final String RQ_XSGL_ZHWS = RQ_BASEPATH + "/xsgl_zhws";

	/**
	 * 提交验证（推荐有奖）
	 */
	public static final String RQ_XSGL_TJYJ = RQ_BASEPATH + "/xsgl_tjyj";

	public static final String RQ_XSGL_QTBZ = RQ_BASEPATH + "/xsgl_qtbz";

	public static final String RQ_XSGL_ZJTX = RQ_BASEPATH + "/xsgl_zjtx";


	/**
	 * 接单接量
	 */
	public static final String RQ_JDJC = "http://m.helper.example/web/app/jdjc";

	/**
	 * 更改接量
	 */
	public static final String RQ_JDSL = "http://m.helper.example/web/app/jdsl";

	/**
	 * 高转接量
	 */
	public static final String RQ_CGJC = "http://m.helper.example/web/app/cgjc";

	/**
	 * 更改接量
	 */
	public static final String RQ_JCGSL = "http://m.helper.example/web/app/cgsl";

	/**
	 * 请高佣介绍
	 */
	public static final String RQ_TQGJC = "http://m.helper.example/web/app/tqgjc";

	/**
	 * 更换接量
	 */
	public static final String RQ_TQGSL = "http://m.helper.example/web/app/tqgsl";

	/**
	 * 接好单介绍
	 */
	public static final String RQ_JHSJC = "http://m.helper.example/web/app/jhsjc";

	/**
	 * 修改接量
	 */
	public static final String RQ_JHSSL = "http://m.helper.example/web/app/jhssl";

	public static final String RQ_TKLJC = "http://m.helper.example/web/app/tkljc";

	/**
	 * 更换接量
	 */
	public static final String RQ_TKLSL = "http://m.helper.example/web/app/tklsl";

	/**
	 * 提交截图
	 */
	public static final String RQ_SCREENSHOT = RQ_BASEPATH + "/screenshot";

	/**
	 * Unlike its neighbours it ends with a slash, as RQ_DETAILNEWS ends with a hyphen, so the
	 * value reads as a prefix rather than a complete route.
	 */
	public static final String RQ_DETAILMSG = RQ_BASEPATH + "/detailMsg/";

	/**
	 * 淘宝打扮
	 */
	public static final String RQ_DUTYSCREENSHOT = RQ_BASEPATH + "/dutyScreenshot";

	/**
	 * 绑定客服
	 */
	public static final String RQ_USER_SERVICE = RQ_BASEPATH + "/user_service";

	/**
	 * The constant name and its path segment differ, so search by the segment when matching it to
	 * a server route.
	 */
	public static final String RQ_USER_TAOBAO = RQ_BASEPATH + "/taobaoScreenshot";




}

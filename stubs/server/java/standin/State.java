/*
 * Stand-in for the app's backend server, NOT the real backend: the state it keeps (seeded from
 * /standin/data.json) and one small handler per API call. Replies are plain maps; StandInServer
 * wraps them in the envelope and encrypts them.
 */
package standin;

import com.google.gson.Gson;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.*;

final class State {

	/** A refused call: the message goes under error and errer; soft = start/sign "1" with datastring "0". */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final boolean soft;

		Fail(String message, boolean soft) {
			super(message);
			this.soft = soft;
		}
	}

	/** The seed file's shape: every record is a map of strings. */
	static final class Data {
		Map<String, String> settings;
		List<Map<String, String>> users, accounts, tasks, userTasks, banners, notices, messages, moneyLogs,
				withdrawals, commissions, weekly;
		List<String> banks;
	}

	static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList("login", "regist", "sendSmsZc", "sendSmsYes",
			"sendSmsNo", "checkPhone", "checkSmsCodeNotClean", "getbackpwd", "appUpload", "taskList", "bannerlist",
			"noticeList", "noticeDetail", "imgUpload", "bankList"));
	static final Set<String> USER = new HashSet<String>(Arrays.asList("indexInfo", "personalCenter", "taskSchedule",
			"taskNotPassed", "acceptTask", "taskDetail", "taskSubmit", "bindTaobao", "taobaoList", "delTaobao", "bindQQ",
			"bindCard", "bindAlipay", "withdrawInfo", "withdraw", "withdrawInfoList", "taskweekLast", "taskweekNow",
			"getTaskweekMoney", "modifyPassword", "getbackPaypwd", "sendEmail", "recommendR", "recommendIn",
			"recommendInfo", "peopleList", "intoList", "msgList", "moneyLogs"));
	private static final String[] STATUSES = {"w", "d", "n", "y", "c", "yf"};
	private static final String[] TYPE_KEYS = {"1", "cg", "5", "ztc", "2", "tkl", "3", "jhs", "4", "tqg", "7", "jdcg", "8", "jdkc"};

	final Data data;
	private final Map<String, String> tokens = new HashMap<String, String>();      // token -> user id
	private final Map<String, String[]> sms = new HashMap<String, String[]>();     // phone -> {code, sms token}
	private final Map<String, String> lastCodes = new HashMap<String, String>();   // phone -> last code sent (kept)
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Random random = new Random();
	private int seq = 10000;

	State(Reader seed) {
		data = new Gson().fromJson(seed, Data.class);
	}

	static boolean known(String name) {
		return PUBLIC.contains(name) || USER.contains(name);
	}

	/** The router: one handler per call. auth is the raw Authorization header (or null). */
	synchronized Map<String, Object> call(String name, String[] args, Map<String, String> p, String auth) {
		Map<String, String> u = null;
		if (USER.contains(name)) {
			String id = auth == null ? null : tokens.get(auth);
			if (id == null) throw new Fail("登录已失效，请重新登录", false);
			u = one(data.users, "id", id);
		}
		String arg = args.length > 0 ? args[0] : "";
		switch (name) {
			case "login": return login(p);
			case "regist": return regist(p);
			case "sendSmsZc": return sendSms(arg, "zc");
			case "sendSmsYes": return sendSms(arg, "yes");
			case "sendSmsNo": return sendSms(arg, "no");
			case "checkPhone": return m("datastring", one(data.users, "phone", arg) != null ? "0" : "1");
			case "checkSmsCodeNotClean": return checkSms(p, auth);
			case "getbackpwd": return getbackpwd(p);
			case "appUpload": return m("dataObject", m("version", data.settings.get("version"),
					"url", "http://m.update-server.example/web/app/appUpdate"));
			case "taskList": return taskList(arg);
			case "bannerlist": return bannerlist();
			case "noticeList": return noticeList();
			case "noticeDetail": return noticeDetail(arg);
			case "imgUpload": return imgUpload(p);
			case "bankList": return bankList();
			case "indexInfo": return indexInfo(u);
			case "personalCenter": return personalCenter(u);
			case "taskSchedule": return taskSchedule(u);
			case "taskNotPassed": return taskNotPassed(u);
			case "acceptTask": return acceptTask(u, p);
			case "taskDetail": return taskDetail(u, arg);
			case "taskSubmit": return taskSubmit(u, p);
			case "bindTaobao": return bindTaobao(u, p);
			case "taobaoList": return taobaoList(u, "1".equals(arg) ? "1" : "0");
			case "delTaobao": return delTaobao(u, arg);
			case "bindQQ": return bindQQ(u, p);
			case "bindCard": return bindCard(u, p);
			case "bindAlipay": return bindAlipay(u, p);
			case "withdrawInfo": return withdrawInfo(u);
			case "withdraw": return withdraw(u, p);
			case "withdrawInfoList": return withdrawInfoList(u);
			case "taskweekLast": return taskweekLast(u);
			case "taskweekNow": return taskweekNow(u);
			case "getTaskweekMoney": return getTaskweekMoney(u, p);
			case "modifyPassword": return modifyPassword(u, p);
			case "getbackPaypwd": return getbackPaypwd(u, p);
			case "sendEmail": return sendEmail(u, p);
			case "recommendR": return m("datastring", String.valueOf(mine(data.users, "pid", u).size()));
			case "recommendIn": return m("datastring", sum(mine(data.commissions, "userId", u), "item_money"));
			case "recommendInfo": return m("dataObject", m("brokerage", sum(mine(data.commissions, "userId", u), "item_money"),
					"children", String.valueOf(mine(data.users, "pid", u).size())));
			case "peopleList": return peopleList(u, args);
			case "intoList": return intoList(u);
			case "msgList": return msgList(u);
			case "moneyLogs": return moneyLogs(u);
			default: throw new Fail("未知接口", false);
		}
	}

	// ---- accounts, passwords, SMS ----

	private Map<String, Object> login(Map<String, String> p) {
		Map<String, String> u = one(data.users, "phone", p.get("phone"));
		if (u == null || !u.get("pwd").equals(p.get("pwd"))) throw new Fail("手机号或密码错误", false);
		return signedIn(u);
	}

	private Map<String, Object> signedIn(Map<String, String> u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.get("id"));
		u.put("loginTime", now());
		return m("token", token, "dataObject", m("attrs", userInfo(u)));
	}

	private Map<String, Object> userInfo(Map<String, String> u) {
		return m("ADDDATE", s(u, "addDate"), "BUYER_BANK", s(u, "bankName"), "BUYER_BANKAREA", s(u, "bankArea"),
				"BUYER_BANKNUMBER", s(u, "bankNumber"), "BUYER_COMMENDNUMBER", String.valueOf(mine(data.users, "pid", u).size()),
				"BUYER_ID", u.get("id"), "BUYER_IDNUMBER", s(u, "idNumber"), "BUYER_LOGIN_AREA", "",
				"BUYER_LOGIN_IP", "127.0.0.1", "BUYER_LOGIN_TIME", s(u, "loginTime"), "BUYER_MOBILE", u.get("phone"),
				"BUYER_PAYPWD", "", "BUYER_PID", s(u, "pid"), "BUYER_PWD", "", "BUYER_PWDERR", "0", "BUYER_QQ", s(u, "qq"),
				"BUYER_SERIESNUMBER", s(u, "seriesNumber"), "BUYER_TRUENAME", s(u, "trueName"), "BUYER_WEIXINOPENID", "",
				"REG_SOURCE", "android", "SIGN", "1", "BUYER_ALIPAY", s(u, "alipay"),
				"BUYER_ALIPAY_NICKNAME", s(u, "alipayNick"));
	}

	private Map<String, Object> regist(Map<String, String> p) {
		String phone = need(p, "phone", "手机号不能为空");
		if (one(data.users, "phone", phone) != null) throw new Fail("该手机号已注册", false);
		if (!codeOk(phone, p.get("smscode"), null)) throw new Fail("验证码错误", false);
		String pwd = need(p, "pwd", "密码不能为空");
		sms.remove(phone);
		String id = next();
		Map<String, String> u = rec("id", id, "phone", phone, "pwd", pwd, "payPwd", "", "seriesNumber", "H91A" + id,
				"pid", "", "addDate", now(), "cash", "0.00", "frost", "0.00", "accrued", "0.00");
		data.users.add(u);
		message(u, "欢迎使用", "注册成功，绑定淘宝账号后即可领取任务。");
		return signedIn(u);
	}

	private Map<String, Object> sendSms(String phone, String kind) {
		if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式错误", false);
		boolean registered = one(data.users, "phone", phone) != null;
		if ("zc".equals(kind) && registered) throw new Fail("该手机号已注册", false);
		if ("yes".equals(kind) && !registered) throw new Fail("手机号未注册", false);
		String code = String.format("%06d", random.nextInt(1000000));
		String token = UUID.randomUUID().toString().replace("-", "");
		sms.put(phone, new String[] {code, token});
		lastCodes.put(phone, code);
		StandInServer.log("SMS code for " + phone + ": " + code);
		return m("token", token);
	}

	/** The code last sent to the phone; token, when given, must be the one sent with it. */
	private boolean codeOk(String phone, String code, String token) {
		String[] sent = phone == null ? null : sms.get(phone);
		return sent != null && sent[0].equals(code) && (token == null || token.isEmpty() || sent[1].equals(token));
	}

	private Map<String, Object> checkSms(Map<String, String> p, String auth) {
		if (!codeOk(p.get("phone"), p.get("smscode"), tokens.containsKey(auth) ? null : auth)) throw new Fail("验证码错误", false);
		return m("datastring", "1");
	}

	private Map<String, Object> getbackpwd(Map<String, String> p) {
		Map<String, String> u = one(data.users, "phone", p.get("phone"));
		if (u == null) throw new Fail("手机号未注册", false);
		if (!codeOk(u.get("phone"), p.get("smscode"), null)) throw new Fail("验证码错误", false);
		u.put("pwd", need(p, "pwd", "密码不能为空"));
		sms.remove(u.get("phone"));
		return m("datastring", "1");
	}

	private Map<String, Object> modifyPassword(Map<String, String> u, Map<String, String> p) {
		if (!u.get("pwd").equals(p.get("oldpwd"))) throw new Fail("原始密码错误", true);
		u.put("pwd", need(p, "newpwd", "新密码不能为空"));
		Map<String, Object> r = signedIn(u);
		return m("datastring", r.get("dataObject"), "token", r.get("token"));
	}

	private Map<String, Object> getbackPaypwd(Map<String, String> u, Map<String, String> p) {
		String act = s(p, "act"), pwd = s(p, "password");
		if (!pwd.matches("\\d{6}")) throw new Fail("支付密码须为6位数字", true);
		if ("edit".equals(act)) {
			if (s(u, "payPwd").isEmpty()) throw new Fail("请先设置支付密码", true);
			if (!u.get("payPwd").equals(p.get("oldpassword"))) throw new Fail("原支付密码错误", true);
		} else if ("set".equals(act)) {
			if (!s(u, "payPwd").isEmpty()) throw new Fail("支付密码已设置", true);
		} else if ("forget".equals(act)) {
			if (!u.get("phone").equals(p.get("phone"))) throw new Fail("手机号不符", true);
			if (!codeOk(u.get("phone"), p.get("smscode"), p.get("smstoken"))) throw new Fail("验证码错误", true);
			sms.remove(u.get("phone"));
		} else {
			throw new Fail("参数错误", true);
		}
		u.put("payPwd", pwd);
		return m("datastring", "1");
	}

	// ---- home, notices, banners, images ----

	private Map<String, Object> taskList(String type) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> t : data.tasks) {
			if (!t.get("task_type").equals(type)) continue;
			boolean open = Integer.parseInt(t.get("surplus")) > 0;
			list.add(m("task_id", t.get("task_id"), "task_type", t.get("task_type"), "task_name", t.get("task_name"),
					"shop_name", t.get("shop_name"), "shop_img", t.get("shop_img"), "task_money", t.get("task_money"),
					"surplus", t.get("surplus"), "show", open ? "1" : "0", "next_time", open ? "" : s(t, "next_time")));
		}
		return m("dataObject", m("list", list));
	}

	private Map<String, Object> bannerlist() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> b : data.banners) list.add(m("banner_url", s(b, "banner_url"), "banner_img", b.get("banner_img")));
		return m("datalist", list);
	}

	private Map<String, Object> noticeList() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> n : data.notices) list.add(m("attrs", m("ID", n.get("ID"), "NEWS_TITLE", n.get("NEWS_TITLE"))));
		return m("datalist", list);
	}

	Map<String, String> notice(String id) {
		return one(data.notices, "ID", id);
	}

	private Map<String, Object> noticeDetail(String id) {
		Map<String, String> n = notice(id);
		if (n == null) throw new Fail("公告不存在", false);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.setTime(parse(n.get("ADDDATE")));
		Map<String, Object> date = m("seconds", c.get(Calendar.SECOND), "timezoneOffset", -480, "time", c.getTimeInMillis(),
				"month", c.get(Calendar.MONTH), "year", c.get(Calendar.YEAR) - 1900, "date", c.get(Calendar.DAY_OF_MONTH),
				"hours", c.get(Calendar.HOUR_OF_DAY), "minutes", c.get(Calendar.MINUTE), "day", c.get(Calendar.DAY_OF_WEEK) - 1,
				"nanos", 0);
		return m("dataObject", m("attrs", m("ID", Integer.parseInt(n.get("ID")), "SIGN", 1,
				"CLASS_ID", Integer.parseInt(n.get("CLASS_ID")), "NEWS_TYPE", Integer.parseInt(n.get("NEWS_TYPE")),
				"NEWS_TITLE", n.get("NEWS_TITLE"), "EDITDATE", n.get("EDITDATE"), "NEWS_CONTENT", n.get("NEWS_CONTENT"),
				"ADDUSER", s(n, "ADDUSER"), "CLASS_NAME", s(n, "CLASS_NAME"), "EDITUSER", s(n, "EDITUSER"), "ADDDATE", date)));
	}

	private Map<String, Object> imgUpload(Map<String, String> p) {
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(s(p, "imgstr"));
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		String ext = StandInServer.imageType(img);
		if (ext == null) throw new Fail("图片格式错误", false);
		String name = next() + "." + ext;
		uploads.put(name, img);
		return m("datastring", "http://m.helper.example/web/upload/" + name);
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	private Map<String, Object> bankList() {
		List<Object> list = new ArrayList<Object>();
		for (String b : data.banks) list.add(m("name", b));
		return m("datalist", list);
	}

	private Map<String, Object> indexInfo(Map<String, String> u) {
		Map<String, Object> r = m("list", indexList(u, "0"), "listjd", indexList(u, "1"));
		for (int i = 0; i < TYPE_KEYS.length; i += 2) {
			int open = 0;
			for (Map<String, String> t : data.tasks) {
				if (t.get("task_type").equals(TYPE_KEYS[i]) && Integer.parseInt(t.get("surplus")) > 0) open++;
			}
			r.put(TYPE_KEYS[i + 1], String.valueOf(open));
		}
		r.put("cashMoney", money(u.get("cash")));
		r.put("nowMoney", income(u, 0));
		r.put("yesterMoney", income(u, 1));
		return m("dataObject", r);
	}

	/** The approved accounts of one kind ("0" Taobao, "1" JD); num = tasks taken with the account. */
	private List<Object> indexList(Map<String, String> u, String type) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> acc : mine(data.accounts, "userId", u)) {
			if (!acc.get("type").equals(type) || !"3".equals(acc.get("sign"))) continue;
			int n = 0;
			for (Map<String, String> ut : mine(data.userTasks, "userId", u)) if (acc.get("taobao").equals(ut.get("taobao"))) n++;
			list.add(m("id", acc.get("id"), "taobao", acc.get("taobao"), "num", String.valueOf(n), "count", "0"));
		}
		return list;
	}

	private String income(Map<String, String> u, int daysAgo) {
		String day = format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)).substring(0, 10);
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, String> l : mine(data.moneyLogs, "userId", u)) {
			if ("1".equals(l.get("TYPE")) && l.get("ADDDATE").startsWith(day)) total = total.add(new BigDecimal(l.get("MONEY")));
		}
		return money(total.toPlainString());
	}

	private Map<String, Object> personalCenter(Map<String, String> u) {
		return m("dataObject", m("cashMoney", money(u.get("cash")), "frostMoney", money(u.get("frost")),
				"overMoney", money(new BigDecimal(u.get("cash")).add(new BigDecimal(u.get("frost"))).toPlainString()),
				"accruedMoney", money(u.get("accrued")), "bank", flag(u, "bankNumber"), "zfb", flag(u, "alipay"),
				"cashPass", flag(u, "payPwd")));
	}

	// ---- tasks ----

	private Map<String, String> openTask(Map<String, String> u) {
		for (Map<String, String> ut : mine(data.userTasks, "userId", u)) if ("w".equals(ut.get("status"))) return ut;
		return null;
	}

	private Map<String, Object> taskSchedule(Map<String, String> u) {
		Map<String, Object> r = m();
		for (String st : STATUSES) {
			List<Map<String, String>> in = new ArrayList<Map<String, String>>();
			for (Map<String, String> ut : mine(data.userTasks, "userId", u)) if (st.equals(ut.get("status"))) in.add(ut);
			BigDecimal total = BigDecimal.ZERO;
			for (Map<String, String> ut : in) total = total.add(new BigDecimal(task(ut).get("task_money")));
			Map<String, Object> map = m("count", String.valueOf(in.size()), "money", money(total.toPlainString()));
			if ("w".equals(st)) map.put("task_id", in.isEmpty() ? "" : in.get(0).get("id"));
			r.put(st + "Map", map);
		}
		return m("dataObject", r);
	}

	private Map<String, Object> taskNotPassed(Map<String, String> u) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> ut : mine(data.userTasks, "userId", u)) {
			if (!"n".equals(ut.get("status"))) continue;
			Map<String, String> t = task(ut);
			list.add(m("id", ut.get("id"), "task_id", t.get("task_id"), "buyer_task_money", t.get("task_money"),
					"task_number", ut.get("task_number"), "shop_item_title", t.get("shop_item_title"),
					"shop_item_money", t.get("shop_item_money"), "shop_store_name", t.get("shop_name"),
					"shop_store_boss", s(t, "shop_store_boss"), "shop_task_type", t.get("task_type"),
					"task_type", t.get("task_type"), "task_type_name", t.get("task_type_name"), "verifycont", s(ut, "verifycont"),
					"shop_item_img", t.get("shop_item_img"), "shop_item_img1", t.get("shop_item_img1"),
					"buyer_task_img", s(ut, "imgs"), "buyer_task_name", shotNames(s(ut, "imgs"))));
		}
		return m("datalist", list);
	}

	private static String shotNames(String imgs) {
		StringBuilder b = new StringBuilder();
		int n = imgs.isEmpty() ? 0 : imgs.split(",").length;
		for (int i = 1; i <= n; i++) b.append(i > 1 ? "," : "").append("截图").append(i);
		return b.toString();
	}

	private Map<String, Object> acceptTask(Map<String, String> u, Map<String, String> p) {
		if (openTask(u) != null) throw new Fail("存在未完成任务", false);
		Map<String, String> t = one(data.tasks, "task_id", p.get("task_id"));
		if (t == null) throw new Fail("任务不存在", false);
		int left = Integer.parseInt(t.get("surplus"));
		if (left <= 0) throw new Fail("任务已被领完", false);
		String type = t.get("task_type").equals("7") || t.get("task_type").equals("8") ? "1" : "0";
		Map<String, String> acc = null;
		for (Map<String, String> a : mine(data.accounts, "userId", u)) {
			if (a.get("type").equals(type) && a.get("taobao").equals(p.get("taobao")) && "3".equals(a.get("sign"))) acc = a;
		}
		if (acc == null) throw new Fail("请选择审核通过的" + ("1".equals(type) ? "京东" : "淘宝") + "账号", false);
		t.put("surplus", String.valueOf(left - 1));
		String id = next();
		data.userTasks.add(rec("id", id, "userId", u.get("id"), "taskId", t.get("task_id"), "taobao", acc.get("taobao"),
				"status", "w", "task_number", "R" + now().replaceAll("\\D", "").substring(0, 8) + id, "verifycont", "",
				"imgs", "", "addDate", now()));
		return m("datastring", id);
	}

	private Map<String, String> myTask(Map<String, String> u, String id) {
		Map<String, String> ut = one(data.userTasks, "id", id);
		if (ut == null || !ut.get("userId").equals(u.get("id"))) throw new Fail("任务不存在", false);
		return ut;
	}

	private Map<String, Object> taskDetail(Map<String, String> u, String id) {
		Map<String, String> ut = myTask(u, id), t = task(ut);
		return m("dataObject", m("attrs", m("id", ut.get("id"), "task_number", ut.get("task_number"),
				"shop_store_name", t.get("shop_name"), "shop_item_title", t.get("shop_item_title"),
				"shop_item_money", t.get("shop_item_money"), "shop_item_img", t.get("shop_item_img"),
				"task_type", t.get("task_type"), "task_type_name", t.get("task_type_name"), "task_name", t.get("task_name"),
				"buyer_task_money", t.get("task_money"), "verifycont", s(ut, "verifycont"), "img_num", t.get("img_num"))));
	}

	private Map<String, Object> taskSubmit(Map<String, String> u, Map<String, String> p) {
		Map<String, String> ut = myTask(u, p.get("id")), t = task(ut);
		if (!"w".equals(ut.get("status"))) throw new Fail("任务已提交", false);
		List<String> imgs = new ArrayList<String>();
		for (String i : s(p, "imgs").split(",")) if (!i.trim().isEmpty()) imgs.add(i.trim());
		if (imgs.size() < Integer.parseInt(t.get("img_num"))) throw new Fail("请上传截图", false);
		StringBuilder joined = new StringBuilder();
		for (String i : imgs) joined.append(joined.length() > 0 ? "," : "").append(i);
		ut.put("imgs", joined.toString());
		ut.put("status", "d");
		ut.put("submitDate", now());
		u.put("frost", add(u.get("frost"), t.get("task_money")));
		message(u, "任务已提交", "任务" + ut.get("task_number") + "已提交，等待审核。");
		return m("datastring", money(t.get("task_money")));
	}

	private Map<String, String> task(Map<String, String> ut) {
		return one(data.tasks, "task_id", ut.get("taskId"));
	}

	// ---- bound accounts, QQ, card, Alipay ----

	private Map<String, Object> bindTaobao(Map<String, String> u, Map<String, String> p) {
		String name = need(p, "account", "账号不能为空").trim(), type = "1".equals(p.get("accounttype")) ? "1" : "0";
		need(p, "gender", "请选择性别");
		need(p, "screenshot", "请上传全部截图");
		int live = 0;
		for (Map<String, String> a : data.accounts) {
			if (!a.get("type").equals(type) || "4".equals(a.get("sign"))) continue;
			if (a.get("taobao").equals(name)) throw new Fail("该账号已绑定", false);
			if (a.get("userId").equals(u.get("id"))) live++;
		}
		if (live >= 5) throw new Fail("最多绑定5个账号", false);
		data.accounts.add(rec("id", next(), "userId", u.get("id"), "type", type, "taobao", name, "gender", p.get("gender"),
				"screenshot", p.get("screenshot"), "sign", "1", "verifycont", ""));
		return m("datastring", "1");
	}

	private Map<String, Object> taobaoList(Map<String, String> u, String type) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> a : mine(data.accounts, "userId", u)) {
			if (a.get("type").equals(type)) list.add(m("id", a.get("id"), "taobao", a.get("taobao"), "sign", a.get("sign"),
					"verifycont", s(a, "verifycont")));
		}
		return m("datalist", list);
	}

	private Map<String, Object> delTaobao(Map<String, String> u, String id) {
		Map<String, String> a = one(data.accounts, "id", id);
		if (a == null || !a.get("userId").equals(u.get("id"))) throw new Fail("账号不存在", false);
		Map<String, String> open = openTask(u);
		if (open != null && a.get("taobao").equals(open.get("taobao"))) throw new Fail("该账号有未完成任务", false);
		data.accounts.remove(a);
		return m("datastring", "1");
	}

	private Map<String, Object> bindQQ(Map<String, String> u, Map<String, String> p) {
		if (!s(p, "qq").matches("\\d{5,11}")) throw new Fail("QQ号格式错误", true);
		u.put("qq", p.get("qq"));
		return m("datastring", "1");
	}

	private Map<String, Object> bindCard(Map<String, String> u, Map<String, String> p) {
		for (String k : new String[] {"idname", "idnumber", "bankname", "banknumber"}) {
			if (s(p, k).trim().isEmpty()) throw new Fail("请填写完整信息", true);
		}
		if (!data.banks.contains(p.get("bankname"))) throw new Fail("请选择银行", true);
		if (!p.get("banknumber").matches("\\d{12,19}")) throw new Fail("银行卡号格式错误", true);
		u.put("trueName", p.get("idname"));
		u.put("idNumber", p.get("idnumber"));
		u.put("bankName", p.get("bankname"));
		u.put("bankNumber", p.get("banknumber"));
		return m("datastring", "1");
	}

	private Map<String, Object> bindAlipay(Map<String, String> u, Map<String, String> p) {
		u.put("alipay", need(p, "alipay", "支付宝账号不能为空"));
		u.put("alipayNick", s(p, "nickname"));
		return m("datastring", "1");
	}

	// ---- money ----

	private int withdrawalsLeft(Map<String, String> u) {
		String today = now().substring(0, 10);
		int used = 0;
		for (Map<String, String> w : mine(data.withdrawals, "userId", u)) if (w.get("addDate").startsWith(today)) used++;
		return Math.max(0, Integer.parseInt(data.settings.get("withdrawPerDay")) - used);
	}

	private Map<String, Object> withdrawInfo(Map<String, String> u) {
		return m("dataObject", m("count", String.valueOf(withdrawalsLeft(u)), "cashMoney", money(u.get("cash")),
				"rate", data.settings.get("rate")));
	}

	private Map<String, Object> withdraw(Map<String, String> u, Map<String, String> p) {
		if (s(u, "payPwd").isEmpty()) throw new Fail("请先设置支付密码", false);
		if (!u.get("payPwd").equals(p.get("password"))) throw new Fail("支付密码错误", false);
		BigDecimal amount;
		try {
			amount = new BigDecimal(s(p, "money").trim());
		} catch (NumberFormatException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0) throw new Fail("提现金额有误", false);
		if (withdrawalsLeft(u) <= 0) throw new Fail("今日提现次数已用完", false);
		if (amount.compareTo(new BigDecimal(u.get("cash"))) > 0) throw new Fail("余额不足", false);
		boolean alipay = !"2".equals(p.get("rechargetype"));
		if (alipay ? s(u, "alipay").isEmpty() : s(u, "bankNumber").isEmpty()) {
			throw new Fail(alipay ? "请先绑定支付宝" : "请先绑定银行卡", false);
		}
		String sum = money(amount.toPlainString()), to = alipay ? "支付宝" : u.get("bankName");
		u.put("cash", money(new BigDecimal(u.get("cash")).subtract(amount).toPlainString()));
		data.withdrawals.add(rec("userId", u.get("id"), "money", sum, "bank", to, "addDate", now()));
		log(u, sum, "2", "提现到" + to);
		message(u, "提现申请已提交", "提现" + sum + "元到" + to + "，1-3个工作日到账。");
		return m("datastring", "1");
	}

	private Map<String, Object> withdrawInfoList(Map<String, String> u) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> w : mine(data.withdrawals, "userId", u)) {
			list.add(0, m("buyer_rechage_money", w.get("money"), "buyer_bank", w.get("bank"), "adddate", w.get("addDate")));
		}
		return m("dataObject", m("list", list));
	}

	private Map<String, Object> taskweekLast(Map<String, String> u) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> w : mine(data.weekly, "userId", u)) {
			Map<String, Object> attrs = m();
			for (Map.Entry<String, String> e : w.entrySet()) if (!e.getKey().equals("userId")) attrs.put(e.getKey(), e.getValue());
			list.add(m("attrs", attrs));
		}
		return m("datalist", list);
	}

	/** This week's progress per approved Taobao account: tasks submitted with it since Monday. */
	private Map<String, Object> taskweekNow(Map<String, String> u) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		String monday = format(c.getTime()).substring(0, 10);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> a : mine(data.accounts, "userId", u)) {
			if (!"0".equals(a.get("type")) || !"3".equals(a.get("sign"))) continue;
			int total = 0;
			for (Map<String, String> ut : mine(data.userTasks, "userId", u)) {
				if (a.get("taobao").equals(ut.get("taobao")) && Arrays.asList("d", "y", "yf").contains(ut.get("status"))
						&& s(ut, "submitDate").compareTo(monday) >= 0) total++;
			}
			list.add(m("attrs", m("ID", a.get("id"), "BUYER_ID", u.get("id"), "BUYER_TAOBAO", a.get("taobao"),
					"TOTAL", String.valueOf(total))));
		}
		return m("datalist", list);
	}

	private Map<String, Object> getTaskweekMoney(Map<String, String> u, Map<String, String> p) {
		Map<String, String> w = one(data.weekly, "ID", p.get("id"));
		if (w == null || !w.get("userId").equals(u.get("id"))) throw new Fail("记录不存在", false);
		if ("0".equals(w.get("MONEYLEVEL"))) throw new Fail("未达到奖励条件", false);
		if ("1".equals(w.get("SIGN"))) throw new Fail("奖励已领取", false);
		w.put("SIGN", "1");
		u.put("cash", add(u.get("cash"), w.get("GETMONEY")));
		u.put("accrued", add(u.get("accrued"), w.get("GETMONEY")));
		log(u, money(w.get("GETMONEY")), "1", "每周奖励 " + w.get("BUYER_TAOBAO"));
		return m("datastring", "1");
	}

	private Map<String, Object> sendEmail(Map<String, String> u, Map<String, String> p) {
		String content = need(p, "content", "内容不能为空");
		feedback.add(rec("userId", u.get("id"), "content", content, "addDate", now()));
		StandInServer.log("feedback from " + u.get("phone") + ": " + content);
		return m("datastring", "1");
	}

	// ---- referrals, messages, money logs ----

	private Map<String, Object> peopleList(Map<String, String> u, String[] args) {
		int page = args.length > 0 ? Integer.parseInt(args[0]) : 1, size = args.length > 1 ? Integer.parseInt(args[1]) : 20;
		List<Map<String, String>> all = mine(data.users, "pid", u);
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
			String ph = all.get(i).get("phone");
			list.add(m("adddate", all.get(i).get("addDate"), "phone", ph.substring(0, 3) + "****" + ph.substring(7)));
		}
		return m("dataObject", m("list", list));
	}

	private Map<String, Object> intoList(Map<String, String> u) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> c : mine(data.commissions, "userId", u)) {
			list.add(m("adddate", c.get("adddate"), "item_money", c.get("item_money")));
		}
		return m("dataObject", m("list", list));
	}

	private Map<String, Object> msgList(Map<String, String> u) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> x : mine(data.messages, "userId", u)) {
			list.add(0, m("ID", x.get("ID"), "TITLE", x.get("TITLE"), "CONTENT", x.get("CONTENT"), "ADDDATE", x.get("ADDDATE")));
		}
		return m("datalist", list);
	}

	private Map<String, Object> moneyLogs(Map<String, String> u) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> x : mine(data.moneyLogs, "userId", u)) {
			list.add(0, m("ID", x.get("ID"), "MONEY", x.get("MONEY"), "TYPE", x.get("TYPE"), "REMARK", x.get("REMARK"),
					"ADDDATE", x.get("ADDDATE")));
		}
		return m("datalist", list);
	}

	private void message(Map<String, String> u, String title, String content) {
		data.messages.add(rec("ID", next(), "userId", u.get("id"), "TITLE", title, "CONTENT", content, "ADDDATE", now()));
	}

	private void log(Map<String, String> u, String amount, String type, String remark) {
		data.moneyLogs.add(rec("ID", next(), "userId", u.get("id"), "MONEY", amount, "TYPE", type, "REMARK", remark,
				"ADDDATE", now()));
	}

	// ---- lookups for tests ----

	synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	synchronized String userField(String phone, String field) {
		Map<String, String> u = one(data.users, "phone", phone);
		return u == null ? null : u.get(field);
	}

	synchronized String taskStatus(String id) {
		Map<String, String> ut = one(data.userTasks, "id", id);
		return ut == null ? null : ut.get("status");
	}

	private Map<String, String> account(String phone, String name) {
		Map<String, String> u = one(data.users, "phone", phone);
		for (Map<String, String> a : u == null ? Collections.<Map<String, String>>emptyList() : mine(data.accounts, "userId", u)) {
			if (a.get("taobao").equals(name)) return a;
		}
		return null;
	}

	synchronized String accountSign(String phone, String name) {
		Map<String, String> a = account(phone, name);
		return a == null ? null : a.get("sign");
	}

	synchronized boolean reviewAccount(String phone, String name, boolean pass, String reason) {
		Map<String, String> a = account(phone, name);
		if (a == null) return false;
		a.put("sign", pass ? "3" : "4");
		a.put("verifycont", pass ? "" : reason);
		return true;
	}

	synchronized String lastFeedback() {
		return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1).get("content");
	}

	synchronized void setVersion(int version) {
		data.settings.put("version", String.valueOf(version));
	}

	synchronized String version() {
		return data.settings.get("version");
	}

	// ---- small helpers ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	private static Map<String, String> one(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> r : list) if (value != null && value.equals(r.get(key))) return r;
		return null;
	}

	/** Records whose key holds the user's id (userId, or pid for referrals). */
	private static List<Map<String, String>> mine(List<Map<String, String>> list, String key, Map<String, String> u) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> x : list) if (u.get("id").equals(x.get(key))) r.add(x);
		return r;
	}

	private static String s(Map<String, String> r, String key) {
		String v = r.get(key);
		return v == null ? "" : v;
	}

	private static String need(Map<String, String> p, String key, String message) {
		if (s(p, key).trim().isEmpty()) throw new Fail(message, false);
		return p.get(key);
	}

	private static String flag(Map<String, String> u, String key) {
		return s(u, key).isEmpty() ? "0" : "1";
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static String money(String v) {
		return new BigDecimal(v == null || v.isEmpty() ? "0" : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String add(String a, String b) {
		return money(new BigDecimal(a).add(new BigDecimal(b)).toPlainString());
	}

	private static String sum(List<Map<String, String>> list, String key) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, String> r : list) total = total.add(new BigDecimal(r.get(key)));
		return money(total.toPlainString());
	}

	private static SimpleDateFormat fmt() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f;
	}

	private static String format(Date date) {
		return fmt().format(date);
	}

	private static String now() {
		return format(new Date());
	}

	private static Date parse(String text) {
		try {
			return fmt().parse(text);
		} catch (java.text.ParseException e) {
			return new Date(0);
		}
	}
}

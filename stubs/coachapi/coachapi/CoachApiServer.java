/*
 * 教练端接口服务器的替身（stub）：真正的 coachapi 服务器无法获得，这里用 JDK 的 HttpServer 在 127.0.0.1 的
 * 空闲端口上实现 app 调用的全部 coachapi/... 接口，以及 res/... 下的文件（支持 Range）。数据都在内存里，
 * 每个回答都由服务器当前的状态算出。学员端的动作（下单、付款、评价、发消息、访问/咨询）和演示数据
 * 以 Java 方法提供，供测试和启动程序使用。短信不经网关：验证码打印到日志，并可用 lastSmsCode 取得。
 */
package coachapi;

import com.priteto.pupu.datas.ConfigData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CoachApiServer {
	/** 一个时段默认的名额 */
	private static final int LIMIT = 4;
	/** 列表每页条数 */
	private static final int PAGE = 10;
	private static final String[] TEACH_TAGS = {"不吃学员饭", "不收学员礼", "不抽学员烟", "准时上下课", "耐心讲解不骂人", "一人一车"};
	private static final String[] SERVICE_TAGS = {"免费接送", "周末练车", "夜间练车", "陪练上路", "代办体检", "考前模拟"};
	private static final String[] FIELDS = {"东郊训练场", "西山驾驶培训基地", "南湖科目二考场", "北城练车场", "高新区道路训练场"};
	private static final String[] AUTH_NAMES = {"身份证", "驾驶证", "教练证"};
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private HttpServer server;
	private ExecutorService pool;
	/** http://127.0.0.1:端口/test/ */
	private String base = "";
	private int seq = 0;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Coach> coaches = new LinkedHashMap<String, Coach>();
	private final Map<String, Coach> tokens = new HashMap<String, Coach>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Msg> messages = new ArrayList<Msg>();
	private final List<Blog> blogs = new ArrayList<Blog>();
	/** res/ 下的文件，键为 res/ 之后的路径 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private String appVersion;
	private String appPath;

	public CoachApiServer() {
		setAppVersion(ConfigData.v, new byte[0]);
	}

	// ---------------- 数据 ----------------

	/** 属于某个教练的一条数据 */
	private static class Owned {
		String id;
		Coach coach;
	}

	private static class Coach {
		String id, login, password, name, mobile, school = "", introduction = "", avatar = "", carType = "C1";
		int price2, price3, visits, consults;
		final Set<Integer> teachTags = new TreeSet<Integer>(), serviceTags = new TreeSet<Integer>(), fields = new TreeSet<Integer>();
		/** 每辆车 {id, car_num, vehicle_license} */
		final List<String[]> cars = new ArrayList<String[]>();
		final String[] authImg = {"", "", ""}, authNum = {"", "", ""};
		/** "YYMMDDHH-科目" → {名额, 线下已约} */
		final Map<String, int[]> slots = new HashMap<String, int[]>();
	}

	private static class Order extends Owned {
		String userName, userMobile, date, subject, amount, price, fieldName, created, reason = "";
		int status;
	}

	private static class Comment extends Owned {
		String userName, content, orderDate;
		double teach, attitude;
	}

	private static class Msg extends Owned {
		String title, content, created;
		boolean read;
	}

	private static class Blog extends Owned {
		String content, created;
		final List<String> pics = new ArrayList<String>();
	}

	// ---------------- 启停 ----------------

	/** 启动服务器，返回 app 要用的 ConfigData.servicrs："http://127.0.0.1:端口/test/" */
	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "coachapi");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		synchronized (this) {
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/test/";
		}
		server.start();
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	// ---------------- 学员端和测试用的 Java 方法 ----------------

	/** 最近发给该手机号、还没用掉的验证码，没有时为 null */
	public synchronized String lastSmsCode(String loginName) {
		return smsCodes.get(loginName);
	}

	/** 直接建一个教练，返回教练 id */
	public synchronized String addCoach(String login, String password, String name) {
		Coach c = new Coach();
		c.id = next();
		c.login = login;
		c.mobile = login;
		c.password = password;
		c.name = name;
		coaches.put(login, c);
		return c.id;
	}

	/** 学员给教练下单（待处理，状态 0），返回订单 id。orderDate 为 "YYMMDDHH"，多个时段用 "-" 连接 */
	public synchronized String placeOrder(String coachLogin, String userName, String userMobile, String orderDate,
			String subject, String amount) {
		Coach c = coach(coachLogin);
		Order o = own(new Order(), c);
		o.userName = userName;
		o.userMobile = userMobile;
		o.date = orderDate;
		o.subject = subject;
		o.amount = amount;
		o.price = String.valueOf(("3".equals(subject) ? c.price3 : c.price2) * Integer.parseInt(amount));
		o.fieldName = c.fields.isEmpty() ? "" : FIELDS[c.fields.iterator().next() - 1];
		o.created = now();
		orders.add(o);
		return o.id;
	}

	/** 学员付款：待付款(3) → 已付款(4) */
	public synchronized void payOrder(String orderId) {
		Order o = find(orders, orderId, null);
		if (o == null || !move(o, 4, 3)) {
			throw new IllegalStateException("订单状态不允许此操作: " + orderId);
		}
	}

	/** 学员评价教练，分数为 0~5 */
	public synchronized void addComment(String coachLogin, String userName, String content, String orderDate,
			String teachScore, String attitudeScore) {
		Comment m = own(new Comment(), coach(coachLogin));
		m.userName = userName;
		m.content = content;
		m.orderDate = orderDate;
		m.teach = Double.parseDouble(teachScore);
		m.attitude = Double.parseDouble(attitudeScore);
		comments.add(m);
	}

	/** 给教练发一条（未读的）消息 */
	public synchronized void sendMessage(String coachLogin, String title, String content) {
		Msg m = own(new Msg(), coach(coachLogin));
		m.title = title;
		m.content = content;
		m.created = now();
		messages.add(m);
	}

	/** 学员访问了教练主页 */
	public synchronized void visit(String coachLogin) {
		coach(coachLogin).visits++;
	}

	/** 学员向教练咨询 */
	public synchronized void consult(String coachLogin) {
		coach(coachLogin).consults++;
	}

	/** 设置服务器上 app 的当前版本和安装包 */
	public synchronized void setAppVersion(String version, byte[] packageBytes) {
		appVersion = version;
		appPath = "apk/coach-" + version + ".apk";
		files.put(appPath, packageBytes);
	}

	/** 演示数据：教练 13800000000 / 123456，几个不同状态的订单，两条评价，两条消息，一条带图的风采 */
	public synchronized void demoData() {
		String login = "13800000000";
		Coach c = coaches.get(login);
		if (c == null) {
			addCoach(login, "123456", "王建国");
			c = coaches.get(login);
		}
		c.school = "阳光驾校";
		c.introduction = "从事驾驶培训十年，耐心细致，学员通过率高。";
		c.price2 = 150;
		c.price3 = 180;
		c.visits = 36;
		c.consults = 12;
		c.avatar = "avatar/" + c.id + ".png";
		files.put(c.avatar, png(48, 48, 0x4A90D9, 0xFFFFFF));
		c.teachTags.addAll(Arrays.asList(1, 2, 5));
		c.serviceTags.addAll(Arrays.asList(1, 3));
		c.fields.addAll(Arrays.asList(1, 3));
		c.cars.add(new String[] {next(), "京A12345", "C1"});

		// 各个状态的订单：学员、时段、科目、课时、状态
		Object[][] demo = {{"李明", slot(1, 8) + "-" + slot(1, 9), "2", "2", 0}, {"张伟", slot(2, 14), "3", "1", 1},
				{"刘洋", slot(0, 10), "2", "1", 2}, {"陈静", slot(-1, 9), "2", "1", 3}, {"赵磊", slot(-3, 15), "3", "1", 4},
				{"孙丽", slot(3, 16), "2", "1", -1}};
		for (int i = 0; i < demo.length; i++) {
			Order o = find(orders, placeOrder(login, (String) demo[i][0], "1390000000" + (i + 1), (String) demo[i][1],
					(String) demo[i][2], (String) demo[i][3]), null);
			o.status = (Integer) demo[i][4];
		}

		addComment(login, "赵磊", "教练很耐心，讲解清楚，科目三一次通过！", slot(-3, 15), "5", "4.5");
		addComment(login, "周强", "练车时间安排灵活，态度很好。", slot(-7, 9), "4", "5");
		sendMessage(login, "系统通知", "您的教练资料已审核通过，欢迎使用。");
		sendMessage(login, "新订单提醒", "学员李明预约了科目二练车，请及时处理。");

		Blog b = own(new Blog(), c);
		b.content = "今天带学员练习侧方停车，大家进步很快！";
		b.created = now();
		b.pics.add("blog/" + b.id + ".png");
		files.put(b.pics.get(0), png(160, 120, 0x5CB85C, 0x2E6B2E));
		blogs.add(b);
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange ex) throws IOException {
		try {
			// 双斜杠按一个处理（DriveStyleActivity 拼出的是 servicrs + "/coachapi/..."）
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			if (path.startsWith("/test/res/") && ex.getRequestMethod().equals("GET")) {
				serveFile(ex, path.substring("/test/res/".length()));
			} else if (path.startsWith("/test/coachapi/")) {
				Map<String, String> p = new HashMap<String, String>();
				Map<String, byte[]> up = new HashMap<String, byte[]>();
				readParams(ex, p, up);
				JSONObject answer;
				synchronized (this) {
					answer = answer(ex.getRequestMethod() + " " + path.substring("/test/coachapi/".length()), p, up);
				}
				send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(UTF_8));
			} else {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject answer(String api, Map<String, String> p, Map<String, byte[]> up) throws JSONException {
		// 不需要 token 的接口
		switch (api) {
		case "POST account/sendCode":
			return sendCode(p.get("loginName"), "1".equals(p.get("type")));
		case "POST account/register":
			if (coaches.containsKey(p.get("loginName"))) {
				return fail("该手机号已注册");
			}
			if (!useCode(p.get("loginName"), p.get("code"))) {
				return fail("验证码错误");
			}
			addCoach(p.get("loginName"), p.get("password"), "");
			return ok("注册成功");
		case "POST account/login":
			return login(p.get("loginName"), p.get("password"));
		case "GET account/forgetpasswd":
			if (!coaches.containsKey(p.get("loginName"))) {
				return fail("该手机号未注册");
			}
			if (!useCode(p.get("loginName"), p.get("code"))) {
				return fail("验证码错误");
			}
			coaches.get(p.get("loginName")).password = p.get("password");
			return ok("密码修改成功");
		case "GET version/check":
			return ok("获取成功").put("datum", obj("version", appVersion, "url", base + "res/" + appPath,
					"message", "新版本 " + appVersion));
		}
		Coach c = tokens.get(p.get("token"));
		if (c == null) {
			return result("2", "登录已失效,请重新登录");
		}
		switch (api) {
		case "GET account/profile":
			return ok("获取成功").put("datum", profile(c));
		case "POST account/profile":
			c.name = p.getOrDefault("coach_name", c.name);
			c.school = p.getOrDefault("school", c.school);
			c.introduction = p.getOrDefault("introduction", c.introduction);
			return ok("保存成功");
		case "GET account/authentication": {
			JSONArray data = new JSONArray();
			for (int i = 0; i < 3; i++) {
				data.put(obj("name", AUTH_NAMES[i], "img", c.authImg[i], "num", c.authNum[i]));
			}
			return ok("获取成功").put("data", data);
		}
		case "POST account/authentication":
			for (int i = 0; i < 3; i++) {
				if (up.containsKey("img" + i)) {
					c.authImg[i] = "auth/" + c.id + "-" + i + ext(p.get("img" + i));
					files.put(c.authImg[i], up.get("img" + i));
				}
				c.authNum[i] = p.getOrDefault("num" + i, c.authNum[i]);
			}
			return ok("认证资料已提交");
		case "GET account/blogs": {
			List<Blog> mine = mine(blogs, c);
			JSONArray list = new JSONArray();
			for (Blog b : page(mine, p)) {
				list.put(obj("blogid", b.id, "content", b.content, "create_date", b.created, "pics", new JSONArray(b.pics)));
			}
			return ok("获取成功").put("data", obj("totalRow", mine.size(), "list", list))
					.put("constant", obj("resourceServer", base + "res/"));
		}
		case "POST account/blogs":
			if (p.containsKey("blogid")) {
				Blog b = find(blogs, p.get("blogid"), c);
				if (b == null) {
					return fail("该风采不存在");
				}
				blogs.remove(b);
				return ok("删除成功");
			}
			Blog b = own(new Blog(), c);
			b.content = p.getOrDefault("content", "");
			b.created = now();
			if (up.containsKey("pic")) {
				b.pics.add("blog/" + b.id + ext(p.get("pic")));
				files.put(b.pics.get(0), up.get("pic"));
			}
			blogs.add(b);
			return ok("发布成功");
		case "GET account/teachtags":
			return ok("获取成功").put("data", named(null, TEACH_TAGS, "id", "tag"));
		case "GET account/servicetags":
			return ok("获取成功").put("data", named(null, SERVICE_TAGS, "id", "tag"));
		case "POST account/addTeachTags":
			return changeIds(c.teachTags, p.get("tagIds"), TEACH_TAGS.length, true, "标签不存在");
		case "POST account/delTeachTags":
			return changeIds(c.teachTags, p.get("tagIds"), TEACH_TAGS.length, false, "标签不存在");
		case "POST account/addServiceTags":
			return changeIds(c.serviceTags, p.get("tagIds"), SERVICE_TAGS.length, true, "标签不存在");
		case "POST account/delServiceTags":
			return changeIds(c.serviceTags, p.get("tagIds"), SERVICE_TAGS.length, false, "标签不存在");
		case "GET account/cars": {
			JSONArray data = new JSONArray();
			for (String[] car : c.cars) {
				data.put(obj("id", car[0], "car_num", car[1], "vehicle_license", car[2]));
			}
			return ok("获取成功").put("data", data);
		}
		case "POST account/addCar":
			c.cars.add(new String[] {next(), p.getOrDefault("carNum", ""), p.getOrDefault("vehicleLicense", "")});
			return ok("添加成功");
		case "POST account/deleteCar":
			for (String[] car : c.cars) {
				if (car[0].equals(p.get("carId"))) {
					c.cars.remove(car);
					return ok("删除成功");
				}
			}
			return fail("该车辆不存在");
		case "POST field/listall":
			return ok("获取成功").put("data", named(null, FIELDS, "fieldid", "field_name"));
		case "GET account/fields":
			return ok("获取成功").put("data", named(c.fields, FIELDS, "fieldid", "field_name"));
		case "POST account/addField":
			return changeIds(c.fields, p.get("fieldIds"), FIELDS.length, true, "场地不存在");
		case "POST account/deleteField":
			return c.fields.remove(number(p.getOrDefault("fieldid", ""))) ? ok("删除成功") : fail("场地不存在");
		case "GET account/commentlist": {
			JSONArray list = new JSONArray();
			for (Comment m : page(mine(comments, c), p)) {
				list.put(obj("user_name", m.userName, "content", m.content, "order_date", m.orderDate));
			}
			return ok("获取成功").put("data", obj("list", list));
		}
		case "GET account/messages": {
			JSONArray list = new JSONArray();
			for (Msg m : page(mine(messages, c), p)) {
				list.put(obj("id", m.id, "title", m.title, "content", m.content, "create_date", m.created,
						"status", m.read ? "1" : "0"));
			}
			return ok("获取成功").put("data", obj("list", list));
		}
		case "POST account/messages":
			for (String id : ids(p.get("msgids"))) {
				Msg m = find(messages, id, c);
				if (m != null) {
					m.read = true;
				}
			}
			return ok("已标记为已读");
		case "DELETE account/messages":
			for (String id : ids(p.get("msgids"))) {
				messages.remove(find(messages, id, c));
			}
			return ok("删除成功");
		case "GET calendar/profile":
			return ok("获取成功").put("data", calendar(c, p.getOrDefault("begin", ""), p.getOrDefault("end", "")));
		case "POST calendar/update":
			return setSlots(c, p.getOrDefault("params", ""));
		case "PUT calendar/update":
			return setPeriod(c, p.getOrDefault("date", ""), p.getOrDefault("subject", ""), p.getOrDefault("total_num", ""));
		case "GET order/todos": {
			JSONArray data = new JSONArray();
			for (Order o : mine(orders, c)) {
				data.put(obj("orderid", o.id, "user_name", o.userName, "order_date", o.date, "order_subject", o.subject,
						"amount", o.amount, "status", String.valueOf(o.status), "create_date", o.created));
			}
			return ok("获取成功").put("data", data);
		}
		case "GET order/profile": {
			Order o = find(orders, p.get("orderId"), c);
			if (o == null) {
				return fail("订单不存在");
			}
			return ok("获取成功").put("data", obj("orderid", o.id, "status", String.valueOf(o.status), "user_name",
					o.userName, "user_mobile", o.userMobile, "user_avatar", "", "order_date", o.date, "order_subject",
					o.subject, "price", o.price, "field_name", o.fieldName, "amount", o.amount));
		}
		case "POST order/accept":
			return step(c, p, 1, "已接受订单", 0);
		case "POST order/practice":
			return step(c, p, 2, "开始练车", 1);
		case "POST order/complete":
			return step(c, p, 3, "练车已结束，等待学员付款", 2);
		case "POST order/cancel":
			return step(c, p, -1, "订单已取消", 0, 1);
		}
		return fail("接口不存在");
	}

	// ---------------- 各接口 ----------------

	private JSONObject sendCode(String login, boolean reset) throws JSONException {
		if (reset != coaches.containsKey(login)) {
			return fail(reset ? "该手机号未注册" : "该手机号已注册");
		}
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		smsCodes.put(login, code);
		System.out.println("[coachapi] 短信验证码 " + login + ": " + code);
		return ok("验证码已发送");
	}

	/** 验证码对就用掉它 */
	private boolean useCode(String login, String code) {
		if (code == null || !code.equals(smsCodes.get(login))) {
			return false;
		}
		smsCodes.remove(login);
		return true;
	}

	/** 登录发新 token，同一教练之前的 token 作废 */
	private JSONObject login(String login, String password) throws JSONException {
		final Coach c = coaches.get(login);
		if (c == null || !c.password.equals(password)) {
			return fail("用户名或密码错误");
		}
		tokens.values().removeIf(x -> x == c);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, c);
		return ok("登录成功").put("token", token).put("info", obj("coachid", c.id, "has_car", c.cars.size()))
				.put("constant", obj("resourceServer", base + "res/"));
	}

	private JSONObject profile(Coach c) throws JSONException {
		double teach = 0, attitude = 0;
		List<Comment> mine = mine(comments, c);
		for (Comment m : mine) {
			teach += m.teach / mine.size();
			attitude += m.attitude / mine.size();
		}
		return obj("coach_name", c.name, "mobile", c.mobile, "school", c.school, "introduction", c.introduction,
				"coach_avatar", c.avatar, "visit_count", c.visits, "consult_count", c.consults,
				"order_num", mine(orders, c).size(),
				"teach_score", String.format(Locale.US, "%.1f", teach),
				"attitude_score", String.format(Locale.US, "%.1f", attitude),
				"subject_2_price", c.price2, "subject_3_price", c.price3, "car_type", c.carType,
				"teachtag_list", named(c.teachTags, TEACH_TAGS, "id", "tag"),
				"servicetag_list", named(c.serviceTags, SERVICE_TAGS, "id", "tag"));
	}

	/** 编号从 1 起的标签或场地 [{idKey, nameKey}]，only 为 null 时列出全部 */
	private static JSONArray named(Set<Integer> only, String[] names, String idKey, String nameKey) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = 1; i <= names.length; i++) {
			if (only == null || only.contains(i)) {
				a.put(obj(idKey, String.valueOf(i), nameKey, names[i - 1]));
			}
		}
		return a;
	}

	/** 给集合加上/去掉 "3-7" 这样的编号，编号须在 1..count 之内 */
	private static JSONObject changeIds(Set<Integer> set, String text, int count, boolean add, String unknown)
			throws JSONException {
		List<Integer> list = new ArrayList<Integer>();
		for (String id : ids(text)) {
			int n = number(id);
			if (n < 1 || n > count) {
				return fail(unknown);
			}
			list.add(n);
		}
		if (list.isEmpty()) {
			return fail(unknown);
		}
		if (add) {
			set.addAll(list);
		} else {
			set.removeAll(list);
		}
		return ok(add ? "添加成功" : "删除成功");
	}

	/** 各订单（未取消的）在每个时段占的名额："YYMMDDHH-科目" → 人数 */
	private Map<String, Integer> booked(Coach c) {
		Map<String, Integer> used = new HashMap<String, Integer>();
		for (Order o : mine(orders, c)) {
			if (o.status != -1) {
				for (String d : ids(o.date)) {
					used.merge(d + "-" + o.subject, 1, Integer::sum);
				}
			}
		}
		return used;
	}

	/** begin..end（YYMMDD）之内设过或被预约的时段 */
	private JSONObject calendar(Coach c, String begin, String end) throws JSONException {
		Map<String, Integer> used = booked(c);
		Set<String> keys = new TreeSet<String>(c.slots.keySet());
		keys.addAll(used.keySet());
		JSONArray list = new JSONArray();
		for (String k : keys) {
			if (k.length() != 10 || k.substring(0, 6).compareTo(begin) < 0 || k.substring(0, 6).compareTo(end) > 0) {
				continue;
			}
			int[] s = c.slots.containsKey(k) ? c.slots.get(k) : new int[] {LIMIT, 0};
			list.put(obj("subject", k.substring(9), "date", k.substring(0, 8), "total_num", s[0], "available_num", s[0],
					"used_num", used.containsKey(k) ? used.get(k) : 0, "offline_used_num", s[1]));
		}
		return obj("limit", LIMIT, "day_list", list);
	}

	/** params 为 "YYMMDDHH-科目-名额-线下已约" 用 "|" 连接；有一条不对就一条都不改 */
	private JSONObject setSlots(Coach c, String params) throws JSONException {
		Map<String, int[]> set = new TreeMap<String, int[]>();
		for (String item : params.split("\\|")) {
			String[] f = item.split("-");
			if (f.length != 4 || !f[0].matches("\\d{8}") || !f[1].matches("[23]") || !f[2].matches("\\d{1,3}")
					|| !f[3].matches("\\d{1,3}")) {
				return fail("时段数据有误");
			}
			int total = Integer.parseInt(f[2]), offline = Integer.parseInt(f[3]);
			if (total > LIMIT) {
				return fail("每个时段最多" + LIMIT + "人");
			}
			if (offline > total) {
				return fail("线下已约人数不能超过上限");
			}
			set.put(f[0] + "-" + f[1], new int[] {total, offline});
		}
		c.slots.putAll(set);
		return ok("设置成功");
	}

	/** date 为 YYMMDD 加时间段（1 上午 6~11 点，2 下午 12~17 点，3 晚上 18~19 点） */
	private JSONObject setPeriod(Coach c, String date, String subject, String total) throws JSONException {
		if (!date.matches("\\d{6}[123]") || !subject.matches("[23]") || !total.matches("\\d{1,3}")) {
			return fail("请选择日期、时间段、科目和上限");
		}
		int n = Integer.parseInt(total), period = date.charAt(6) - '1';
		if (n > LIMIT) {
			return fail("每个时段最多" + LIMIT + "人");
		}
		for (int h = new int[] {6, 12, 18}[period]; h < new int[] {12, 18, 20}[period]; h++) {
			String key = date.substring(0, 6) + String.format(Locale.US, "%02d", h) + "-" + subject;
			int[] old = c.slots.get(key);
			c.slots.put(key, new int[] {n, old == null ? 0 : Math.min(old[1], n)});
		}
		return ok("设置成功");
	}

	/** 订单从 from 之一的状态改为 to */
	private JSONObject step(Coach c, Map<String, String> p, int to, String done, int... from) throws JSONException {
		Order o = find(orders, p.get("orderId"), c);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!move(o, to, from)) {
			return fail("订单状态不允许此操作");
		}
		if (to == -1) {
			o.reason = p.getOrDefault("reason", "");
		}
		return ok(done);
	}

	private static boolean move(Order o, int to, int... from) {
		for (int f : from) {
			if (o.status == f) {
				o.status = to;
				return true;
			}
		}
		return false;
	}

	// ---------------- 文件 ----------------

	/** 整个文件回 200（带 Content-Length），Range 请求回 206 和 Content-Range */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] data;
		synchronized (this) {
			data = files.get(path);
		}
		if (data == null) {
			send(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(ex, 200, type, data);
			return;
		}
		Matcher m = Pattern.compile("bytes=(\\d{0,18})-(\\d{0,18})").matcher(range.trim());
		long n = data.length;
		if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			long start, end;
			if (m.group(1).isEmpty()) {
				start = n - Math.min(n, Long.parseLong(m.group(2)));
				end = n - 1;
			} else {
				start = Long.parseLong(m.group(1));
				end = m.group(2).isEmpty() ? n - 1 : Math.min(Long.parseLong(m.group(2)), n - 1);
			}
			if (start <= end && start < n) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + n);
				send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
				return;
			}
		}
		ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
		send(ex, 416, "text/plain", new byte[0]);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	// ---------------- 参数 ----------------

	/** 查询串里的参数，再加上请求体里的表单字段（urlencoded 或 multipart/form-data，文件部分进 up） */
	private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> up) throws IOException {
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
			multipart(body, type, p, up);
		} else if (body.length > 0) {
			form(new String(body, UTF_8), p);
		}
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String kv : text.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** 按字节拆分 multipart：ISO-8859-1 一字节对一字符，文件原样取回，文本字段按 UTF-8 解码；文件字段的值为文件名 */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> up) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = namePattern.matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find()) {
				continue;
			}
			String data = part.substring(h + 4);
			byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1);
			Matcher file = filePattern.matcher(part.substring(0, h));
			if (!file.find()) {
				p.put(name.group(1), new String(bytes, UTF_8));
			} else if (!file.group(1).isEmpty()) {
				p.put(name.group(1), new String(file.group(1).getBytes(ISO_8859_1), UTF_8));
				up.put(name.group(1), bytes);
			}
		}
	}

	/** "1-2-" → [1, 2]（空段略过） */
	private static List<String> ids(String text) {
		List<String> list = new ArrayList<String>();
		for (String s : (text == null ? "" : text).split("-")) {
			if (!s.trim().isEmpty()) {
				list.add(s.trim());
			}
		}
		return list;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** 上传文件名的扩展名，没有时当作 .jpg */
	private static String ext(String fileName) {
		int i = fileName == null ? -1 : fileName.lastIndexOf('.');
		return i < 0 ? ".jpg" : fileName.substring(i).toLowerCase(Locale.US);
	}

	/** 每页 10 条，page 从 1 开始 */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int page = Math.max(1, number(p.getOrDefault("page", "")));
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	// ---------------- 小工具 ----------------

	private static JSONObject result(String code, String message) throws JSONException {
		return obj("code", code, "message", message);
	}

	private static JSONObject ok(String message) throws JSONException {
		return result("1", message);
	}

	private static JSONObject fail(String message) throws JSONException {
		return result("0", message);
	}

	private static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** 今天起第 days 天 hour 点的时段 "YYMMDDHH" */
	private static String slot(int days, int hour) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyMMdd"))
				+ String.format(Locale.US, "%02d", hour);
	}

	private <T extends Owned> T own(T item, Coach c) {
		item.id = next();
		item.coach = c;
		return item;
	}

	/** 教练的数据，新的在前 */
	private static <T extends Owned> List<T> mine(List<T> all, Coach c) {
		List<T> list = new ArrayList<T>();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).coach == c) {
				list.add(all.get(i));
			}
		}
		return list;
	}

	/** 按 id 找，c 不为 null 时只找该教练的 */
	private static <T extends Owned> T find(List<T> all, String id, Coach c) {
		for (T item : all) {
			if (item.id.equals(id) && (c == null || item.coach == c)) {
				return item;
			}
		}
		return null;
	}

	private Coach coach(String login) {
		Coach c = coaches.get(login);
		if (c == null) {
			throw new IllegalArgumentException("没有这个教练: " + login);
		}
		return c;
	}

	/** 一张 w×h 的 RGB 小图：纯色，四周一圈边框色（用 java.util.zip 直接写 PNG） */
	private static byte[] png(int w, int h, int rgb, int border) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = x < 3 || y < 3 || x >= w - 3 || y >= h - 3 ? border : rgb;
				raw.write(c >> 16 & 255);
				raw.write(c >> 8 & 255);
				raw.write(c & 255);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			raw.writeTo(z);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(ISO_8859_1));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

/*
 * Covers the home screen, the coach centre and the personal-info editor for the demo coach. Values
 * are read from views by id. The coach's name is also read from the app's SQLite database through
 * stored, so a check sees both what is displayed and what was saved locally. The home test raises
 * the server's visit and consult counters, then opens every home entry and returns each time, to
 * show that the figures reload on return.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;

/** 首页、教练中心、个人信息 */
public class HomeTest extends AppCase {

	private String text(int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/** ModelUserInfoDB.db 里保存的教练姓名，一行一个 */
	private String stored() {
		// Opens the file read-only alongside the running app, at the path the top activity reports
		// for it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.top().getDatabasePath("ModelUserInfoDB.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		StringBuilder names = new StringBuilder();
		try (Cursor c = db.rawQuery("SELECT coach_name FROM com_priteto_easystudycardrive_models_ModelUserInfo", null)) {
			while (c.moveToNext()) {
				// Names are joined with commas, so a duplicated row would show up as two names and
				// fail the check.
				names.append(names.length() == 0 ? "" : ",").append(c.getString(0));
			}
		}
		// The cursor is closed by try-with-resources before the database is closed.
		db.close();
		return names.toString();
	}

	@Test
	public void homeShowsProfileOpensEachScreenAndReloadsOnReturn() {
		login();
		Activity home = host.top();
		assertEquals("王建国", text(R.id.textView1));
		assertEquals("36", text(R.id.textView3));
		assertEquals("12", text(R.id.textView4));
		assertEquals(COACH, text(R.id.tvpingfen));
		assertEquals("6", text(R.id.textView5));
		// 头像换成了服务器上的图片（蓝底），不再是加载时的图标
		ImageView avatar = host.view(R.id.imageView3);
		assertEquals(0xFF4A90D9, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(24, 24));
		assertEquals("王建国", stored());

		server.visit(COACH);
		// Counter changes made on the server only show on home after a reload, which each return
		// in the loop below triggers.
		server.consult(COACH);
		Object[][] buttons = {{"身份认证", AuthenticationActivity.class}, {"个人资料", UpdateUserInfoActivity.class},
				{"消息中心", UserMsgActivity.class}, {"使用指南", GuideActivity.class}, {"邀请好友", InviteActivity.class},
				{"预约管理", AppointmentActivity.class}, {"课程安排", MsgSettingActivity.class},
				{"我的车辆", CarListActivity.class}, {"我的场地", SiteListActivity.class},
				{"教练中心", DriveIndexActivity.class}, {"学员评价", EvaluationActivity.class},
				{"教练风采", DriveStyleActivity.class}, {"设置", SettingActivity.class},
				{"客服中心", HospitalityActivity.class}};
		for (Object[] b : buttons) {
			host.click((String) b[0]);
			// The button text is the assertion message, so a failure names the entry that opened
			// the wrong screen.
			assertEquals((String) b[0], b[1], host.top().getClass());
			host.back();
			// Back must return to the same home activity instance, not a new one.
			assertEquals((String) b[0], home, host.top());
		}
		// Visit and consult figures went from 36 and 12 to 37 and 13 after the server calls above.
		assertEquals("37", text(R.id.textView3));
		assertEquals("13", text(R.id.textView4));
		// Reloading does not add a second row to the local table.
		assertEquals("王建国", stored());
	}

	@Test
	public void coachCentreShowsProfileExpandsPricesOpensTagsAndLogsOut() {
		login();
		Activity home = host.top();
		host.click("教练中心");
		assertEquals(DriveIndexActivity.class, host.top().getClass());
		assertEquals("王建国", text(R.id.textView1));
		assertEquals("驾校: 阳光驾校", text(R.id.textView6));
		assertEquals(4.5f, ((RatingBar) host.view(R.id.ratingbar)).getRating(), 0.01f);
		assertEquals(4.8f, ((RatingBar) host.view(R.id.ratingbar1)).getRating(), 0.01f);
		assertEquals("科目二￥150元  \n科目三￥180元", text(R.id.tv1002));
		assertEquals("C1", text(R.id.tv1001));
		assertEquals("6", text(R.id.textView5));
		assertEquals("1", text(R.id.textViewfc));

		View more = host.view(R.id.rl121);
		// The hour-price panel starts hidden, and each tap on its header toggles it.
		assertEquals(View.GONE, more.getVisibility());
		host.click("学时费用");
		assertEquals(View.VISIBLE, more.getVisibility());
		String[][] prices = {{"科目二学时费用", "pid=20"}, {"科目三学时费用", "pid=21"}};
		for (String[] p : prices) {
			host.click(p[0]);
			assertEquals(ShowWebActivity.class, host.top().getClass());
			// Each price item opens the web screen with a url extra naming its own pid.
			assertTrue(host.top().getIntent().getStringExtra("url").contains(p[1]));
			host.back();
		}
		host.click("学时费用");
		assertEquals(View.GONE, more.getVisibility());

		host.click("教学承诺");
		assertEquals(DrivePromiseActivity.class, host.top().getClass());
		// The tag screens receive their list as a dash-joined jxcn string.
		assertEquals("1-2-5", host.top().getIntent().getStringExtra("jxcn"));
		host.back();
		host.click("增值服务");
		assertEquals(DriveAddedServiceActivity.class, host.top().getClass());
		assertEquals("1-3", host.top().getIntent().getStringExtra("jxcn"));
		host.back();

		host.click("退出登录");
		assertEquals(LoginActivity.class, host.top().getClass());
		// Logging out finishes the home activity instead of leaving it on the stack.
		assertTrue(home.isFinishing());
		// 退出后重开 app 不再直接进首页
		assertEquals(LoginActivity.class, host.restart().getClass());
	}

	@Test
	public void personalInfoShowsStoredAndSavesNewNameButRefusesEmptyName() {
		login();
		host.click("个人资料");
		assertEquals("王建国", text(R.id.editText1));
		assertEquals("阳光驾校", text(R.id.editText2));
		assertEquals("从事驾驶培训十年，耐心细致，学员通过率高。", text(R.id.editText3));

		// An empty name is refused on the screen before anything is saved.
		host.type(R.id.editText1, "");
		host.click("保存");
		assertEquals("请输入姓名", host.toast());
		assertEquals(UpdateUserInfoActivity.class, host.top().getClass());
		host.back();
		// The refused edit changed nothing on home.
		assertEquals("王建国", text(R.id.textView1));

		host.click("个人资料");
		host.type(R.id.editText1, "王新民");
		host.type(R.id.editText2, "东方驾校");
		host.click("保存");
		assertEquals("保存成功", host.toast());
		assertEquals(UserIndexActivity.class, host.top().getClass());
		assertEquals("王新民", text(R.id.textView1));
		// The new name also reaches the local table, still as a single row.
		assertEquals("王新民", stored());
		host.click("个人资料");
		assertEquals("东方驾校", ((EditText) host.view(R.id.editText2)).getText().toString());
	}

	/** 还没有评价时分数可能是空的：教练中心照常显示，评分为 0 */
	@Test
	public void coachCentreShowsEmptyScoresAsNoStars() throws Exception {
		login();
		// Every later reply is replaced by this profile with empty teach and attitude scores, so
		// the coach centre has to parse it.
		everyAnswerIs("{\"code\":\"1\",\"message\":\"\",\"datum\":{\"coach_name\":\"王建国\",\"mobile\":\"" + COACH
				+ "\",\"school\":\"阳光驾校\",\"introduction\":\"\",\"coach_avatar\":\"\",\"visit_count\":\"0\","
				+ "\"consult_count\":\"0\",\"order_num\":\"0\",\"teach_score\":\"\",\"attitude_score\":\"\","
				+ "\"subject_2_price\":\"100\",\"subject_3_price\":\"120\",\"car_type\":\"C1\",\"teachtag_list\":[],"
				+ "\"servicetag_list\":[]}}");
		host.click("教练中心");
		// An empty score shows as zero stars and the rest of the screen still fills in.
		assertEquals(0f, ((RatingBar) host.view(R.id.ratingbar)).getRating(), 0f);
		assertEquals("科目二￥100元  \n科目三￥120元", text(R.id.tv1002));
		assertEquals("C1", text(R.id.tv1001));
	}
}

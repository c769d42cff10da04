/*
 * Shows one driving-practice order to the coach and moves it through its states. inits reads the
 * order id from the launching Intent, and getDatas fetches the order profile. getDataOk fills the
 * views and stores status and user_mobile, which later drive the main button, the cancel check and
 * the dial action. xgClick confirms and posts accept, practice or complete depending on status,
 * while qxClick collects a reason before cancelOrder posts a cancel. Each successful action
 * reloads the profile through getDatas so the screen shows the new state, and every request
 * retries itself on failure while httpManager's counter is below its limit.
 */
package com.priteto.easystudycardrive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.easystudycardrive.uikit.ConfigStatus;
import com.priteto.easystudycardrive.view.MyCircleImageView;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.GetTimes;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in onCreate and every later method writes through these references, so
 * onCreate must have run before any network callback touches them.
 */
public class AppointmentUpdateActivity extends BaseActivity {
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private TextView textView7;
	private TextView textView8;
	private TextView textView9;
	private TextView textView10;
	private Button button2;
	private Button button3;
	private MyCircleImageView imageView3;// 头像
	/**
	 * Order id from the launching Intent; it is sent with every request and stays "" until inits
	 * reads the extra.
	 */
	private String orderId = "";
	/**
	 * Copy of orderId taken just before each action request; the retry calls reuse it, so a
	 * repeated POST targets the same order.
	 */
	private String orderIdT;
	/**
	 * Status string from the last successful profile response. Before that it is "", which matches
	 * no branch in xgClick and makes cancelOrder refuse.
	 */
	private String status = "";
	/**
	 * Customer phone from the profile, used by hjxy to prefill the dialer; empty until getDataOk
	 * succeeds.
	 */
	private String user_mobile = "";
	/**
	 * Holds the retry counter intNowcs and its limit intcs. xgClick and cancelOrder replace it
	 * with a new instance before each action request.
	 */
	private ManagerFinalHttps httpManager = new ManagerFinalHttps();
	private String[] yearOptions = { "2015", "2016", "2017", "2018", "2019",
			"2020" };
	private String[] monthOptions = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };
	/**
	 * Rebuilt by sel3 on every call so its length matches the chosen month; the click handler
	 * reads the entry at the dialog's index.
	 */
	private ArrayList dayOptions;
	private String[] timeSlotOptions = { "上午", "下午", "晚上" };
	/**
	 * Reason typed in the cancel dialog, read by ordecancel and by each of its retries.
	 */
	private String cancelReason = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById returns null for an id missing from this layout, and the later setText
		// calls on that field would then throw.
		setContentView(R.layout.activity_appointment_update);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView10 = (TextView) findViewById(R.id.textView10);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		imageView3 = (MyCircleImageView) findViewById(R.id.imageView3);// 头像
	}

	@Override
	public void inits() {
		super.inits();
		// getExtras() returns null when the Intent carries no extras, so whoever starts this
		// screen must put "orderId" in the Intent.
		orderId = getIntent().getExtras().getString("orderId");
		// getDatas only queues an asynchronous GET; the views are filled later in its success
		// callback.
		getDatas();
		closeProgressDialog();
	}

	private String objData = "";

	/**
	 * Requests the order profile with the session token and orderId and hands the body to
	 * getDataOk. It also runs after every successful action to refresh the screen.
	 */
	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderId);
		FinalHttp http = new FinalHttp();
		// Lets httpManager set up this client before the request is sent.
		httpManager.inits(http);
		http.get(ConfigData.servicrs + "coachapi/order/profile", params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						Log.d("测试", current + "/" + count);
					}

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						getDataOk(t);
						closeProgressDialog();
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败" + strMsg);
						// Each failure increments intNowcs and reissues the same GET on a new
						// client. Once the counter reaches intcs, the spinner closes and the
						// manager's error message is shown.
						if (httpManager.intNowcs < httpManager.intcs) {
							httpManager.intNowcs++;
							getDatas();
						} else {
							closeProgressDialog();
							ToastUtil.show(thisContext, httpManager.errMsg);
						}
					}
				});
	}

	/**
	 * Parses the profile response, where code "1" means success and the order sits in a nested
	 * "data" string that is parsed a second time. A missing key throws JSONException, which is
	 * printed and stops the remaining view updates.
	 */
	private void getDataOk(Object data) {
		try {
			JSONObject jsonobj = new JSONObject(data.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				status = jso.getString("status");
				user_mobile = jso.getString("user_mobile");
				String orderDate = jso.getString("order_date");
				// order_date holds one or more 8-digit codes joined by "-", each made of year,
				// month, day and slot, two digits apiece. For "15060101-15060102" the date parts
				// are 15, 06 and 01 from the first code, and slots "01" and "02" are each turned
				// into text by GetTimes.getTime.
				ArrayList<String> arr = Tool.mySplit(orderDate, "-");
				String yearPart = orderDate.substring(0, 2);
				String monthPart = orderDate.substring(2, 4);
				String dayPart = orderDate.substring(4, 6);
				String timeCode = orderDate.substring(6, 8);
				timeCode = GetTimes.getTime(timeCode);
				// Starts at 1 because the first code's slot was already read from orderDate
				// itself; later codes add only their slot text, on new lines.
				for (int i = 1; i < arr.size(); i++) {
					String otherTimeCode = arr.get(i).substring(6, 8);
					timeCode += "\n" + GetTimes.getTime(otherTimeCode);
				}
				// Status sets button2's label and visibility and the status text. xgClick matches
				// the same codes, so the label and the confirmed action stay in step. A status
				// outside these cases leaves the buttons as they were.
				if (status.equals("0")) {
					button2.setText("接受订单");
					button2.setVisibility(View.VISIBLE);
					textView10.setText("等待处理");
				} else if (status.equals("-1")) {// 取消订单
					button2.setVisibility(View.GONE);
					textView10.setText("订单取消");
					button3.setVisibility(View.GONE);
				} else if (status.equals("3")) {
					button2.setVisibility(View.GONE);
					textView10.setText("等待付款");
				} else if (status.equals("4") || status.equals("5")) {
					button2.setVisibility(View.GONE);
					textView10.setText("订单完成");
				} else if (status.equals("1")) {
					button2.setText("开始练车");
					button2.setVisibility(View.VISIBLE);
					textView10.setText("等待练车");
				} else if (status.equals("2")) {
					button2.setText("结束练车");
					button2.setVisibility(View.VISIBLE);
					textView10.setText("练车中");
				}
				textView1.setText(jso.getString("user_name"));
				textView2.setText("性别: " + "男");
				textView3.setText("电话号码: " + jso.getString("user_mobile"));
				textView4.setText("科目"
						+ jso.getString("order_subject"));
				textView5.setText(jso.getString("price") + "元");
				textView6.setText(jso.getString("field_name"));
				textView7.setText(jso.getString("amount") + "课时");
				// The year is stored with two digits, so "20" is prefixed; parts 15, 06 and 01
				// show as 2015年06月01日.
				textView8.setText("20" + yearPart + "年" + monthPart + "月"
						+ dayPart + "日");
				textView9.setText(timeCode);
				// An empty avatar path skips loading and leaves imageView3 unchanged.
				if (!jso.getString("user_avatar").equals("")) {
					String strTouxiang = jso.getString("user_avatar");
					// 下载用户头像
					FinalBitmap bitmapLoader = FinalBitmap
							.create(thisContext);// 初始化该对象
					// The avatar path is relative and is appended to the server base URL.
					String avatarUrl = TempData.serverUrl() + strTouxiang;
					bitmapLoader.display(imageView3, avatarUrl);
				}

			} else {
				// On a failure code, the server message is toasted and the code is passed with
				// that message to ManagerErrCode.
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application, thisActivity,
						jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		try {
			JSONObject jso = new JSONObject(objData);
			textView1.setText(jso.getString("user_name"));
			String t = jso.getString("date");
			String a = t.substring(0, 2);
			String b = t.substring(2, 4);
			String c = t.substring(4, 6);
			String d = t.substring(6, 8);
			d = GetTimes.getTime(d);
			textView2.setText("20" + a);
			textView3.setText(b);
			textView4.setText(c);
			textView5.setText(d);
			textView6.setText("科目" + jso.getString("subject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picking a year resets month and day to "01", so a day picked earlier cannot exceed the new
	 * month's length.
	 */
	public void sel1(View view) {
		new AlertDialog.Builder(this).setTitle("选择年")
				.setItems(yearOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView2.setText(yearOptions[which]);
						textView3.setText("01");
						textView4.setText("01");
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Picking a month resets the day to "01" for the same reason.
	 */
	public void sel2(View view) {
		new AlertDialog.Builder(this).setTitle("选择月")
				.setItems(monthOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView3.setText(monthOptions[which]);
						textView4.setText("01");
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Builds the day list from the year in textView2 and the month in textView3, zero-padding days
	 * 1 to 9; year 2016 and month 02 give "01" to "29". Both views must hold plain numbers, or
	 * Integer.parseInt throws.
	 */
	public void sel3(View view) {
		String[] arr;
		dayOptions = new ArrayList();
		int dayCount = getdaysCountOfMonth(Integer.parseInt(textView2.getText()
				.toString()), Integer.parseInt(textView3.getText().toString()));
		for (int i = 0; i < dayCount; i++) {
			if (i < 9) {
				dayOptions.add("0" + (i + 1));
			} else {
				dayOptions.add("" + (i + 1));
			}
		}
		arr = new String[dayOptions.size()];
		for (int j = 0; j < dayOptions.size(); j++) {
			arr[j] = dayOptions.get(j).toString();
		}
		new AlertDialog.Builder(this).setTitle("选择日")
				.setItems(arr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView4.setText("" + dayOptions.get(which));
					}
				}).setNegativeButton("取消", null).show();
	}

	public void sel4(View view) {
		new AlertDialog.Builder(this).setTitle("选择时间段")
				.setItems(timeSlotOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView5.setText(timeSlotOptions[which]);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拔打电话
	 * 
	 * @param v
	 */
	public void hjxy(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still presses
		// call, so no call permission is needed.
		String phoneNumber = user_mobile;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 获取该月有多少天
	 * 
	 * @param nowYear
	 * @param nowYue
	 * @return
	 */
	private int getdaysCountOfMonth(int nowYear, int nowYue) {
		// nowYue is 1-based, so (2015, 2) returns 28 and (2016, 2) returns 29.
		Calendar calendar = Calendar.getInstance();
		// 定义日期实例
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 先设为1号，避免当前日期超出目标月份天数而跳到下个月
		calendar.set(Calendar.YEAR, nowYear);
		// 设置年份
		calendar.set(Calendar.MONTH, nowYue - 1);
		// 设置月份（Calendar的月份从0开始）
		int daysCountOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return daysCountOfMonth;
	}

	/**
	 * Asks the coach to confirm the action that matches the current status. For statuses other
	 * than 0, 1 and 2, no message is set and confirming does nothing.
	 */
	public void xgClick(View v) {
		MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
		myDialog.setTitle("提示");
		if (status.equals("0")) {
			myDialog.setMessage("是否接受订单?");
		} else if (status.equals("1")) {
			myDialog.setMessage("是否开始练车?");
		} else if (status.equals("2")) {
			myDialog.setMessage("是否结束练车?");
		}
		myDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (status.equals("0")) {
							// A new manager means this action's retries count from the new
							// instance's starting value, not from what getDatas left behind.
							httpManager = new ManagerFinalHttps();
							orderIdT = orderId;
							ordeaccept();
						} else if (status.equals("1")) {
							httpManager = new ManagerFinalHttps();
							orderIdT = orderId;
							ordestart();
						} else if (status.equals("2")) {// 结束练车
							httpManager = new ManagerFinalHttps();
							orderIdT = orderId;
							ordecomplete();
						}
					}
				});
		myDialog.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		myDialog.create().show();
	}

	/**
	 * POSTs accept for orderIdT, retries on failure the same way getDatas does, and hands the body
	 * to ordeacceptOk.
	 */
	private void ordeaccept() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderIdT);
		FinalHttp http = new FinalHttp();
		httpManager.inits(http);
		http.post(ConfigData.servicrs + "coachapi/order/accept", params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						Log.d("测试", current + "/" + count);
					}

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						ordeacceptOk(t);
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败");
						if (httpManager.intNowcs < httpManager.intcs) {
							httpManager.intNowcs++;
							ordeaccept();
						} else {
							ToastUtil.show(thisContext, httpManager.errMsg);
						}
					}

				});
	}

	/**
	 * On code "1", opens the progress dialog and reloads the profile so status and buttons move
	 * on. Either way the server's message is shown in a dialog, and on failure it is also toasted.
	 */
	private void ordeacceptOk(Object data) {
		try {
			JSONObject jsonobj = new JSONObject(data.toString());
			String flag = jsonobj.getString("code");
			if (flag.equals("1")) {
				openProgressDialog();
				getDatas();
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			MyDialog.Builder myDialog = new MyDialog.Builder(this);
			myDialog.setTitle("提示");
			myDialog.setMessage(jsonobj.getString("message"));
			myDialog.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			myDialog.create().show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * POSTs to the practice endpoint for a status-1 order, with the same retry and result handling
	 * as ordeaccept.
	 */
	private void ordestart() {// 开始练车
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderIdT);
		FinalHttp http = new FinalHttp();
		httpManager.inits(http);
		http.post(ConfigData.servicrs + "coachapi/order/practice", params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						Log.d("测试", current + "/" + count);
					}

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						ordestartOk(t);
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败");
						if (httpManager.intNowcs < httpManager.intcs) {
							httpManager.intNowcs++;
							ordestart();
						} else {
							ToastUtil.show(thisContext, httpManager.errMsg);
						}
					}

				});
	}

	/**
	 * Same handling as ordeacceptOk: success reloads the profile, and the server message is always
	 * shown in a dialog.
	 */
	private void ordestartOk(Object data) {// 开始练车
		try {
			JSONObject jsonobj = new JSONObject(data.toString());
			String flag = jsonobj.getString("code");
			if (flag.equals("1")) {
				openProgressDialog();
				getDatas();
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			MyDialog.Builder myDialog = new MyDialog.Builder(this);
			myDialog.setTitle("提示");
			myDialog.setMessage(jsonobj.getString("message"));
			myDialog.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			myDialog.create().show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a cancel reason in a dialog inflated from order_qx_info; its editText1 is read only
	 * when 确定 is pressed.
	 */
	public void qxClick(View v) {

		// 取消订单 先输入原因
		AlertDialog.Builder customDia = new AlertDialog.Builder(thisContext, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = LayoutInflater.from(thisContext);
		final View viewDia = inflater.inflate(R.layout.order_qx_info, null);

		customDia.setTitle("确认取消订单?");
		customDia.setView(viewDia);
		customDia.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText diaInput = (EditText) viewDia
								.findViewById(R.id.editText1);
						cancelReason = diaInput.getText().toString();
						// An empty reason only shows a toast. The dialog still closes on the
						// positive button, so the coach must start the cancel again.
						if (cancelReason.equals("")) {
							ToastUtil.show(thisContext, "请输入取消订单的原因");
						} else {
							cancelOrder();
						}
					}
				});
		customDia.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		customDia.create().show();
	}

	/**
	 * Only status 0 or 1 can be cancelled. Any other status, including "" before the profile
	 * loads, gets a dialog naming the current state through ConfigStatus.
	 */
	private void cancelOrder() {
		if (status.equals("0") || status.equals("1")) {
			orderIdT = orderId;
			httpManager = new ManagerFinalHttps();
			ordecancel();
		} else {
			MyDialog.Builder myDialog = new MyDialog.Builder(this);
			myDialog.setTitle("提示");
			myDialog.setMessage("该订单状态为 "
					+ ConfigStatus.getText(status)
					+ " ,无法取消订单.");
			myDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			myDialog.create().show();

		}
	}

	/**
	 * Sends the stored cancelReason along with the token and order id; retries resend the same
	 * reason.
	 */
	private void ordecancel() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderIdT);
		params.put("reason", cancelReason);
		FinalHttp http = new FinalHttp();
		httpManager.inits(http);
		http.post(ConfigData.servicrs + "coachapi/order/cancel", params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						Log.d("测试", current + "/" + count);
					}

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						ordecancelOk(t);
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败");
						if (httpManager.intNowcs < httpManager.intcs) {
							httpManager.intNowcs++;
							ordecancel();
						} else {
							ToastUtil.show(thisContext, httpManager.errMsg);
						}
					}

				});
	}

	/**
	 * On success, reloads the profile without first opening the progress dialog. The server's
	 * message is shown in a dialog in both outcomes.
	 */
	private void ordecancelOk(Object data) {
		try {
			JSONObject jsonobj = new JSONObject(data.toString());
			String flag = jsonobj.getString("code");
			if (flag.equals("1")) {
				getDatas();
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			MyDialog.Builder myDialog = new MyDialog.Builder(this);
			myDialog.setTitle("提示");
			myDialog.setMessage(jsonobj.getString("message"));
			myDialog.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			myDialog.create().show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * POSTs to the complete endpoint for a status-2 order, with the same retry pattern as the
	 * other actions.
	 */
	private void ordecomplete() { // 结束练车
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderIdT);
		FinalHttp http = new FinalHttp();
		httpManager.inits(http);
		http.post(ConfigData.servicrs + "coachapi/order/complete", params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						Log.d("测试", current + "/" + count);
					}

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						ordecompleteOk(t);
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败");
						if (httpManager.intNowcs < httpManager.intcs) {
							httpManager.intNowcs++;
							ordecomplete();
						} else {
							ToastUtil.show(thisContext, httpManager.errMsg);
						}
					}

				});
	}

	/**
	 * Same handling as ordeacceptOk: success opens the progress dialog and reloads the profile,
	 * and the server message is always shown.
	 */
	private void ordecompleteOk(Object data) { // 结束练车
		try {
			JSONObject jsonobj = new JSONObject(data.toString());
			String flag = jsonobj.getString("code");
			if (flag.equals("1")) {
				openProgressDialog();
				getDatas();
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			MyDialog.Builder myDialog = new MyDialog.Builder(this);
			myDialog.setTitle("提示");
			myDialog.setMessage(jsonobj.getString("message"));
			myDialog.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			myDialog.create().show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.appointment_update, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; every other item goes to the base class.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}

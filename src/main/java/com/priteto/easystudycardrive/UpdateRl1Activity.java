/*
 * Shows one day's time slots from a calendar service and lets the user change them. inits builds
 * the date label and timeFMT from the intent extras, then getDatas fetches the day's profile.
 * getDataOk turns the response into one RlShiduanView row per hour from kaishi up to jieshu and
 * keeps the rows in arrView. A row sends message 10 to handler to submit one of its two value
 * sets, while hjxy submits all rows at once. Both go through update, whose response always
 * triggers getDatas again, so the rows are rebuilt from the server.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.GetTimes;
import com.priteto.pupu.datas.ModelRL;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改时段
 */
public class UpdateRl1Activity extends BaseActivity {

	private LinearLayout titlesAll;
	private TextView tv1;// 日期
	/**
	 * Hour range of the rows: the loop includes kaishi and stops before jieshu, so 6 and 20 give
	 * hours 6 through 19, fourteen rows.
	 */
	private int kaishi = 6;
	private int jieshu = 20;
	/**
	 * Date prefix set in inits; every hour key and every row is built on it, so it must be set
	 * before getDatas runs.
	 */
	private String timeFMT = "";

	/**
	 * Rows currently shown, in hour order; replaced by a new list on each successful load and read
	 * by hjxy when submitting.
	 */
	private ArrayList<RlShiduanView> arrView = new ArrayList<RlShiduanView>();// 时段集合
	private ArrayList<ModelRL> arrData;

	/**
	 * Shared by every request: inits configures each new FinalHttp, and errMsg is the text the
	 * failure callbacks show.
	 */
	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_rl1);
		// These views must be bound here before inits runs, since inits writes to tv1 and the load
		// fills titlesAll.
		titlesAll = (LinearLayout) findViewById(R.id.titlesAll);
		tv1 = (TextView) findViewById(R.id.tv1);

	}

	@Override
	public void inits() {
		super.inits();

		Bundle bundle = getIntent().getExtras();
		String n = bundle.getString("n");
		String y = bundle.getString("y");
		String r = bundle.getString("r");
		String z = bundle.getString("z");
		// A missing extra makes getString return null, which shows as "null" in the label.
		tv1.setText(n + "年" + y + "月" + r + "日 星期" + z);
		timeFMT = Tool.fmtTime111122222(n + "-" + y + "-" + r);
		// Closes the dialog of super.inits(); getDatas opens its own, which the callbacks close
		// once the request finishes or fails.
		closeProgressDialog();
		getDatas();
	}

	// 拿数据
	private void getDatas() {

		openProgressDialog();
		// 请求的网络--------------------------------------
		String begin = timeFMT;
		String end = timeFMT;

		AjaxParams params = new AjaxParams();
		// begin and end are both timeFMT, so only this one date is requested.
		params.put("token", TempData.token());
		params.put("begin", begin);
		params.put("end", end);

		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.get(ConfigData.servicrs + "coachapi/calendar/profile", params, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				Log.d("测试", current + "/" + count);
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("测试", t == null ? "null" : t.toString());
				getDataOk(t);
			}

			@Override
			public void onStart() {
				Log.d("测试", "开始");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败");
				// Closes the dialog opened in getDatas; on success getDataOk closes it instead.
				closeProgressDialog();
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});

	}

	private void getDataOk(Object o) {
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");

			if (code.equals("1")) {
				// Old rows are removed before rebuilding, so a reload after update replaces the
				// list rather than adding to it.
				titlesAll.removeAllViews();
				arrData = new ArrayList<ModelRL>();

				// data holds an object with day_list (an array) and limit (an int); both are read
				// again for each hour.
				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				JSONArray jsarr = new JSONArray(jso.getString("day_list"));
				arrView = new ArrayList<RlShiduanView>();
				for (int i = kaishi; i < jieshu; i++) {
					String begin = "";
					// Pads the hour to two digits: hour 7 gives timeFMT + "07", hour 15 gives
					// timeFMT + "15".
					if (i < 10) {
						begin = timeFMT + "0" + i;
					} else {
						begin = timeFMT + i;
					}
					ModelRL mr = new ModelRL();
					// The result is split on "|" and needs at least four integer parts: the first
					// three go into mr, the fourth is kept. A part that is not an integer throws
					// NumberFormatException, which the JSONException catch below does not take.
					String rt = GetTimes.getDTData1(jsarr, begin, jso.getInt("limit"), "2");
					ArrayList<String> arr = Tool.mySplit(rt, "|");
					mr.zong21 = Integer.parseInt(arr.get(0));
					mr.zong22 = Integer.parseInt(arr.get(1));
					mr.zong23 = Integer.parseInt(arr.get(2));
					int iii1 = Integer.parseInt(arr.get(3));

					rt = GetTimes.getDTData1(jsarr, begin, jso.getInt("limit"), "3");
					arr = Tool.mySplit(rt, "|");
					mr.zong31 = Integer.parseInt(arr.get(0));
					mr.zong32 = Integer.parseInt(arr.get(1));
					mr.zong33 = Integer.parseInt(arr.get(2));
					int iii2 = Integer.parseInt(arr.get(3));
					// Each row gets the handler so it can ask for its own submission, plus limit
					// and the fourth part of the "3" result.
					RlShiduanView rv = new RlShiduanView(thisContext, null);
					rv.setDatas(i + "", mr.zong21, mr.zong22, mr.zong23, mr.zong31, mr.zong32, mr.zong33, handler,
							thisContext, timeFMT, jso.getInt("limit"), iii2);
					titlesAll.addView(rv);
					arrView.add(rv);
				}

			} else {
				// Any code other than "1" shows the server message and hands the code to
				// ManagerErrCode.
				ToastUtil.show(thisContext, jsonobj.getString("message"));

				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after success, an error code or a JSONException, so the dialog closes in each of
		// those cases.
		closeProgressDialog();
	}

	/**
	 * Builds the same rows as getDataOk but does not clear titlesAll first, so rows are appended
	 * to any already shown.
	 */
	private void getDataOk1(Object o) {
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");

			if (code.equals("1")) {

				arrData = new ArrayList<ModelRL>();

				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				JSONArray jsarr = new JSONArray(jso.getString("day_list"));
				arrView = new ArrayList<RlShiduanView>();
				for (int i = kaishi; i < jieshu; i++) {
					String begin = "";
					if (i < 10) {
						begin = timeFMT + "0" + i;
					} else {
						begin = timeFMT + i;
					}
					ModelRL mr = new ModelRL();
					String rt = GetTimes.getDTData1(jsarr, begin, jso.getInt("limit"), "2");
					ArrayList<String> arr = Tool.mySplit(rt, "|");
					mr.zong21 = Integer.parseInt(arr.get(0));
					mr.zong22 = Integer.parseInt(arr.get(1));
					mr.zong23 = Integer.parseInt(arr.get(2));
					int iii1 = Integer.parseInt(arr.get(3));

					rt = GetTimes.getDTData1(jsarr, begin, jso.getInt("limit"), "3");
					arr = Tool.mySplit(rt, "|");
					mr.zong31 = Integer.parseInt(arr.get(0));
					mr.zong32 = Integer.parseInt(arr.get(1));
					mr.zong33 = Integer.parseInt(arr.get(2));
					int iii2 = Integer.parseInt(arr.get(3));
					RlShiduanView rv = new RlShiduanView(thisContext, null);
					rv.setDatas(i + "", mr.zong21, mr.zong22, mr.zong23, mr.zong31, mr.zong32, mr.zong33, handler,
							thisContext, timeFMT, jso.getInt("limit"), iii2);
					titlesAll.addView(rv);
					arrView.add(rv);
				}

			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		closeProgressDialog();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 10 comes from a row: obj is the RlShiduanView and arg1 picks the value set,
			// 2 for getDatasss1 and 3 for getDatasss2. Any other arg1 sends nothing.
			switch (msg.what) {
			case 10:
				// Keeps the last row that asked for a submission.
				currentView = (RlShiduanView) msg.obj;
				if (msg.arg1 == 2) {
					update(currentView.getDatasss1());
				} else if (msg.arg1 == 3) {
					update(currentView.getDatasss2());
				}
				break;
			}
		};
	};
	private RlShiduanView currentView;

	private void makeRL() {
	}

	/**
	 * arrView is filled only after a successful load; before that, no rows are submitted.
	 */
	public void hjxy(View v) {
		// 提交所有时段

		String rt = "";
		// Appends "|" after every row's getDatasss, so three rows give a|b|c| before Tool.Quover
		// is applied.
		for (int i = 0; i < arrView.size(); i++) {
			rt += arrView.get(i).getDatasss() + "|";
		}
		rt = Tool.Quover(rt, "|");
		Log.d("字符", rt);
		update(rt);
	}

	private void update(String data) {

		// 请求的网络--------------------------------------
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		// Carries the whole submission string, either one row's set from the handler or all rows
		// from hjxy.
		params.put("params", data);

		String s = "token=" + TempData.token() + "&params=15081507-2-1-0$15081507-2-1-0";

		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// No dialog is opened for the update, so the failure path only shows mfh.errMsg.
		fh.post(ConfigData.servicrs + "coachapi/calendar/update", params, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				Log.d("测试", current + "/" + count);
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("测试", t == null ? "null" : t.toString());
				updateOk(t);
			}

			@Override
			public void onStart() {
				Log.d("测试", "开始");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败");
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});

	}

	private void updateOk(Object o) {
		JSONObject jsonobj;

		try {
			jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// Both branches reload the day with getDatas, so the rows show the server's state
			// whatever the result code.
			if (code.equals("1")) {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				getDatas();
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
				getDatas();
			}
		} catch (JSONException e) {
			// A response that is not valid JSON skips the reload.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_rl1, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows a paged list of evaluations fetched from the server inside a pull-to-refresh scroll view.
 * inits wires the pull gestures and makes the first request. A pull-down resets to page 1, and a
 * pull-up moves to the next page. Each gesture runs GetDataTask, whose onPostExecute calls
 * getDatas. getDataOk then parses the JSON reply and either replaces the rows (pull-down) or
 * appends to them (pull-up). nowL and pageSize are the shared state that tells the network
 * callbacks which kind of load is in progress.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity {

	private LinearLayout titlesAll;

	/**
	 * Holds the list array from the latest successful reply; pagingData slices it by index.
	 */
	private JSONArray jsarr;
	/**
	 * Single container that receives every EvaluationView row; clearing it is how a pull-down
	 * replaces the list.
	 */
	private PullToRefreshDataView view;

	private ScrollView mGridView;
	private PullToRefreshScrollView mPullRefreshGridView;

	/**
	 * pageSize is the page number sent as the "page" parameter, starting at 1; pageCount is a row
	 * count per page that only pagingData's slice uses.
	 */
	private int pageCount = 5;
	private int pageSize = 1;

	/**
	 * 0 means pull-down refresh and 1 means pull-up load more. The callbacks read it when the
	 * reply arrives, not when the request is sent, so a newer pull changes how an older pending
	 * reply is treated.
	 */
	private int nowL = 0;

	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);

		titlesAll = (LinearLayout) findViewById(R.id.titlesAll);

	}

	@Override
	public void inits() {
		super.inits();
		mPullRefreshGridView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		mGridView = mPullRefreshGridView.getRefreshableView();

		// A ScrollView accepts only one direct child, so rows are added to this container rather
		// than to mGridView itself.
		view = new PullToRefreshDataView(this, null);
		mGridView.addView(view);

		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						nowL = 0;
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						nowL = 1;
						new GetDataTask().execute();
					}

				});

		// First load runs with the defaults nowL 0 and pageSize 1, so it fetches page 1 through
		// the replace path.
		getDatas();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
				// Case 0 expects a Bundle in msg.obj and opens CarAddActivity for a result with
				// request code 1.
				case 0:
					bundle = new Bundle();
					bundle = (Bundle) msg.obj;

					application.getManagerActivity().managerStartActivityForResult(
							thisActivity, CarAddActivity.class, bundle, 1);

					break;
				case 1:

					break;
				case 2:

					break;
			}

		};
	};

	private void makeList() {
		for (int i = 0; i < 10; i++) {
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		// 根据AsyncTask的原理，onPostExecute里的代码是在UI线程执行，所以可以直接对UI进行操作
		@Override
		protected void onPostExecute(String[] result) {

			if (nowL == 0) {
				pageSize = 1;
				getDatas();

			} else if (nowL == 1) {
				// Moves forward; taken back if the request then fails or the page comes back
				// empty, so the next pull-up asks for the same page again.
				pageSize++;
				getDatas();
			}

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshGridView.onRefreshComplete();
			Log.i("love", "3" + result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the token and the current pageSize as query parameters. Every outcome ends the refresh
	 * animation. On failure it shows the message prepared by ManagerFinalHttps and steps a
	 * pull-up's page back.
	 */
	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("page", pageSize + "");

		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.get(ConfigData.servicrs + "coachapi/account/commentlist", params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						Log.d("测试", current + "/" + count);
					}

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						// The reply is parsed before the progress dialog is closed and the refresh
						// is ended.
						getDataOk(t);
						closeProgressDialog();
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败");
						closeProgressDialog();
						mPullRefreshGridView.onRefreshComplete();
						ToastUtil.show(thisContext, mfh.errMsg);
						if (nowL == 1) {
							pageSize--;
						}
					}
				});

	}

	/**
	 * A code of "1" means success: the rows are built from data.list. Any other code shows the
	 * server message and passes the code to ManagerErrCode. A JSONException only prints its trace,
	 * so rows added before the bad item stay shown.
	 */
	private void getDataOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				if (nowL == 0) {
					// Only a pull-down clears the old rows; a pull-up appends after them.
					view.removeAllViewss();
				}

				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				jsarr = new JSONArray(jso.getString("list"));
				if (jsarr.length() == 0) {
					// An empty page still counts as success: on a pull-down the list stays cleared;
					// on a pull-up pageSize steps back.
					ToastUtil.show(thisContext, "暂时没有更多数据");
					if (nowL == 1) {
						pageSize--;
					}
				}
				for (int i = 0; i < jsarr.length(); i++) {
					JSONObject jso1 = jsarr.getJSONObject(i);
					EvaluationView umv = new EvaluationView(thisContext, null);
					umv.setDatas(jso1.getString("user_name"),
							jso1.getString("content"),
							getTimes(jso1.getString("order_date")), handler);
					view.addViews(umv);

				}

			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application, thisActivity,
						jsonobj.getString("message"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each "-" piece of exactly 8 characters is read as yymmdd, so "15061201" becomes "15年06月12日
	 * ". A piece of any other length yields the whole input unchanged. Each piece overwrites rt,
	 * so the last piece decides the result.
	 */
	private String getTimes(String timess) {
		String rt = "";
		ArrayList<String> arr = Tool.mySplit(timess, "-");
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).length() == 8) {
				String t = arr.get(i).substring(0, 6);
				String t1 = arr.get(i).substring(6, 8);
				String a = t.substring(0, 2);
				String b = t.substring(2, 4);
				String c = t.substring(4, 6);

				String tttt1 = a + "年" + b + "月" + c + "日" + " ";
				rt = tttt1;

			} else {
				rt = timess;
			}
		}
		return rt;
	}

	private void pagingData() {
		if (jsarr.length() == 0) {
			ToastUtil.show(thisContext, "暂时没有更多数据");
		} else {
			// Takes the slice for the current pageSize. For example, with pageCount 5 and pageSize
			// 2 it covers indices 10 to 14, stopping early at the array's end.
			for (int i = pageCount * pageSize; i < jsarr.length()
					&& i < pageCount * (pageSize + 1); i++) {
				try {
					JSONObject jso1 = jsarr.getJSONObject(i);
					EvaluationView umv = new EvaluationView(thisContext, null);
					umv.setDatas(jso1.getString("user_name"),
							jso1.getString("content"),
							getTimes(jso1.getString("order_date")), handler);
					view.addViews(umv);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		mPullRefreshGridView.onRefreshComplete();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.evaluation, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

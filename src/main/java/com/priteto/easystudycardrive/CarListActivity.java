/*
 * Lists the account's cars with pull-to-refresh. getDatas fetches the whole car array, caches it
 * in jsarr, and rebuilds the list with the first page. Pull-up cuts later pages from jsarr
 * locally, pageCount rows at a time, without a network call. Pull-down, and any return from
 * CarAddActivity, reset pageSize to 0 and fetch again. Tapping a row sends handler message 0 with
 * that row's Bundle, which opens CarAddActivity in edit mode; gotoAdd opens it with an empty
 * Bundle for adding.
 */
package com.priteto.easystudycardrive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListActivity extends BaseActivity {

	private JSONArray jsarr;
	private LinearLayout titlesAll;
	private PullToRefreshDataView view;
	private PullToRefreshScrollView mPullRefreshGridView;
	private ScrollView mGridView;
	/**
	 * pageCount is the number of rows per page. pageSize is the zero-based index of the last page
	 * shown.
	 */
	private int pageCount = 5;// 把这个值改为你自己要分页的大小
	private int pageSize = 0;
	/**
	 * Records which gesture started GetDataTask: 0 means pull-down and 1 means pull-up.
	 */
	private int nowL = 0;

	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_list);
	}

	@Override
	public void inits() {
		super.inits();
		mPullRefreshGridView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mGridView = mPullRefreshGridView.getRefreshableView();

		view = new PullToRefreshDataView(this, null);
		mGridView.addView(view);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				nowL = 0;
				// The gesture is handled through GetDataTask, so the reload or paging runs in
				// onPostExecute after an empty background step.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				nowL = 1;
				new GetDataTask().execute();
			}
		});
		getDatas();
	}

	public void gotoAdd(View v) {
		Bundle bundle = new Bundle();
		// The empty Bundle has no "id", so CarAddActivity opens in add mode. Request code 1 brings
		// control back to onActivityResult.
		application.getManagerActivity().managerStartActivityForResult(thisActivity, CarAddActivity.class, bundle, 1);
	}

	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The row's Bundle carries "id", which puts CarAddActivity into edit mode for that
				// car.
				application.getManagerActivity().managerStartActivityForResult(thisActivity, CarAddActivity.class, (Bundle) msg.obj, 1);
				break;
			}
		}
	};

	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.get(ConfigData.servicrs + "coachapi/account/cars", params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				Log.d("测试", current + "/" + count);
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("测试", t == null ? "null" : t.toString());
				getDataOk(t);
				// Both success and failure close the progress dialog and stop the refresh
				// indicator.
				closeProgressDialog();
				mPullRefreshGridView.onRefreshComplete();
			}

			@Override
			public void onStart() {
				Log.d("测试", "开始");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败");
				closeProgressDialog();
				mPullRefreshGridView.onRefreshComplete();
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});

	}

	private void getDataOk(Object o) {

		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				view.removeAllViewss();
				JSONObject jso1;
				CarListView cv;

				jsarr = new JSONArray(jsonobj.getString("data"));
				// The bound pageCount*(pageSize+1) shows every page up to the current one. After a
				// refetch pageSize is 0, so 12 cars show rows 1 to 5.
				for (int i = 0; i < jsarr.length() && i < pageCount * (pageSize + 1); i++) {
					jso1 = jsarr.getJSONObject(i);
					cv = new CarListView(thisContext, null);
					// i+1 gives the row its 1-based position label.
					cv.setDatas(jso1.getString("car_num"), jso1.getString("vehicle_license"), handler, jso1.getString("id"), i+1);
					view.addViews(cv);
				}
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				// For any code other than "1", the message is toasted and the code is also passed
				// to ManagerErrCode.
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void pagingData() {

		JSONObject jso1;
		CarListView cv;
		// no data has been loaded yet when the first request failed
		if (jsarr == null || jsarr.length() == 0) {
			ToastUtil.show(thisContext, "暂时没有更多数据");
		} else {
			// This adds only the newest page. With 12 cars, pageSize 1 appends indices 5 to 9 and
			// pageSize 2 appends 10 and 11. pageSize 3 starts at 15 and adds nothing, with no
			// message, yet pageSize still keeps growing.
			for (int i = pageCount * pageSize; i < jsarr.length() && i < pageCount * (pageSize + 1); i++) {
				try {
					jso1 = jsarr.getJSONObject(i);
					cv = new CarListView(thisContext, null);
					cv.setDatas(jso1.getString("car_num"), jso1.getString("vehicle_license"), handler, jso1.getString("id"), i+1);
					view.addViews(cv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		mPullRefreshGridView.onRefreshComplete();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// Simulates a background job.
		@Override
		protected String[] doInBackground(Void... params) {
			// The null result reaches onPostExecute, so the log line prints "3null".
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (nowL == 0) {
				pageSize = 0;
				getDatas();
			} else if (nowL == 1) {
				pageSize++;
				pagingData();
			}
			mPullRefreshGridView.onRefreshComplete();
			Log.i("love", "3" + result);

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored, so any return, including a cancel, resets to the
		// first page and refetches.
		pageSize = 0;
		getDatas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.car_list, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

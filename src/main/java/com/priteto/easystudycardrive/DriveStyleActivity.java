/*
 * Shows the coach header from the local user table and a paged list of posts from the server, with
 * pull-down to reload and pull-up for the next page. Both pulls set nowL and go through
 * GetDataTask, whose onPostExecute sets pageSize and calls getDatas; getDataOk then replaces or
 * appends DriveStyleView rows built from the reply. Rows talk back through handler: message 0 asks
 * to delete a post via delCar, message 1 opens the full image. Returning from the add screen, or a
 * successful delete, reloads page 1.
 */
package com.priteto.easystudycardrive;

import android.content.DialogInterface;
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
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.easystudycardrive.models.ModelUserInfo;
import com.priteto.easystudycardrive.view.MyCircleImageView;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的风格
 */
public class DriveStyleActivity extends BaseActivity {
	private LinearLayout titlesAll;
	private ScrollView mGridView;
	/**
	 * Rows per slice, used only by pagingData; server requests use pageSize.
	 */
	private int pageCount = 5;
	/**
	 * The page number sent as "page", starting at 1.
	 */
	private int pageSize = 1;
	private JSONArray jsarr;
	private PullToRefreshDataView view;
	private com.handmark.pulltorefresh.library.PullToRefreshScrollView mPullRefreshGridView;
	/**
	 * 0 means the next reply replaces the rows starting from page 1, 1 means it appends the next
	 * page; it is read when the reply arrives, so the latest pull decides.
	 */
	private int nowL = 0;
	private MyCircleImageView imageView3;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_style);
		titlesAll = (LinearLayout) findViewById(R.id.titlesAll);
		imageView3 = (MyCircleImageView) findViewById(R.id.imageView3);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		// Runs once here, after the header views are found and before inits builds the list.
		initHead();
	}

	public void inits() {
		super.inits();
		mPullRefreshGridView = (com.handmark.pulltorefresh.library.PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mGridView = mPullRefreshGridView.getRefreshableView();
		view = new PullToRefreshDataView(this, null);
		// The data view is the scroll view's only child; rows are added to it, not to the scroll
		// view.
		mGridView.addView(view);
		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						nowL = 0;
						// Both directions go through GetDataTask, so the page change and the
						// request happen in its onPostExecute.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						nowL = 1;
						new GetDataTask().execute();
					}
				});
		getDatas();
	}

	private void initHead() {
		// Reads every ModelUserInfo row; the header is filled only when there is exactly one, so
		// zero or several rows leave it blank.
		FinalDb db = FinalDb.create(thisContext, "ModelUserInfoDB.db", true);
		List<ModelUserInfo> resultList;
		resultList = db.findAllByWhere(ModelUserInfo.class, " 1=1");
		if (resultList.size() == 1) {
			FinalBitmap fb = FinalBitmap.create(thisContext);
			// Skips the avatar when the field is empty or the text "null"; otherwise its path is
			// appended to TempData.serverUrl().
			if (!resultList.get(0).getCoach_avatar().equals("")
					&& !resultList.get(0).getCoach_avatar().equals("null")) {

				fb.display(
						imageView3,
						TempData.serverUrl()
								+ resultList.get(0).getCoach_avatar());
			}
			textView1.setText("教练: " + resultList.get(0).getCoach_name());
			textView2.setText(resultList.get(0).getSchool());
			textView4.setText(resultList.get(0).getIntroduction());
		}
	}

	private void makeList() {
		for (int i = 0; i < 10; i++) {
		}
	}

	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		FinalHttp fh = new FinalHttp();
		// pageSize is read when the request is built, so GetDataTask changes it before calling
		// here.
		params.put("page", pageSize + "");
		mfh.inits(fh);
		fh.get(ConfigData.servicrs + "coachapi/account/blogs", params,
				new AjaxCallBack() {
					public void onLoading(long count, long current) {
						Log.d("测试", "" + current + "/" + count);
					};

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						getDataOk(t);
						closeProgressDialog();
						// The refresh spinner is stopped on both outcomes, after the rows are
						// built.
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
						// 上拉失败时退回页码，下次仍请求这一页
						if (nowL == 1) {
							pageSize--;
						}
					}
				});

	}

	private String svUrl = "";

	private void getDataOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				// Only a success carries "constant"; an error reply goes to the else branch.
				svUrl = jsonobj.getJSONObject("constant").getString(
						"resourceServer");
				// Only a pull-down or a reload clears the rows; a pull-up appends below them.
				if (nowL == 0) {
					view.removeAllViewss();
				}

				// "data" and then "list" are read as text and parsed again, so both must hold
				// valid JSON.
				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				jsarr = new JSONArray(jso.getString("list"));
				// On pull-up, an empty page shows the toast and takes back the page step, so the
				// next pull asks for the same page again.
				if (jsarr.length() == 0) {
					ToastUtil.show(thisContext, "暂时没有更多数据");
					if (nowL == 1) {
						pageSize--;
					}
				}
				for (int i = 0; i < jsarr.length(); i++) {
					JSONObject jso1 = jsarr.getJSONObject(i);
					DriveStyleView umv = new DriveStyleView(thisContext, null);
					// Each row gets the resource server address from this reply and the shared
					// handler.
					umv.setDatas(jso1, svUrl, thisContext, handler);
					view.addViews(umv);
				}
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application, thisActivity,
						jsonobj.getString("message"));
			}

		} catch (JSONException e) {
			// A parse failure is only logged, with no toast; rows cleared above stay cleared.
			e.printStackTrace();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// No background work; the task only defers the page change and the request to
			// onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (nowL == 0) {
				// A pull-down always starts again from page 1.
				pageSize = 1;
				getDatas();
			} else if (nowL == 1) {
				// Next page, e.g. 1 becomes 2. It is taken back when that page fails or comes back
				// empty.
				pageSize = pageSize + 1;
				getDatas();
			}

			// Stops the spinner right after the request is sent; getDatas stops it again when the
			// reply comes.
			mPullRefreshGridView.onRefreshComplete();

			Log.i("love", "3" + result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Splits the text on "-" and keeps only the result for the last piece: an 8-character piece
	 * gives year, month and day from its first six characters, e.g. "15031208" gives "15年03月12日 "
	 * with the last two dropped, while any other piece makes the result the whole input.
	 */
	private String getTimes(String timess) {
		String rt = "";
		ArrayList<String> arr = Tool.mySplit(timess, "-");
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).length() == 8) {
				String t = arr.get(i).substring(0, 6);
				String ttt = arr.get(i).substring(6, 8);
				String a = t.substring(0, 2);
				String b = t.substring(2, 4);
				String c = t.substring(4, 6);
				String tttt1 = a + "年" + b + "月" + c + "日 ";
				rt = tttt1;
			} else {
				rt = timess;
			}
		}
		return rt;
	}

	/**
	 * Adds rows pageCount*pageSize up to, not including, pageCount*(pageSize+1) from jsarr, e.g.
	 * pageCount 5 and pageSize 2 give indices 10 to 14; jsarr must already be set by getDataOk.
	 */
	private void pagingData() {
		if (jsarr.length() == 0) {
			ToastUtil.show(thisContext, "暂时没有更多数据");
		}
		for (int i = pageCount * (pageSize); i < jsarr.length(); i++) {
			if (i >= pageCount * (pageSize + 1)) {
				break;
			}
			try {
				JSONObject jso1 = jsarr.getJSONObject(i);
				DriveStyleView umv = new DriveStyleView(thisContext, null);
				umv.setDatas(jso1, svUrl, thisContext, handler);
				view.addViews(umv);
			} catch (JSONException e) {
				// A bad item is logged and skipped, and later items are still added.
				e.printStackTrace();
			}
		}
		mPullRefreshGridView.onRefreshComplete();
	}

	/**
	 * Request 0 is the add screen opened by gotoMSG; returning from it reloads from page 1,
	 * replacing the rows, whatever the result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			nowL = 0;
			pageSize = 1;
			getDatas();
		}
	};

	private void delCar(String id) {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		// Sends the post id as "blogid"; success goes to delCarOk, failure shows mfh.errMsg in a
		// dialog.
		params.put("blogid", id);
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.post(ConfigData.servicrs + "/coachapi/account/blogs", params,
				new AjaxCallBack() {
					public void onLoading(long count, long current) {
					};

					@Override
					public void onSuccess(Object t) {
						Log.d("返回", "" + t);
						delCarOk(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						MyDialog.Builder myDialog = new MyDialog.Builder(
								thisContext);
						myDialog.setTitle("提示");
						myDialog.setMessage(mfh.errMsg);
						myDialog.setPositiveButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						myDialog.create().show();
					}

				});

	}

	/**
	 * A successful delete reloads page 1 in place of the old rows, even if the last refresh was a
	 * pull-up.
	 */
	private void delCarOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				nowL = 0;
				pageSize = 1;
				getDatas();
				return;
			} else {
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage(jsonobj.getString("message"));
				myDialog.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				myDialog.create().show();
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Rows send what 0 with a post id, or what 1 with an image url; msg.obj must not be null,
	 * since toString is called on it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 刪除
				final String ids = msg.obj.toString();
				// The id is held in a final local so the confirm button's listener can pass it to
				// delCar.
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage("确认删除?");
				myDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								delCar(ids);
							}
						});
				myDialog.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				myDialog.create().show();
				break;
			case 1:
				// 查看大图
				String url = msg.obj.toString();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				// Opens the image screen with request code 2, which onActivityResult leaves alone.
				application.getManagerActivity()
				.managerStartActivityForResult(thisActivity,
						ShowImgNewActivity.class, bundle, 2);
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.drive_style, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	/**
	 * Request code 0 here is what makes onActivityResult reload page 1 when the add screen
	 * returns.
	 */
	public void gotoMSG(View v) {
		Bundle bundle = new Bundle();
		application.getManagerActivity()
				.managerStartActivityForResult(thisActivity,
						DriveStyleAddActivity.class, bundle, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

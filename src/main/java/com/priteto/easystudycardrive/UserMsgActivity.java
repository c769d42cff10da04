/*
 * Lists the account's messages in a pull-to-refresh scroll view, lets the user delete one message
 * or all listed ones, and reports the listed ids to the server after each load. getDatas() fetches
 * the page numbered by pageSize. getDataOk() then replaces or appends UserMsgView rows depending
 * on nowL, collects their ids into isList and calls biaoji(). Deleting goes through a confirm
 * dialog, then del() or del1(), then delOk(), whose close button reloads page one. The handler
 * given to each row takes what 101 to delete one message and what 0 to open CarAddActivity.
 */
package com.priteto.easystudycardrive;

import android.content.DialogInterface;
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
import com.jalreza.frameworks.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMsgActivity extends BaseActivity {

	private PullToRefreshDataView view;
	private ScrollView mGridView;
	private PullToRefreshScrollView mPullRefreshGridView;
	/**
	 * Last fetched message list; pagingData() reads it, so it stays null until the first
	 * successful load.
	 */
	private JSONArray jsarr;
	private LinearLayout titlesAll;
	/**
	 * pageSize is sent as the page parameter and is reset to 1 on pull-down and after a delete.
	 * pageCount is read only by pagingData(), as its rows per slice.
	 */
	private int pageCount = 5,pageSize = 1;// 每页最多显示数量，当前第几页
	/**
	 * getDataOk() clears existing rows only when this is 0. GetDataTask's onPostExecute reloads
	 * when it is 0 and only toasts when it is 1.
	 */
	private int nowL = 0;// 0 初始化，1 添加
	/**
	 * Dash-joined ids of the rows from the last successful load, rebuilt on each load. An empty
	 * value makes ClearMsg skip the request.
	 */
	private String isList = "";
	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_msg);

		titlesAll = (LinearLayout) findViewById(R.id.titlesAll);

	}

	@Override
	public void inits() {
		super.inits();

		mPullRefreshGridView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// The data view is added to the inner ScrollView, which holds a single direct child.
		mGridView = mPullRefreshGridView.getRefreshableView();

		view = new PullToRefreshDataView(this, null);

		mGridView.addView(view);

		// Both pull directions run GetDataTask, whose background step just returns null; its
		// onPostExecute then acts according to nowL.
		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						nowL = 0;
						// 初始化数据
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						nowL = 1;
						// 分页
						new GetDataTask().execute();
					}

				});

		getDatas();

	}

	private void makeList() {
		for (int i = 0; i < 10; i++) {

		}
	}

	// 模拟数据
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		/**
		 * With nowL 0 it resets pageSize to 1 and reloads. With nowL 1 it only toasts, so pulling
		 * up never requests another page. It ends the refresh animation right away, and getDatas()
		 * ends it again from its callbacks.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			if (nowL == 0) {
				pageSize = 1;
				getDatas();
			} else if (nowL == 1) {
				ToastUtil.show(thisContext, "没有更多数据了");
			}

			mPullRefreshGridView.onRefreshComplete();
			Log.i("love", "3" + result);
			super.onPostExecute(result);
		}
	}

	/**
	 * GET of the messages endpoint with the token and pageSize as page. Both callbacks close the
	 * progress dialog and end the refresh; success hands the body to getDataOk().
	 */
	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token",TempData.token());		
		params.put("page",pageSize+"");
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.get(ConfigData.servicrs + "coachapi/account/messages", params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						Log.d("测试",current + "/" + count);
					}
					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t==null?"null":t.toString());
						getDataOk(t);
						closeProgressDialog();
						mPullRefreshGridView.onRefreshComplete();
					}
					@Override
					public void onStart() {
						Log.d("测试","开始");
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试","加载失败");
						closeProgressDialog();
						mPullRefreshGridView.onRefreshComplete();
						ToastUtil.show(thisContext, mfh.errMsg);
					}
		});
	}
	
	private String delids = "";
	/**
	 * For what 101, msg.obj's string form becomes delids, and the dialog's OK calls del1(). For
	 * what 0, msg.obj is cast to a Bundle and passed on with request code 1. Other codes are
	 * ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				delids = msg.obj.toString();
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage("确认清除本条消息?");
				myDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								del1();
							}
						});
				myDialog.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				myDialog.create().show();
				break;

			case 0:
				Bundle bundle=new Bundle();
				bundle=(Bundle) msg.obj;				
                application.getManagerActivity()
                          .managerStartActivityForResult(thisActivity, CarAddActivity.class,bundle, 1);
				break;

			default:
				break;
			}
		}
	};
	

	private void getDataOk(Object o){
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")){
				if (nowL == 0)
				view.removeAllViewss();
				
				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				jsarr = new JSONArray(jso.getString("list"));
				// An empty list still clears rows when nowL is 0, leaves isList empty and still
				// calls biaoji().
				if (jsarr.length() == 0){
					ToastUtil.show(thisContext, "暂时没有更多数据");
				}
				isList = "";
				for (int i = 0; i < jsarr.length(); i++) {
					JSONObject jso1 = jsarr.getJSONObject(i);
					UserMsgView umv = new UserMsgView(thisContext, null);
					umv.setDatas(jso1.getString("title"),
							jso1.getString("content"), handler,
							jso1.getString("create_date"),jso1.getString("status"),jso1.getString("id"));
					view.addViews(umv);
					// Example: ids 7 and 12 build "7-12-" before it is passed to Tool.Quover with
					// "-".
					isList += jso1.getString("id")+"-";
				}
				isList = Tool.Quover(isList, "-");
				biaoji();
			}
			else{
				// Non-"1" codes toast the server message and hand code and message to
				// ManagerErrCode. A JSONException is only printed.
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application,thisActivity, jsonobj.getString("message"));
			}
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

	// 分页
	private void pagingData() {
		// Adds at most pageCount rows from jsarr, starting at pageSize*pageCount. With pageSize 1
		// and pageCount 5 that is indices 5 to 9, or fewer if the array is shorter. A row whose
		// keys fail to read is skipped, and the loop continues.
		if (jsarr.length() == 0) {
			ToastUtil.show(thisContext, "暂时没有更多数据");
		} else {
			for (int i = 0 + (pageSize * pageCount); i < jsarr.length()
					&& i < pageSize * pageCount + pageCount; i++) {
				try {
					JSONObject jso1;
					jso1 = jsarr.getJSONObject(i);
					UserMsgView umv = new UserMsgView(thisContext, null);
					umv.setDatas(jso1.getString("title"),
							jso1.getString("content"), handler,
							jso1.getString("create_date"),jso1.getString("status"),jso1.getString("id"));
					view.addViews(umv);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		mPullRefreshGridView.onRefreshComplete();
	}

	// 清除消息
	public void ClearMsg(View v) {
		MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
		myDialog.setTitle("提示");
		myDialog.setMessage("确认清除所有消息?");
		myDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty isList gets a toast instead of a request; otherwise del() sends
						// every listed id.
						if (isList.equals(""))
							ToastUtil.show(thisContext, "没有可删除的消息.");
						else
							del();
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

	// 删除消息
	private void del() {
		AjaxParams params = new AjaxParams();
		params.put("token",TempData.token());
		params.put("msgids", isList);
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// fh.delete receives only this URL, so the token and ids travel in its query string.
		String urls = ConfigData.servicrs+"coachapi/account/messages"+"?token="+TempData.token()+"&msgids="+isList;
		fh.delete(urls,  new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				Log.d("返回",t+"");
				delOk(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				Log.d("测试","加载失败");
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});
	}
	
	private void del1() {
		AjaxParams params = new AjaxParams();
		params.put("token",TempData.token());
		params.put("msgids", delids);
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// Same request as del(), but with the single id stored in delids by the handler.
		String urls = ConfigData.servicrs+"coachapi/account/messages"+"?token="+TempData.token()+"&msgids="+delids;
		fh.delete(urls,  new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				Log.d("返回",t+"");
				delOk(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				Log.d("测试","加载失败");
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});
	}
	
	/**
	 * On code "1" the server message is toasted and shown in a dialog. Closing the dialog sets
	 * nowL 0 and pageSize 1 before getDatas(), so the list is rebuilt from page one. Other codes
	 * are only toasted.
	 */
	private void delOk(Object o){
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			if (jsonobj.getString("code").equals("1")){
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage(jsonobj.getString("message"));
				myDialog.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								nowL = 0;
								pageSize = 1;
								getDatas();
								
							}
						});
				myDialog.create().show();
			}else{
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * POSTs the token and the current isList to the messages endpoint after every successful load.
     * Success is only logged and failure toasts mfh.errMsg; the list on screen is unchanged either
     * way.
     */
    private void biaoji(){
    	AjaxParams params = new AjaxParams();
		params.put("token",TempData.token());
		params.put("msgids", isList);
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.post(ConfigData.servicrs + "coachapi/account/messages", params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						Log.d("测试",current + "/" + count);
					}
					@Override
					public void onSuccess(Object t) {
						Log.d("标记", t==null?"null":t.toString());
					}
					@Override
					public void onStart() {
						Log.d("测试","开始");
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试","加载失败");
						ToastUtil.show(thisContext, mfh.errMsg);
					}
		});
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_msg, menu);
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

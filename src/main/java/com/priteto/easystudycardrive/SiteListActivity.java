/*
 * Shows the coach's practice fields as rows in a pull-to-refresh scroll view, fetched from the
 * server and paged locally. inits wires the refresh listener and runs the first load. getDatas
 * requests the list, and getDataOk caches the whole JSON array in jsarr, rebuilds youList and
 * renders rows up to the current page. Pull-down resets paging and refetches, while pull-up
 * advances pageSize and pagingData appends the next slice from jsarr with no new request. Row taps
 * come back through handler, and any activity result resets paging and reloads.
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
import com.jalreza.frameworks.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：练车场地列表
 */
public class SiteListActivity extends BaseActivity {
    private PullToRefreshScrollView mPullRefreshGridView;
    private ScrollView mGridView;
	/**
	 * Rows per page, 20; the bounds in getDataOk and pagingData are multiples of it.
	 */
	private int pageCount=20;
	/**
	 * Zero-based index of the last page on screen, so rows 0 to pageCount*(pageSize+1)-1 are
	 * shown.
	 */
	private int pageSize=0;
	/**
	 * Full array from the last successful response; pagingData reads from it.
	 */
	private JSONArray jsarr = new JSONArray();
	private LinearLayout titlesAll;
	/**
	 * 0 for pull-down, 1 for pull-up; set by the listener just before GetDataTask runs and read in
	 * its onPostExecute.
	 */
	private int nowL=0;
    /**
     * Field ids joined with "-", rebuilt on each successful load and handed to the add screen
     * under "yy".
     */
    private String youList="";
    private PullToRefreshDataView view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_list);
	}
	@Override
	public void inits() {
		super.inits();
   	
		
		mPullRefreshGridView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// Rows are added to this container, not straight into the ScrollView.
		view=new PullToRefreshDataView(this, null);
		mGridView.addView(view);
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				nowL=0;
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				nowL=1;
				new GetDataTask().execute();
			}
		});
		// First load; pageSize is still 0, so 20 rows at most are drawn.
		getDatas();

		
	}
	
	public void gotoAdd(View v){
		
		Bundle bundle =new Bundle();
		bundle.putString("yy", youList);
		bundle.putString("tt", "增加");
		// Request code 1; whatever the add screen returns, onActivityResult reloads the list.
		application.getManagerActivity().managerStartActivityForResult(thisActivity, SiteAddActivity.class, bundle, 1);
		
	}
	
	
	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// GET with the session token; both outcomes below close the progress dialog and end the
		// refresh indicator.
		fh.get(ConfigData.servicrs+"coachapi/account/fields",params,new AjaxCallBack() {
		    @Override
		    public void onLoading(long count, long current) {
		  		Log.d("测试",  current+"/"+count);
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
		    	Log.d("测试", "开始");
		    }
		    
		    @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg) {
		    	Log.d("测试", "加载失败");
		    	closeProgressDialog();
		    	mPullRefreshGridView.onRefreshComplete();
		    	// The text shown comes from mfh, not from strMsg.
		    	ToastUtil.show(thisContext, mfh.errMsg);
		    }
		});
	}
		private void getDataOk(Object o) {
		try {	
			JSONObject jsonobj=new JSONObject(o.toString());
			String code=jsonobj.getString("code");
			// Code "1" is success; any other code shows the server message and passes it to
			// ManagerErrCode.err.
			if(code.equals("1")){
				// Clears old rows first so a reload does not stack a second copy of the list.
				view.removeAllViewss();
				jsarr = new JSONArray(jsonobj.getString("data"));
				// 重新拼接场地id列表，避免重复加载时累加
				youList="";
				for(int i=0;i<jsarr.length();i++){
					JSONObject jso1 = jsarr.getJSONObject(i);
					youList=youList+jso1.getString("fieldid")+"-";
				}
				youList=Tool.Quover(youList, "-");
				// Draws the first pageCount*(pageSize+1) rows: with 35 items and pageSize 0 that
				// is rows 0 to 19. A reload always arrives with pageSize 0.
				for(int i=0;i<jsarr.length()&&i<pageCount*(pageSize+1);i++){
					JSONObject jso1 = jsarr.getJSONObject(i);
					SiteListView cv=new SiteListView(thisContext, null);
					cv.setDatas(jso1.getString("field_name"),handler,jso1.getString("fieldid"));
				    view.addViews(cv);
				}
			}else{
				ToastUtil.show(thisContext, jsonobj.getString("message"));
	    		ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void pagingData() {
		// jsarr is set only by a successful getDataOk; before that it is empty and a pull-up only
		// says there is no more.
		if(jsarr.length()==0){
			ToastUtil.show(thisContext, "暂时没有更多数据");
		}else{
			// Appends only the slice for the new page: with pageSize 1 and 35 items, i runs from
			// 20 to 34. If the start is past the end, nothing is added.
			for(int i=pageCount*pageSize;i<jsarr.length()&&i<pageCount*(pageSize+1);i++){
				try {
					JSONObject jso1 = jsarr.getJSONObject(i);
					SiteListView cv=new SiteListView(thisContext, null);
					cv.setDatas(jso1.getString("field_name"),handler,jso1.getString("fieldid"));
				    view.addViews(cv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		mPullRefreshGridView.onRefreshComplete();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any result from the add or delete screens; request and result codes are not
		// checked.
		pageSize=0;
		getDatas();
	}
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.site_list, menu);
	        // Returning false keeps the inflated menu from being shown.
	        return false;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	        if (id == R.id.action_settings) {
	            return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	    
	    private ManagerFinalHttps mfh = new ManagerFinalHttps();
	    /**
	     * doInBackground does no work; the task only defers the refresh handling to onPostExecute
	     * on the UI thread.
	     */
	    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
	        // 后台处理部分
	        @Override
	        protected String[] doInBackground(Void... params) {
	            // Simulates a background job.    	
	            return null;
	        }

	        // 下拉刷新重新加载，上拉加载下一页
	        @SuppressWarnings("unchecked")
			@Override
	        protected void onPostExecute(String[] result) {
	        	if(nowL==0){
	        		pageSize=0;
	        		getDatas();
	        	}else if(nowL==1){
	        		pageSize++;
	        		pagingData();
	        	}
	            // Ends the indicator at once, even while a getDatas request may still be pending.
	            mPullRefreshGridView.onRefreshComplete();
	            Log.i("love","3"+result);
	            super.onPostExecute(result);
	        }
	    }
	    private Handler handler=new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// SiteListView sends what 0 with the field's name and id: open SiteDelActivity for it.
				switch(msg.what){
				case 0:
					// Passes the row's bundle on unchanged, with request code 1 so
					// onActivityResult reloads afterwards.
					application.getManagerActivity().managerStartActivityForResult(thisActivity, SiteDelActivity.class, (Bundle) msg.obj, 1);
					break;
				default:
					return;
				}
			}
		};
	
}

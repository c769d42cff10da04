/*
 * Shows a coach's orders under five status tabs in a pull-to-refresh list paged ten at a time.
 * getDatas fetches every order, getDataOk parses them into arrData, getTempData filters them by
 * the selected tab (nowSel) into arrTempData, and the first page is drawn; pull-up draws the next
 * page through pagingData, while pull-down fetches again. Tab clicks and order-row events arrive
 * as Messages on one Handler, which switches tabs, opens the order detail screen, or asks for
 * confirmation before posting accept, start or complete requests. Each of those requests reloads
 * the whole list on success.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.easystudycardrive.models.ModelOrderDetailed;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.GetTimes;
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

public class AppointmentActivity extends BaseActivity {

	private com.handmark.pulltorefresh.library.PullToRefreshScrollView mPullRefreshGridView;
	private ScrollView mGridView;
	
	private LinearLayout lll1;
	private AppointeSelView asv1;
	private AppointeSelView asv2;
	private AppointeSelView asv3;
	private AppointeSelView asv4;
	private AppointeSelView asv5;
	
	private LinearLayout titlesAll ;
	
	private PullToRefreshDataView view;
	
	/**
	 * Orders drawn per page; pageSize below is the zero-based index of the last page drawn, not a
	 * size.
	 */
	private int pageCount = 10;
	private int pageSize =  0;
	
	/**
	 * Read by GetDataTask.onPostExecute to choose between fetching again and drawing the next
	 * page.
	 */
	private int nowL = 0; //0表示下拉 1表示上推
	
	//nowSel 1 待处理 2待练车 3练车中 4待付款 5已完成
	private String nowSel = "1";
	/**
	 * orderIdT is the order for start and complete requests and orderIdT1 the one for accept; the
	 * confirm dialog sets them just before the request reads them.
	 */
	private String orderIdT;
	private String orderIdT1;
	/**
	 * arrData holds every order from the last fetch; arrTempData is the subset for the current
	 * tab, and paging indexes into it.
	 */
	private ArrayList<ModelOrderDetailed> arrData = new ArrayList<ModelOrderDetailed>();
	private ArrayList<ModelOrderDetailed> arrTempData = new ArrayList<ModelOrderDetailed>();
	/**
	 * Its intNowcs and intcs counters bound how often getDatas retries after a failure; mfh1 and
	 * mfh2 play the same role for the order actions.
	 */
	private ManagerFinalHttps  mfh=new ManagerFinalHttps();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lll1 must be found here because makeNav, run from inits, adds the five tabs to it.
		setContentView(R.layout.activity_appointment);
		lll1 = (LinearLayout) findViewById(R.id.lll1);
	}
	
	@Override
	public void inits(){
		super.inits();
		
		makeNav();		
		mPullRefreshGridView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mGridView = mPullRefreshGridView.getRefreshableView();

		// Every order row is added to this one child, so clearing and appending rows goes through
		// it.
		view = new PullToRefreshDataView(this, null);
		
		mGridView.addView(view);
		
		//将View添加到GridView

		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				nowL = 0;
				
				// The task does no background work; its onPostExecute does the reload on the UI
				// thread.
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
		
	/**
	 * Each tab number sits one above the server status it shows: tab 1 keeps status 0, tab 2
	 * status 1, up to tab 4 with status 3, while tab 5 keeps both 4 and 5. An unknown nowSel
	 * leaves the list empty.
	 */
	private void getTempData(){
		// A new list on each call, so orders from the previous tab never carry over.
		arrTempData = new ArrayList<ModelOrderDetailed>();
		for(int i=0;i<arrData.size();i++){
			
			if(nowSel.equals("1")){
				if(arrData.get(i).status.equals("0")){
					arrTempData.add(arrData.get(i));
				}
			}else if(nowSel.equals("2")){
				if(arrData.get(i).status.equals("1")){
					arrTempData.add(arrData.get(i));
				}
			}else if(nowSel.equals("3")){
				if(arrData.get(i).status.equals("2")){
					arrTempData.add(arrData.get(i));
				}
			}else if(nowSel.equals("4")){
				if(arrData.get(i).status.equals("3")){
					arrTempData.add(arrData.get(i));
				}
			}else if(nowSel.equals("5")){
				if(arrData.get(i).status.equals("4") || arrData.get(i).status.equals("5")){
					arrTempData.add(arrData.get(i));
				}
			}
		}
	}
	
	/**
	 * Builds the five tabs with equal weight in lll1, ids 1 to 5 matching nowSel, with tab 1
	 * selected to match its initial value; each gets the activity handler, which is already
	 * assigned because field initializers run before onCreate.
	 */
	private void makeNav(){
		
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		param1.weight = 1;
		
		asv1 = new AppointeSelView(thisContext,null);
		asv1.setDatas("待处理", handler, "1", true);
		lll1.addView(asv1, param1);
		
		asv2 = new AppointeSelView(thisContext,null);
		asv2.setDatas("待练车", handler, "2", false);
		lll1.addView(asv2, param1);
		
		asv3 = new AppointeSelView(thisContext,null);
		asv3.setDatas("练车中", handler, "3", false);
		lll1.addView(asv3, param1);
		
		asv4 = new AppointeSelView(thisContext,null);
		asv4.setDatas("待付款", handler, "4", false);
		lll1.addView(asv4, param1);
		
		asv5 = new AppointeSelView(thisContext,null);
		asv5.setDatas("已完成", handler, "5", false);
		lll1.addView(asv5, param1);
	}
	
	/**
	 * Highlights only the tab whose id equals nowSel, then filters the cached orders again and
	 * redraws page 0 without a network call.
	 */
	private void changeNav(){
		if(nowSel.equals("1")){
			asv1.changeSels(true);
			asv2.changeSels(false);
			asv3.changeSels(false);
			asv4.changeSels(false);
			asv5.changeSels(false);
		}else if(nowSel.equals("2")){
			asv1.changeSels(false);
			asv2.changeSels(true);
			asv3.changeSels(false);
			asv4.changeSels(false);
			asv5.changeSels(false);
		}else if(nowSel.equals("3")){
			asv1.changeSels(false);
			asv2.changeSels(false);
			asv3.changeSels(true);
			asv4.changeSels(false);
			asv5.changeSels(false);
		}else if(nowSel.equals("4")){
			asv1.changeSels(false);
			asv2.changeSels(false);
			asv3.changeSels(false);
			asv4.changeSels(true);
			asv5.changeSels(false);
		}else if(nowSel.equals("5")){
			asv1.changeSels(false);
			asv2.changeSels(false);
			asv3.changeSels(false);
			asv4.changeSels(false);
			asv5.changeSels(true);
		}
		//将当前状态记入当前的arrtempdata中
		getTempData();
		// The page index is reset before pagingData so the new tab starts at its first ten orders.
		pageSize = 0;			
		view.removeAllViewss();
		pagingData();
	}
	
	private void getDatas(){
		pageSize = 0;
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());

		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.get(ConfigData.servicrs + "coachapi/order/todos", params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						
						Log.d("测试",current+"/"+count);
					}

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						getDataOk(t);
						// Closes the progress dialog that the order action handlers open before
						// they reload.
						closeProgressDialog();
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						Log.d("测试", "加载失败");
						if(mfh.intNowcs<mfh.intcs){
							mfh.intNowcs++;
							getDatas();
						}else{
							closeProgressDialog();
							ToastUtil.show(thisContext, mfh.errMsg);
						}
						
						
					}
				});
	}

	private void pagingData(){
		
		if(arrTempData.size()==0){
			ToastUtil.show(thisContext, "暂时没有更多数据");
		}else{
			// Draws rows from pageCount*pageSize up to but not including pageCount*(pageSize+1),
			// stopping early at the end of the list: with pageSize 1 and 14 orders, rows 10 to 13.
			for(int i = pageCount*pageSize;i<arrTempData.size() && i<pageCount*(pageSize+1);i++){
				
				ModelOrderDetailed md = arrTempData.get(i);
				
				AppointmentView umv = new AppointmentView(thisContext,null);
				String t = md.date;
				ArrayList<String> arr = Tool.mySplit(t, "-");
				
				String d = "";
				// The time text is built from characters 6 and 7 of the date and of each further
				// piece that Tool.mySplit returns for "-", one GetTimes result per line.
				if(t.length()>=8){
					d = GetTimes.getTime(t.substring(6,8));
					for(int j=1;j<arr.size();j++){
						String ddd = arr.get(j).substring(6,8);
						d+="\n";
						d+= GetTimes.getTime(ddd);
					}
				}
				
				umv.setDatas(md.user_name, Tool.fmtNYR1(md.date),d,md.subject, md.status,md.create_date, ""+i, handler,md.jso);
				view.addViews(umv);
			}
		}
		// Ends the pull gesture's spinner even when nothing was drawn.
		mPullRefreshGridView.onRefreshComplete();
	}
	private void getDataOk(Object o) {
		// Reset before parsing, so a JSON error leaves no orders rather than the previous ones.
		arrData = new ArrayList<ModelOrderDetailed>();
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// Code "1" means success; any other code shows the server message and passes it to
			// ManagerErrCode.
			if (code.equals("1")) {
				view.removeAllViewss();
				JSONArray jsarr = new JSONArray(jsonobj.getString("data"));
				for(int i=0;i<jsarr.length();i++){
					JSONObject jso1 = jsarr.getJSONObject(i);
					ModelOrderDetailed md = new ModelOrderDetailed();
					md.user_name = jso1.getString("user_name");
					//暂时没有userid
					md.date = jso1.getString("order_date");
					md.subject = jso1.getString("order_subject");
					md.used_num = jso1.getString("amount");
					md.status = jso1.getString("status");
					
					md.create_date = jso1.getString("create_date");
					md.jso = jso1;
					arrData.add(md);
					//时间字段order_date
					
				}
				getTempData();
				if(arrTempData.size()==0){
					ToastUtil.show(thisContext, "暂时没有数据");
				}else{
					// Unlike pagingData this starts at row 0 and draws through the current page,
					// which is normally the first ten because getDatas reset pageSize.
					for(int i = 0;i<arrTempData.size() && i<pageCount*(pageSize+1);i++){
						
						ModelOrderDetailed md = arrTempData.get(i);
						
						AppointmentView umv = new AppointmentView(thisContext,null);
						String t = md.date;
						ArrayList<String> arr = Tool.mySplit(t, "-");
						
						String d = "";
						if(t.length()>=8){
							d = GetTimes.getTime(t.substring(6,8));
							for(int j=1;j<arr.size();j++){
								String ddd = arr.get(j).substring(6,8);
								d+="\n";
								d+= GetTimes.getTime(ddd);
							}
						}
						
						umv.setDatas(md.user_name, Tool.fmtNYR1(md.date),d,md.subject, md.status,md.create_date, ""+i, handler,md.jso);
						view.addViews(umv);
					}
				}
			} else {
				
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application, thisActivity,
						jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after success, an error code or a parse failure alike, so the pull spinner stops
		// in all three cases.
		mPullRefreshGridView.onRefreshComplete();
	}
	private void makeList(){
		for(int i = 0;i<10;i++){
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			// Messages with what 10 come from the tabs; 0 and 1 carry order JSON text whose
			// orderid field drives the detail screen or the action dialog.
			switch (message.what) {
			// 收到消息，修改ui
			case 10://改变顶部的当前状态操作
				nowSel = message.obj.toString();
				changeNav();
				break;
			
			case 0://查看订单详情
			
				String orderId = "";
				try {
					JSONObject jso = new JSONObject(message.obj.toString());
					orderId = jso.getString("orderid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Bundle bundle = new Bundle();
				// If the JSON fails to parse, orderId stays empty and the detail screen still
				// opens with it.
				bundle.putString("orderId", orderId);
				// Request code 1; onActivityResult fetches the list again on any return.
				application.getManagerActivity().managerStartActivityForResult(
						thisActivity, AppointmentUpdateActivity.class,
						bundle,1);

				break;
			case 1://点击底部的处理事件
				
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(message.obj.toString());
					
					final String orderid = jsonobj.getString("orderid");
					final String status = jsonobj.getString("status");
					//nowSel 1 待处理 2待练车 3练车中 4待付款 5已完成
					MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
					
					myDialog.setTitle("提示");
					// Status 0 offers accept, 1 start and 2 complete; any other status gets a
					// dialog with no message whose confirm does nothing.
					if(status.equals("0")){
						myDialog.setMessage("是否接受订单?");
					}else if(status.equals("2")){
						myDialog.setMessage("是否完成订单?");
					}else if(status.equals("1")){//待练车点击的是开始练车
						myDialog.setMessage("是否开始练车?");
					}
					
					myDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each branch stores the order id in the field its request
									// reads before sending it.
									if(status.equals("0")){
										orderIdT1 = orderid;
										//接受
										ordeaccept();
									}else if(status.equals("2")){
										orderIdT = orderid;
										ordecomplete();
										//完成
									}else if(status.equals("1")){
										orderIdT = orderid;
										//开始练车
										ordestart();
									}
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
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				
				
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Used only to run a refresh step on the UI thread after the pull gesture.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Pull-down resets to page 0 and fetches again; pull-up increments pageSize and draws
			// the next ten from the cached arrTempData with no network call.
			if(nowL==0){
				pageSize = 0;
				getDatas();
			}else if(nowL == 1){
				pageSize++;
				pagingData();
			}
			
			
			Log.i("love", "3" + result);
			super.onPostExecute(result);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.appointment, menu);
		// Returning false means the inflated menu is not shown.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fetches again regardless of requestCode or resultCode, so the list is reloaded whenever
		// a started activity returns.
		pageSize = 0;
		getDatas();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//确认完成订单
	private void ordecomplete() {
		// Posts the order in orderIdT to the complete endpoint; its retries share mfh1 with
		// ordestart.
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderIdT);
		

		FinalHttp fh = new FinalHttp();
		mfh1.inits(fh);
		fh.post(ConfigData.servicrs + "coachapi/order/complete", params,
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
						if(mfh1.intNowcs<mfh1.intcs){
							mfh1.intNowcs++;
							ordecomplete();
						}else{
							ToastUtil.show(thisContext, mfh1.errMsg);
						}						
					}

				});
	}

	/**
	 * On code 1 this opens a progress dialog and reloads, and getDatas closes the dialog on
	 * success; in both outcomes a dialog shows the server message.
	 */
	private void ordecompleteOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");

			if (code.equals("1")) {
				
				openProgressDialog();
				getDatas();
				
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			
			
			MyDialog.Builder myDialog = new MyDialog.Builder(this);

			// 设置标题
			myDialog.setTitle("提示");
			// 设置需要显示的内容
			myDialog.setMessage(jsonobj.getString("message"));

			myDialog.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			
			myDialog.create().show();
			
			
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//开始练车 待练车的
	private void ordestart() {
		// Same flow as ordecomplete but against the practice endpoint, sharing mfh1's retry
		// counters.
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderIdT);
		

		FinalHttp fh = new FinalHttp();
		mfh1.inits(fh);
		fh.post(ConfigData.servicrs + "coachapi/order/practice", params,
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
						if(mfh1.intNowcs<mfh1.intcs){
							mfh1.intNowcs++;
							ordestart();
						}else{
							ToastUtil.show(thisContext, mfh1.errMsg);
						}						
					}

				});
	}

	/**
	 * Handles the start reply exactly as ordecompleteOk handles the complete reply.
	 */
	private void ordestartOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");

			if (code.equals("1")) {
				
				openProgressDialog();
				getDatas();
				
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			
			
			MyDialog.Builder myDialog = new MyDialog.Builder(this);

			// 设置标题
			myDialog.setTitle("提示");
			// 设置需要显示的内容
			myDialog.setMessage(jsonobj.getString("message"));

			myDialog.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			
			myDialog.create().show();
			
			
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//起始状态是待处理 点击是接受 mfh2
	private void ordeaccept() {
		// Reads orderIdT1 and retries through mfh2, so an accept never shares counters with start
		// or complete.
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("orderId", orderIdT1);
		

		FinalHttp fh = new FinalHttp();
		mfh2.inits(fh);
		fh.post(ConfigData.servicrs + "coachapi/order/accept", params,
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
						if(mfh2.intNowcs<mfh2.intcs){
							mfh2.intNowcs++;
							ordeaccept();
						}else{
							ToastUtil.show(thisContext, mfh2.errMsg);
						}						
					}

				});
	}

	/**
	 * Handles the accept reply the same way as the other two replies.
	 */
	private void ordeacceptOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");

			if (code.equals("1")) {
				
				openProgressDialog();
				getDatas();
				
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			
			
			MyDialog.Builder myDialog = new MyDialog.Builder(this);

			// 设置标题
			myDialog.setTitle("提示");
			// 设置需要显示的内容
			myDialog.setMessage(jsonobj.getString("message"));

			myDialog.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			
			myDialog.create().show();
			
			
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Declared here, but as instance field initializers they are created before onCreate, like
	 * mfh.
	 */
	private ManagerFinalHttps  mfh1=new ManagerFinalHttps();
	private ManagerFinalHttps  mfh2=new ManagerFinalHttps();
	
}

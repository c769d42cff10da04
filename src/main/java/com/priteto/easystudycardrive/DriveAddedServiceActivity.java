/*
 * Lets a coach pick service tags from a server list and submit them once. inits reads the earlier
 * selection from the "jxcn" extra. When that selection is empty, the tags are selectable and the
 * button confirms; otherwise they are shown locked and the button goes back. getDatas fetches the
 * tags, and getDataOk builds one PromiseView per tag into arrView, which getSel later reads. A
 * confirmed submit runs del, which removes old tags if there are any and then lets add post the
 * new selection.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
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

public class DriveAddedServiceActivity extends BaseActivity {

	private Button button1;
	private LinearLayout titlesAll;
	/**
	 * Rebuilt on each data load; getSel reads the isSel flag and id of each entry.
	 */
	private ArrayList<PromiseView> arrView = new ArrayList<PromiseView>();
	/**
	 * Hyphen-joined ids from the extra. Empty means nothing was set before, and this one value
	 * switches the screen between editable and locked.
	 */
	private String oldSel="";
	private ArrayList<String> arrOldSel;

	private ManagerFinalHttps httpManager=new ManagerFinalHttps();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_added_service);
		titlesAll=(LinearLayout)findViewById(R.id.titlesAll);
		button1=(Button)findViewById(R.id.button1);
		
	}
	
	@Override
	public void inits(){
		super.inits();
		
		// The launching intent must carry extras with a "jxcn" string; otherwise oldSel is null
		// and the equals checks below fail.
		oldSel=getIntent().getExtras().getString("jxcn");
		
		arrOldSel=new ArrayList<String>();
		// The list created on the line above is replaced by the result of Tool.mySplit, and isSels
		// searches that result.
		arrOldSel=Tool.mySplit(oldSel, "-");
		
		if(oldSel.equals("")){
			button1.setText("确定");
		}else{
			button1.setText("关闭");
		}
		
		getDatas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.drive_added, menu);
		// Returning false keeps the options menu from being shown, even though it was inflated.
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

//	获取数据
	private void getDatas(){
		AjaxParams params=new AjaxParams();
		params.put("token", TempData.token());
		
		FinalHttp fh=new FinalHttp();
		
		httpManager.inits(fh);
		
		fh.get(ConfigData.servicrs+"coachapi/account/servicetags", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				Log.d("测试", current+"/"+count);
			};
			
			@Override
			public void onStart() {
				Log.d("测试", "开始");
			}
			
			@Override
			public void onSuccess(Object t) {
				Log.d("测试", t == null ? "null" : t.toString());
				getDataOk(t);
				// The progress dialog closes only after getDataOk has rebuilt the list; the
				// failure path closes it too.
				closeProgressDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败");
				closeProgressDialog();
				ToastUtil.show(thisContext, httpManager.errMsg);
			}

		});
	}
	
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			switch(msg.what)
			{

			}
		};
	};
	
	private void getDataOk(Object o){
		try {
			JSONObject jsonobj=new JSONObject(o.toString());
			String code=jsonobj.getString("code");
			// The views and list are cleared before the code check. A non-success reply therefore
			// leaves no tags on screen, and getSel then works on an empty list.
			arrView=new ArrayList<PromiseView>();
			
			titlesAll.removeAllViews();
			
			if(code.equals("1")){//成功
				
				JSONArray jsArr=jsonobj.getJSONArray("data");
				
				JSONObject jso;
				
				PromiseView pv;
				Boolean isSels=false,iskyx;
				// Every tag shares the same flag: all are editable when no earlier selection
				// exists, and all are locked otherwise.
				if(oldSel.equals("")){//可以选择
					iskyx=true;
				}else{//不可选
					iskyx=false;
				}
				
				for(int i = 0 ; i < jsArr.length() ;i++){
					jso=jsArr.getJSONObject(i);
					
					pv=new PromiseView(thisContext, null);
					
					// Each view gets its tag text, its id, the shared handler, whether that id was
					// chosen before, and the selectable flag.
					pv.setDatas(jso.getString("tag"), jso.getString("id"), handler,isSels(jso.getString("id")),iskyx);
					
					titlesAll.addView(pv);
					
					arrView.add(pv);
				}
				
			}else{
				ToastUtil.show(thisContext, "数据获取出错");
				// Non-success codes are also passed, with the server message, to
				// ManagerErrCode.err.
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}
	
	/**
	 * Linear scan of arrOldSel. If it holds "3" and "7", isSels("7") returns true on the second
	 * entry and isSels("5") returns false.
	 */
	private Boolean isSels(String id){
		Boolean rt=false;
		for(int i = 0 ; i < arrOldSel.size() ; i++){
			if(arrOldSel.get(i).equals(id)){
				rt=true;
				break ;
			}
		}
		
		return rt;
	}
	

//	确定或关闭
	public void loginClick(View v){
		
		// An empty selection blocks both branches, including the locked close path, and only shows
		// a toast.
		if(getSel().equals("")){//未选择
			
			ToastUtil.show(thisContext, "您至少需要选择一项");
			
		}else{//有选择
			if(oldSel.equals("")){//可以选择
				
				// With no earlier selection, the server change runs only after the user confirms.
				// del then goes straight to add because oldSel is empty.
				MyDialog.Builder myDialog=new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage("该资料只能设置一次,是否确认设置?");
				myDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						del();
					}
				});
				
				myDialog.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
				myDialog.create().show();
				
			}else{//不可选
				gotoBackClicks(v);
			}
		}
	}
	
//	新增
	private void add(){
		// The selection is read again at send time and posted as tagIds together with the token.
		String strSel=getSel();
		
		if(strSel.equals("")){//无选中项
			
		}else{//有选中项
			
		}
		
		AjaxParams params=new AjaxParams();
		params.put("token", TempData.token());
		params.put("tagIds", strSel);
		
		FinalHttp fh=new FinalHttp();
		
		httpManager.inits(fh);
		
		fh.post(ConfigData.servicrs+"coachapi/account/addServiceTags", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {

			};
			
			@Override
			public void onSuccess(Object t) {
	
				Log.d("返回", t + "");
				
				addOk(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
	
				Log.d("测试", "加载失败");
				
		    	MyDialog.Builder myDialog=new MyDialog.Builder(thisContext);
		    	myDialog.setTitle("提示");
		    	myDialog.setMessage(httpManager.errMsg);
		    	myDialog.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		    	
		    	myDialog.create().show();
			}

		});
	}
	
	private void addOk(Object o){
		try {
			JSONObject jsonobj=new JSONObject(o.toString());
			String code=jsonobj.getString("code");
			if(code.equals("1")){//成功
				// Success shows the server message twice, as a toast and in a dialog. Only closing
				// the dialog closes this activity.
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				
				MyDialog.Builder myDialog=new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage(jsonobj.getString("message"));
				myDialog.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						application.getManagerActivity().managerCloseActivity(thisActivity);
					}
				});
				
				myDialog.create().show();
				
			}else{
				// Other codes keep the screen open and only toast the server message.
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
		
	}
	
//	删除
	private void del(){
		// The delete request is sent only when tags were set before; with no earlier selection,
		// del hands straight to add.
		if(oldSel.equals("")){
			add();
		}else{
			
			AjaxParams params=new AjaxParams();
			params.put("token", TempData.token());
			// The whole old hyphen-joined string is sent as tagIds. add starts only from delOk
			// after a code of "1", so the old tags are removed before the new ones are posted.
			params.put("tagIds", oldSel);
			
			FinalHttp fh=new FinalHttp();
			
			httpManager.inits(fh);
			
			fh.post(ConfigData.servicrs+"coachapi/account/delServiceTags", params, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
	
				};
				
				@Override
				public void onSuccess(Object t) {
					
					Log.d("返回", t + "");
					
					delOk(t);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
		
					Log.d("测试", "加载失败");
					
			    	MyDialog.Builder myDialog=new MyDialog.Builder(thisContext);
			    	myDialog.setTitle("提示");
			    	myDialog.setMessage(httpManager.errMsg);
			    	myDialog.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			    	
			    	myDialog.create().show();
					
				}

			});
		}
	}
	
	private void delOk(Object o){
		try {
			JSONObject jsonobj=new JSONObject(o.toString());
			String code=jsonobj.getString("code");
			if(code.equals("1")){//设置成功
				add();
			}else{//更新失败
				
				MyDialog.Builder myDialog=new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage("操作失败");
				myDialog.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
				myDialog.create().show();
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}
	
//	获取选中的服务
	private String getSel(){
		// Ids of marked views are joined, each followed by "-". For example, marked ids 3 and 7
		// give "3-7-", which is then passed to Tool.Quover with "-". The emptiness checks in
		// loginClick and add use that returned value.
		String rt="";
		
		for(int i = 0 ; i < arrView.size() ; i++){
			if(arrView.get(i).isSel){//选中了
				rt+=arrView.get(i).id+"-";
			}
		}
		
		return Tool.Quover(rt, "-");
	}
	
}

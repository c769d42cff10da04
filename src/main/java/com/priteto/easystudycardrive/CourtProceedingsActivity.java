/*
 * Acts as the launch screen that decides where a coach goes next. onCreate sets the layout, starts
 * crash reporting and puts this activity into the shared static holders before ConfigData.inits
 * runs. inits sets up push messaging. When a saved token exists, it binds that token as the push
 * alias and opens UserIndexActivity. Otherwise login posts the stored name and password, and
 * loginOk reads the reply to store session data and pick UserIndexActivity or LoginActivity.
 */
package com.priteto.easystudycardrive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempContext;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CourtProceedingsActivity extends BaseActivity {

	/**
	 * Labels shown as the list items in sx; tapping one logs the label at the tapped index.
	 */
	private String[] choices={"1","2"};
	private ManagerFinalHttps httpManager=new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_court_proceedings);
        CrashReport.initCrashReport(thisContext, "900008692", false);
		// These static fields are set before ConfigData.inits is called, so anything read from
		// them afterwards refers to this activity.
		TempContext.thisContext=this;
		
		ConfigData.thisContext=this;
		ConfigData.thisActivity=thisActivity;
		ConfigData.inits();//初始化参数
	}

	@Override
	public void inits(){
		super.inits();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    	closeProgressDialog();
    	
		
    	// A token that is non-null and non-empty counts as a saved session. It becomes the push
    	// alias, and UserIndexActivity opens without any network check of the token.
    	if(TempData.token() != null && !TempData.token().equals("")){//登陆过
			JPushInterface.setAlias(thisContext, "" + TempData.token(), aliasBack);
			
			
			application.getManagerActivity().managerStartActivity(thisActivity, UserIndexActivity.class, true);
    	}else{//去登陆
    		login();
    	}
	}
	
//	弹出接受订单提示框
	private void showAcceptOrderDialog(){
		// Shows a confirm dialog whose positive button listener does nothing itself, so no choice
		// is recorded.
		MyDialog.Builder myDialog=new MyDialog.Builder(thisContext);
		myDialog.setTitle("提示");
		myDialog.setMessage("是否接受订单?");
		
		myDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		myDialog.create().show();
	}
	
	public void sx() {  
        // Builds a Holo light list dialog from choices. The which index given to onClick is the
        // position in that array, so which 1 logs "2".
        final AlertDialog.Builder builder = new AlertDialog.Builder(thisContext,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("选择");  
        builder.setItems(choices, new DialogInterface.OnClickListener() {  
          
            @Override  
            public void onClick(DialogInterface dialog, int which) {
                Log.d("a", choices[which]);
  
            }  
        });  
  
        builder.setNegativeButton("取消", null);  
        builder.show();  
    } 
	
//	登陆
	private void login(){
		// Credentials come from TempData as stored earlier and are posted as the form fields
		// loginName and password.
		String name=TempData.userName();
		String pwd=TempData.userPwd();
		
		AjaxParams params=new AjaxParams();
		params.put("loginName", name);
		params.put("password", pwd);
		
		FinalHttp fh=new FinalHttp();
		
		// httpManager.inits prepares the client before the request. On failure the dialog shows
		// httpManager.errMsg, not the strMsg passed to onFailure.
		httpManager.inits(fh);
		
		fh.post(ConfigData.servicrs+"coachapi/account/login", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				Log.d("a", current + "/" + count);
			};
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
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

			@Override
			public void onSuccess(Object t) {
				Log.d("返回", t + "");
				
				loginOk(t);
			}
		});
	}
	
	/**
	 * Shared callback for both setAlias calls. It only logs the result code, alias and tags, so a
	 * failed alias binding never changes navigation.
	 */
	private TagAliasCallback aliasBack=new TagAliasCallback() {
		
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
			Log.d("别名", arg0 + "-------------->>>" + arg1 + "|" + arg2);
		}
	};

//	登陆成功
	private void loginOk(Object o){
		try {
			// The reply must hold a string code. Only "1" counts as success; any other value
			// routes to LoginActivity.
			JSONObject jsonobj=new JSONObject(o.toString());
			
			String code=jsonobj.getString("code");
			if(code.equals("1")){//成功
				// info and constant are read as strings and parsed again as JSON objects. A
				// missing key throws and falls to the catch branch.
				JSONObject jsonobj1=new JSONObject(jsonobj.getString("info"));
				
				// Token, coach id, resource server address and has_car are stored before setAlias
				// runs, so the alias uses the token just saved.
				TempData.token(jsonobj.getString("token"));
				TempData.userId(jsonobj1.getString("coachid"));
				
				JSONObject jsobj2= new JSONObject(jsonobj.getString("constant"));
				TempData.serverUrl(jsobj2.getString("resourceServer"));
				TempData.carNum(jsonobj1.getInt("has_car"));
				
				Log.d("激光别名", ""+TempData.token());

				JPushInterface.setAlias(thisContext, ""+TempData.token(), aliasBack);
				
				// If the launching intent carries "isTZ", its extras are passed on to
				// UserIndexActivity and this activity is closed. Otherwise UserIndexActivity is started
				// plainly.
				Bundle bundle=getIntent().getExtras();
				if(bundle!=null && bundle.containsKey("isTZ")){
					application.getManagerActivity().managerStartActivityForResult(thisActivity, UserIndexActivity.class, bundle, 0);
					application.getManagerActivity().managerCloseActivity(thisActivity);
				}else{
					application.getManagerActivity().managerStartActivity(thisActivity, UserIndexActivity.class, true);
				}
				
				
				
				
			}else{//去登陆
				application.getManagerActivity().managerStartActivity(thisActivity, LoginActivity.class, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be read also sends the user to the manual login screen.
			application.getManagerActivity().managerStartActivity(thisActivity, LoginActivity.class, true);
		}
		

	}
	
    @Override  
    protected void onResume() {  
        super.onResume();
    	// The push service is told of resume and pause in step with the activity lifecycle.
    	JPushInterface.onResume(this);
    }  

    @Override  
    protected void onPause() {  
        super.onPause();  
    	JPushInterface.onPause(this);
    }  
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.court_proceedings, menu);
		return true;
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

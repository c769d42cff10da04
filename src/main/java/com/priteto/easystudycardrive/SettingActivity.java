/*
 * Settings screen that shows the running version from ConfigData.v and offers four public click
 * handlers taking a View: log out, open HospitalityActivity, check for updates and open the
 * dialer. The update check runs from jcgx to getUpdate, which sends an asynchronous GET. The
 * success callback passes the raw reply to getUpdateOk, which compares the server's version string
 * with ConfigData.v. It then either shows a toast or shows a dialog that starts UpdateService. The
 * updateUrl field is the state shared between getUpdateOk and that dialog's button listener.
 */
package com.priteto.easystudycardrive;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	private TextView textView1;
	/**
	 * Written by getUpdateOk and read later, when the user taps the update button, as the "url"
	 * extra for UpdateService; cleared when the versions match.
	 */
	private String updateUrl="";//升级URL
	private String updateStr="";//更新内容
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);		
		textView1=(TextView)findViewById(R.id.textView1);
		textView1.setText("版本: "+ConfigData.v);
	}
	
	@Override
	public void inits() {
		super.inits();
		// Nothing is fetched when this screen opens, so the progress dialog is closed straight
		// away; the update callbacks close it again after each reply.
		closeProgressDialog();
	}
	
	/**
	 * Nothing is cleared until the user confirms; the neutral button only dismisses the dialog.
	 */
	public void tcdl(View v){
		MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
		myDialog.setTitle("提示");
		myDialog.setMessage("确认退出登录?");
		myDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				// The stored name, password and token are blanked before the activity stack is
				// torn down, so any screen started next reads empty values from TempData.
				TempData.userName("");
				TempData.userPwd("");
				TempData.token("");
				// All managed activities are closed first and only then is LoginActivity started;
				// the final argument is true here, unlike the false passed in sybz.
				application.getManagerActivity().managerCloseAll(thisActivity);
				application.getManagerActivity().managerStartActivity(thisActivity, LoginActivity.class, true);
			}
		});
		myDialog.setNeutralButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		myDialog.create().show();
	}
	
	public void sybz(View v){
		// Opens HospitalityActivity on top of this screen without the close-all step that logout
		// uses.
		application.getManagerActivity().managerStartActivity(thisActivity, HospitalityActivity.class,false);
	}
	
	public void jcgx(View v){
		getUpdate();
	}
	
	private void getUpdate(){
		AjaxParams params = new AjaxParams();
		params.put("version", ConfigData.v);
		// The server receives the running version and a fixed "android" client value and decides
		// what to report back.
		params.put("client", "android");
		FinalHttp fh=new FinalHttp();
		fh.get(ConfigData.servicrs+"coachapi/version/check", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				Log.d("测试", current+"/"+count);
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("测试", (t==null?"null":t.toString()));
				getUpdateOk(t);
				// The progress dialog is closed only after getUpdateOk has shown any toast or
				// dialog.
				closeProgressDialog();
			}

			@Override
			public void onStart() {
				Log.d("测试", "开始");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败");
				// A failed request is only logged, so the user sees no message.
				closeProgressDialog();
			}					
		});
	}
	
	/**
	 * Acts only when "code" is "1"; "datum" is read as a string and parsed a second time. Any
	 * JSONException, such as a missing key or a malformed body, is printed and the check ends
	 * silently.
	 */
	private void getUpdateOk(Object o) {
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(o.toString());
			if(jsonobj.getString("code").equals("1")){			
				JSONObject jso=new JSONObject(jsonobj.getString("datum"));
				String v=jso.getString("version");
				// This is a plain string equality test, not an ordering. With ConfigData.v "1.2",
				// a reply of "1.2" shows the up-to-date toast, while "1.3" or "1.1" both show the
				// update dialog.
				if(ConfigData.v.equals(v)){
					updateUrl="";
					ToastUtil.show(thisContext, "当前是最新版本");
				}else{
					updateUrl=jso.getString("url");
					updateStr=jso.getString("message");
					MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
					myDialog.setTitle("更新提示");
					myDialog.setMessage("易学车有新版本啦"+"\n"+"更新内容:"+updateStr);
					myDialog.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download URL captured from the reply goes to UpdateService as
							// the "url" extra, and the service is started from this context.
							Intent intent =new Intent(thisContext, UpdateService.class);
							intent.putExtra("url", updateUrl);
							thisContext.startService(intent);
						}
					});
					myDialog.setNeutralButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					myDialog.create().show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void kfdh(View v){
		String phoneNumber = "4001234567";
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
		// place the call; FLAG_ACTIVITY_NEW_TASK launches it as a separate task.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		// Returning false means the inflated menu is not shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

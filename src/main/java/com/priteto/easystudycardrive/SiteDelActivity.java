/*
 * Screen that confirms and removes one field from the account. inits reads the extras: "car_num"
 * is shown in editText1 and "id" is kept in ids. loginClick asks for confirmation, and only the
 * positive button calls del, which POSTs to account/deleteField with the token and that id.
 * loginOk reports the server's reply and closes the screen after a successful delete.
 */
package com.priteto.easystudycardrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteDelActivity extends BaseActivity {
	
	/**
	 * Filled from the "id" extra in inits and sent as "fieldid" by del.
	 */
	private String ids="";//场地IDS
	private String names="";//场地Names
	private String yy="";//原来的数据
	private String tt="";
	private JSONArray jsArr;
	private TextView editText1;
	private ManagerFinalHttps mfh=new ManagerFinalHttps();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_del);
		editText1=(TextView)findViewById(R.id.editText1);
	}



	@Override
	public void inits() {
		super.inits();
		Bundle bundle=this.getIntent().getExtras();//获得intent所传递的参数包
		if(bundle!=null){
			if(bundle.containsKey("tt")){
				this.tt=bundle.getString("tt");
			}
		}
		// yy is read only when tt equals this exact value; tt stays empty when the extra is
		// absent.
		if(tt.equals("修改")){
			this.yy=bundle.getString("yy");			
		}
		// The label shows the "car_num" extra, while ids takes the "id" extra that del later
		// sends.
		editText1.setText(bundle.getString("car_num"));
		ids=bundle.getString("id");
		// Nothing is fetched on entry, so the progress dialog is closed immediately.
		closeProgressDialog();
	}

	/**
	 * Nothing is sent until the user confirms in the dialog; the negative button only dismisses
	 * it.
	 */
	public void loginClick(View v){
		MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
	    myDialog.setTitle("提示");
	    myDialog.setMessage("是否删除该场地?");
	    myDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {						
				del();
			}
	    });
	    myDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	    myDialog.create().show();	
	}
	
	private void del(){
		final AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		// The server identifies the field to delete only by this id and the session token.
		params.put("fieldid", ids);
		FinalHttp fh=new FinalHttp();
		mfh.inits(fh);
		fh.post(ConfigData.servicrs+"coachapi/account/deleteField", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				Log.d("返回", ""+t);
				loginOk(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败1111");
				// On failure the user sees mfh.errMsg as a toast and stays on this screen, so the
				// delete can be retried.
				ToastUtil.show(thisContext, mfh.errMsg);
			}					
		});
	}
	
	/**
	 * On code "1" the message appears as a toast and in a dialog, and closing that dialog finishes
	 * this activity. Any other code only toasts, and a JSONException is printed and ignored.
	 */
	private void loginOk(Object o){
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(o.toString());
			if(jsonobj.getString("code").equals("1")){		
			   ToastUtil.show(thisContext, jsonobj.getString("message"));
			   MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
               myDialog.setTitle("提示");
               myDialog.setMessage(jsonobj.getString("message"));
               myDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
	       		@Override
	       		public void onClick(DialogInterface dialog, int which) {
	       			application.getManagerActivity().managerCloseActivity(thisActivity);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.site_del, menu);
		// Returning false keeps the inflated menu hidden.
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

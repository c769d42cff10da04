/*
 * Screen for adding one field to the account. inits reads the "tt" and "yy" extras, then
 * getDataList POSTs to field/listall, and getDataListOk stores the returned array. initShangxian
 * then builds the index-aligned name and id lists and the fieldNames array. selCD opens a picker
 * that puts the chosen id in ids, and it relies on a successful list reply having filled
 * fieldNames first. loginClick checks ids against the hyphen-joined ids in yy before POSTing
 * addField, and loginOk shows the server's message and closes the screen when the dialog is
 * dismissed.
 */
package com.priteto.easystudycardrive;

import android.app.AlertDialog;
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
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteAddActivity extends BaseActivity {
	
	/**
	 * Holds the single fieldid picked in sx; it stays empty until a choice is made, which
	 * loginClick treats as "nothing selected".
	 */
	private String ids="";//场地IDS
	private String names="";//场地Names
	/**
	 * Existing field ids joined with "-"; it is filled only when tt matches in inits and is the
	 * list isAdd searches.
	 */
	private String yy="";//原来的数据
	private String tt="";
	/**
	 * arrSel holds the names and arrSel1 the ids, appended together per entry, so a picker index
	 * selects both.
	 */
	private ArrayList<String> arrSel; 
	private ArrayList<String> arrSel1;
	private JSONArray jsArr;
	private TextView editText1;
	/**
	 * Each FinalHttp is passed through mfh.inits before posting, and mfh.errMsg is the text shown
	 * when a request fails.
	 */
	private ManagerFinalHttps mfh=new ManagerFinalHttps();
	private String[] fieldNames;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_add);
		editText1=(TextView)findViewById(R.id.editText1);
	}



	@Override
	public void inits() {
		super.inits();
		Bundle bundle=this.getIntent().getExtras();//获得intent所传递的参数包
		if(bundle!=null){
			// tt starts as an empty string, so the equals test below is still valid when the extra
			// is absent.
			if(bundle.containsKey("tt")){
				this.tt=bundle.getString("tt");
			}
		}
		if(tt.equals("增加")){
			// yy is read only for this exact tt value; otherwise it stays empty and isAdd finds no
			// duplicates.
			this.yy=bundle.getString("yy");			
		}
		getDataList();
	}
	
	private void getDataList(){
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		FinalHttp fh=new FinalHttp();
		mfh.inits(fh);
		fh.post(ConfigData.servicrs+"coachapi/field/listall", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("返回", ""+t);
				getDataListOk(t);
				closeProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeProgressDialog();
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				// The dialog shows mfh.errMsg rather than the strMsg passed to this callback.
				myDialog.setMessage(mfh.errMsg);
				myDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				myDialog.create().show();
			}					
		});
	}
	
	private void getDataListOk(Object o){
        JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(o.toString());
		   if(jsonobj.getString("code").equals("1")){	
			   jsArr=jsonobj.getJSONArray("data");
			   initShangxian();	
			}else{
				// On any other code the server's message is toasted and the lists are left
				// unbuilt.
				ToastUtil.show(this.thisContext, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
    private void initShangxian(){//初始化场地选择列表
    	 arrSel=new ArrayList<String>();
    	 arrSel1=new ArrayList<String>();
         // Each entry adds its name and then its id; an entry that throws is printed and skipped,
         // and the loop goes on to the next.
         for(int i=0;i<jsArr.length();i++){
        	 try {
				JSONObject jso=jsArr.getJSONObject(i);
				arrSel.add(jso.getString("field_name"));
				arrSel1.add(jso.getString("fieldid"));				
			 } catch (JSONException e) {	
				e.printStackTrace();
			 }
         }
         // setItems needs an array, so the names are copied in the same order, which keeps
         // fieldNames[i] paired with arrSel1.get(i).
         fieldNames=new String[arrSel.size()];
         for(int i=0;i<arrSel.size();i++){
        	 fieldNames[i]=arrSel.get(i);
		}
    }
	
	public void selCD(View v){
		sx(editText1);
	}

	/**
	 * "which" is the tapped row index, used both for the name shown in v and for the id in
	 * arrSel1. Cancelling leaves the previous selection in place.
	 */
	public void sx(final TextView v) {
    	new AlertDialog.Builder(thisContext, AlertDialog.THEME_HOLO_LIGHT)
		.setTitle("选择")
		.setItems(fieldNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				v.setText(fieldNames[which]);
				ids=arrSel1.get(which);
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	
	public void loginClick(View v){
		// Three outcomes: nothing picked gives a toast, an id already in yy gives a dialog, and
		// anything else is posted to the server.
		if(ids.equals("")){
			ToastUtil.show(this.thisContext, "请选择场地");
		}else if(isAdd(ids)!=-1){
			//已经添加
			MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
            myDialog.setTitle("提示");
            myDialog.setMessage("场地已经存在");
            myDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        		}
            });
		    myDialog.create().show();
		}else{
			String allcar="";
			if(yy.equals("")){
				allcar=ids;
			}else{
				allcar=yy+"-"+ids;
			}
			AjaxParams params = new AjaxParams();
			params.put("token", TempData.token());
			// Only the newly picked id is sent, under the "fieldIds" key, together with the
			// session token.
			params.put("fieldIds", ids);
			FinalHttp fh=new FinalHttp();
			mfh.inits(fh);
			fh.post(ConfigData.servicrs+"coachapi/account/addField", params, new AjaxCallBack() {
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
					ToastUtil.show(thisContext, mfh.errMsg);
				}					
			});	
		}		
	}
	
	/**
	 * Splits yy on "-" with Tool.mySplit and returns the index of the first exact match, or -1.
	 * For example, with yy "3-7", v "7" returns 1 and v "9" returns -1.
	 */
	private int isAdd(String v){
		int rt=-1;
		ArrayList<String> arr=Tool.mySplit(yy,"-");
		for(int i=0;i<arr.size();i++){
			if(arr.get(i).equals(v)){
				rt=i;
				break;
			}
		}
		return rt;
	}
	
	/**
	 * On code "1" the message is shown both as a toast and in a dialog whose close button finishes
	 * this activity through the manager. Any other code only toasts, so the user stays here and
	 * can pick again.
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
		getMenuInflater().inflate(R.menu.site_add, menu);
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

/*
 * Runs a registration screen where the user enters a phone number, a password and a verification
 * code. hqyzm posts the phone number to the sendCode endpoint. When the reply's code is "1",
 * onVerifyCodeOk starts a 60-second TimeCount, which keeps button2 disabled and shows the seconds
 * left. zcClick goes through getZC, which checks the three fields and posts them to the register
 * endpoint. onRegisterOk closes the screen when the reply's code is "1" and otherwise shows the
 * server message. The timer is built in inits and cancelled in onDestroy, so inits must have run
 * before a send-code reply reaches onVerifyCodeOk.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity  extends BaseActivity {

	/**
	 * Countdown that guards resending a code. It is created in inits, started only by a successful
	 * send-code reply, and cancelled in onDestroy.
	 */
	private TimeCount time;
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private Button button2;
	/**
	 * Shared by every request: hqyzm and getZC pass their FinalHttp to mfh.inits before posting,
	 * and show mfh.errMsg when a request fails.
	 */
	private ManagerFinalHttps mfh=new ManagerFinalHttps();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		editText1=(EditText) findViewById(R.id.editText1);
		editText2=(EditText) findViewById(R.id.editText2);
		editText3=(EditText) findViewById(R.id.editText3);
		button2=(Button) findViewById(R.id.button2);
	}
	
	@Override
	public void inits(){
		super.inits();
		// 60000 ms in total with one tick per 1000 ms; onTick divides by 1000, so a tick with
		// 42500 ms left shows "42秒".
		time=new TimeCount(60000,1000);
		closeProgressDialog();
	}
	
	/**
	 * Sends a title and page address to ShowWebActivity in a Bundle, using request code 1.
	 */
	public void showxy(View view){
		Bundle bundle=new Bundle();
		bundle.putString("name","用户协议" );
		bundle.putString("url","http://m.driving-school.example/nd.jsp?mid=302&id=50&groupId=0");
		application.getManagerActivity().managerStartActivityForResult(thisActivity,ShowWebActivity.class, bundle,1);
	}
	
	
	/**
	 * The only check is that the phone field is not empty, so any non-empty text is sent as
	 * loginName.
	 */
	public void hqyzm(View view){
		
		String name=editText1.getText().toString();
		if (name.equals("")) {
			ToastUtil.show(thisContext, "请输入手机号");
		}else {
			AjaxParams params = new AjaxParams();
			
			params.put("loginName", name);
			FinalHttp fh=new FinalHttp();
			mfh.inits(fh);
			fh.post(ConfigData.servicrs+"coachapi/account/sendCode", params,
					new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
						}
						@Override
						public void onSuccess(Object t) {
							Log.d("返回",t+"");
							onVerifyCodeOk(t);
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Log.d("测试","加载失败1111");
							ToastUtil.show(thisContext, mfh.errMsg);
						}
					});
		}
	}
	
	/**
	 * Parses the reply as JSON and shows its "message" whatever the code is; only code "1" starts
	 * the countdown. A reply that is not JSON, or lacks "code" or "message", ends in the generic
	 * error toast.
	 */
	private void onVerifyCodeOk(Object t) {
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(t.toString());
			if (jsonobj.getString("code").equals("1")) {
				time.start();
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}else{
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
		
	}

	/**
	 * Register button handler; the request itself is made in getZC.
	 */
	public void zcClick(View view){
		getZC();
	}
	/**
	 * Posts the same three fields to the same endpoint as getZC, but without mfh.inits and without
	 * an onFailure callback.
	 */
	private void postZC() {
		String name=editText1.getText().toString();
		String pwd=editText2.getText().toString();
		String code=editText3.getText().toString();
		if (name.equals("")) {
			ToastUtil.show(thisContext, "请输入手机号");
		}else if (pwd.equals("")) {
			ToastUtil.show(thisContext, "请输入密码");
		}else if (code.equals("")) {
			ToastUtil.show(thisContext, "请输入验证码");
		}else {
			AjaxParams params = new AjaxParams();
			
			params.put("loginName", name);
			params.put("password", pwd);
			params.put("code", code);
			FinalHttp fh=new FinalHttp();
			fh.post(ConfigData.servicrs+"coachapi/account/register", params,
					new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							// 请求进度
							 Log.d("返回",current+"/"+count);
							
						}
						@Override
						public void onSuccess(Object t) {
							Log.d("返回",t+"");
							onRegisterOk(t);
						}
					});
		}
	}
	/**
	 * Checks the fields in the order phone, password, code and stops at the first empty one. For
	 * example, a filled phone with an empty password shows only "请输入密码" and sends nothing.
	 */
	private void getZC() {
		final String name=editText1.getText().toString();
		final String pwd=editText2.getText().toString();
		final String code=editText3.getText().toString();
		if (name.equals("")) {
			ToastUtil.show(thisContext, "请输入手机号");
		}else if (pwd.equals("")) {
			ToastUtil.show(thisContext, "请输入密码");
		}else if (code.equals("")) {
			ToastUtil.show(thisContext, "请输入验证码");
		}else {
			AjaxParams params = new AjaxParams();
			
			params.put("loginName", name);
			params.put("password", pwd);
			params.put("code", code);
			FinalHttp fh=new FinalHttp();
			mfh.inits(fh);
			fh.post(ConfigData.servicrs+"coachapi/account/register", params,
					new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							// 请求进度
							Log.d("测试",current+"/"+count);
						}
						@Override
						public void onStart() {
							Log.d("测试","开始");
						}
						// t may be null here. onRegisterOk reads it with String.valueOf, so null is
						// a reply it cannot parse.
						@Override
						public void onSuccess(Object t) {
							Log.d("测试",t==null?"null":t.toString());
							onRegisterOk(t);
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Log.d("测试","加载失败");
							ToastUtil.show(thisContext, mfh.errMsg);
						}
					});
		}
	}
	/**
	 * Does the same checks and post on an executorService thread. It then posts message 101 to
	 * handler, or message 102 if an exception is thrown, and rethrows that exception wrapped in a
	 * RuntimeException.
	 */
	private void PostSMSVCode() {
		executorService.submit(new Runnable() {

			@Override
			public void run() {

				try {
					String name=editText1.getText().toString();
					String pwd=editText2.getText().toString();
					String code=editText3.getText().toString();
					if (name.equals("")) {
						ToastUtil.show(thisContext, "请输入手机号");
					}else if (pwd.equals("")) {
						ToastUtil.show(thisContext, "请输入密码");
					}else if (code.equals("")) {
						ToastUtil.show(thisContext, "请输入验证码");
					}else {
						AjaxParams params = new AjaxParams();
						
						params.put("loginName", name);
						params.put("password", pwd);
						params.put("code", code);
						FinalHttp fh=new FinalHttp();
						fh.post(ConfigData.servicrs+"coachapi/account/register", params,
								new AjaxCallBack() {
									@Override
									public void onLoading(long count, long current) {
										// 请求进度
										 Log.d("返回",current+"/"+count);
										
									}
									@Override
									public void onSuccess(Object t) {
										Log.d("返回",t+"");
										onRegisterOk(t);
									}
								});
						handler.post(new Runnable() {

							public void run() {

								Message m = handler.obtainMessage();
								m.what = 101;
								handler.sendMessage(m);

							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {

						public void run() {

							Message m = handler.obtainMessage();
							m.what = 102;
							handler.sendMessage(m);

						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * A reply with code "1" closes this activity through the activity manager after showing its
	 * message. Any other code only shows the message, so the form stays filled in for another try.
	 */
	private void onRegisterOk(Object t) {
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(String.valueOf(t));
			if (jsonobj.getString("code").equals("1")) {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				application.getManagerActivity().managerCloseActivity(thisActivity);
			}else{
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		// The menu is inflated, but returning false keeps it from being displayed.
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时停止倒计时
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * Each tick disables button2 and shows the remaining seconds; onFinish restores the label and
	 * makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			button2.setText("获取验证码");
			button2.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			button2.setClickable(false);
			button2.setText(millisUntilFinished / 1000 +"秒");
		}
	}
	
	/**
	 * Target of the 101 and 102 messages sent from PostSMSVCode.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			}
		}

	};
}

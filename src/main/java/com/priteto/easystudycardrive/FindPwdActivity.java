/*
 * Resets a forgotten password using a verification code sent to the user's phone. hqyzm posts the
 * phone number to request a code. On a code "1" reply it starts a 60-second countdown that blocks
 * the code button. getZC checks the three fields and sends phone, new password and code. On
 * success it shows a dialog whose button closes the activity. The countdown timer is created in
 * inits and cancelled in onDestroy.
 */
package com.priteto.easystudycardrive;

import android.content.DialogInterface;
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

public class FindPwdActivity extends BaseActivity {

	private EditText editText1, editText2, editText3;
	private Button button2;

	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);

		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);

		button2 = (Button) findViewById(R.id.button2);

	}

	@Override
	public void inits() {
		super.inits();

		// 60000 ms total with a tick every 1000 ms, so the button counts down roughly one second
		// at a time.
		time = new TimeCount(1000 * 60, 1000);
		closeProgressDialog();
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		};
	};

	/**
	 * An empty phone number only shows a toast and sends nothing. The "type" value "1" is sent
	 * along with the phone number to the sendCode endpoint.
	 */
	public void hqyzm(View v) {
		String phone = editText1.getText().toString();
		if (phone.equals("")) {
			ToastUtil.show(thisContext, "请输入手机号");
		} else {
			AjaxParams params = new AjaxParams();
			// 设置请求参数
			params.put("loginName", phone);
			params.put("type", "1");
			FinalHttp fh = new FinalHttp();
			mfh.inits(fh);

			fh.post(ConfigData.servicrs + "coachapi/account/sendCode", params,
					new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {

						}

						@Override
						public void onSuccess(Object t) {
							Log.d("返回", t + "");
							yzmOk(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d("测试", "加载失败1111");
							ToastUtil.show(thisContext, mfh.errMsg);
						}
					});

		}
	}

	/**
	 * The countdown starts only when the reply code is "1", but the server's message is shown in
	 * both cases. Unparsable JSON shows a generic error toast instead.
	 */
	private void yzmOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			if (jsonobj.getString("code").equals("1")) {
				time.start();
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}

	public void zcClick(View v) {
		getZC();
	}

	/**
	 * Fields are checked in the order phone, password, code, and only the first empty one is
	 * reported. All three values go as query parameters on a GET request.
	 */
	private void getZC() {
		String phone = editText1.getText().toString();
		String pwd = editText2.getText().toString();
		String yzm = editText3.getText().toString();
		if (phone.equals("")) {
			ToastUtil.show(thisContext, "请输入手机号");
		} else if (pwd.equals("")) {
			ToastUtil.show(thisContext, "请输入密码");
		} else if (yzm.equals("")) {
			ToastUtil.show(thisContext, "请输入验证码");
		} else {
			AjaxParams params = new AjaxParams();
			// 设置请求参数
			params.put("loginName", phone);
			params.put("password", pwd);
			params.put("code", yzm);

			FinalHttp fh = new FinalHttp();
			mfh.inits(fh);
			fh.get(ConfigData.servicrs + "coachapi/account/forgetpasswd",
					params, new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							Log.d("测试", current + "/" + count);
						}

						@Override
						public void onSuccess(Object t) {
							Log.d("测试", t == null ? "null" : t.toString());
							zcOk(t);
						}

						@Override
						public void onStart() {
							Log.d("测试", "开始");
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d("测试", "加载失败");
							ToastUtil.show(thisContext, mfh.errMsg);
						}
					});
		}
	}

	/**
	 * On code "1" the dialog's confirm button closes this activity through the activity manager,
	 * returning the user to the previous screen to log in again.
	 */
	private void zcOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			if (jsonobj.getString("code").equals("1")) {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage("密码设置成功,请用新密码登录");
				myDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						application.getManagerActivity().managerCloseActivity(
								thisActivity);
					}
				});
				myDialog.create().show();
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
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
	 * Uses button2 as the code button: each tick disables it and shows the remaining whole
	 * seconds, and finishing restores its label and clickability.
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
		public void onTick(long millisUntilFinished) {// 计时过程显示
			button2.setClickable(false);
			// Integer division drops the fraction, so 45300 ms left shows "45秒".
			button2.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.find_pwd, menu);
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

package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with phone number and password. On success it stores the session in TempData, registers
 * the token as the JPush alias and opens UserIndexActivity.
 */
public class LoginActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
	}

	@Override
	public void inits() {
		super.inits();
		closeProgressDialog();
	}
	
	private EditText editText1;
	private EditText editText2;
	
	/**
	 * 注册按钮
	 * @param v
	 */
	public void gotozc(View v){
		application.getManagerActivity().managerStartActivity(thisActivity, RegisterActivity.class, false);
	}
	
	/**
	 * 找回密码
	 * @param v
	 */
	public void zhmm(View v){
		application.getManagerActivity().managerStartActivity(thisActivity, FindPwdActivity.class, false);
	}
	
	/**
	 * 登陆
	 * @param v
	 */
	public void loginClick(View v){
		String txt1 = editText1.getText().toString();
		String txt2 = editText2.getText().toString();
		// Only empty input is rejected. Text made only of spaces is sent as is.
		if (txt1.equals("")) {
			ToastUtil.show(thisContext, "请输入手机号");
		}else if (txt2.equals("")) {
			ToastUtil.show(thisContext, "请输入密码");
		}else {
			AjaxParams params = new AjaxParams();
			params.put("loginName", txt1);
			params.put("password", txt2);
			FinalHttp fh = new FinalHttp();
			// mfh prepares fh before the post. The failure toast shows mfh.errMsg.
			mfh.inits(fh);
			fh.post(ConfigData.servicrs+"coachapi/account/login", params, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
				}
				@Override
				public void onSuccess(Object t) {
					// 响应中含有token，不写入日志
					Log.d("返回", t == null ? "null" : "ok");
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
	
	private ManagerFinalHttps mfh = new ManagerFinalHttps();
	
	private void loginOk(Object o){
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			// getString turns a numeric code of 1 into "1", so a number and a string both match.
			if (jsonobj.getString("code").equals("1")) {
				// "info" and "constant" are read as text and parsed again, so either a nested
				// object or a JSON string is accepted.
				JSONObject jsonobj1 = new JSONObject(jsonobj.getString("info"));
				TempData.token(jsonobj.getString("token"));
				TempData.userId(jsonobj1.getString("coachid"));
				// has_car must convert to an int. Otherwise JSONException is thrown, the user is
				// told the data could not be read, and stays on this screen.
				TempData.carNum(jsonobj1.getInt("has_car"));
				// The credentials are read from the fields again at response time, so edits made
				// during the request are the ones stored.
				TempData.userName(editText1.getText().toString());
				TempData.userPwd(editText2.getText().toString());
				
				JSONObject jsson2 = new JSONObject(jsonobj.getString("constant"));
				TempData.serverUrl(jsson2.getString("resourceServer"));
				
				// 以token作为JPush别名
				Log.d("激光别名", "setAlias");
				// The alias is requested before leaving the screen. Its result is only logged, so
				// a failure does not stop login.
				JPushInterface.setAlias(thisContext, ""+TempData.token(), aliasBack);
				
				application.getManagerActivity().managerStartActivity(thisActivity, UserIndexActivity.class, true);
				
			}else {
				// For any code other than "1", the server message is shown. A missing "message"
				// throws JSONException, which is reported as below.
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}
	
	
	private TagAliasCallback aliasBack = new TagAliasCallback() {
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
			Log.d("别名", arg0+"-------------->>>"+"|"+arg2);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		// Returning false keeps the menu hidden.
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
}

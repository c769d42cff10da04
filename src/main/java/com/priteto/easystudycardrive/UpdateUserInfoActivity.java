/*
 * Edits the coach's name, school and introduction. inits pre-fills the form from the local
 * FinalDb, and only when exactly one ModelUserInfo row exists. loginClick checks the name, then
 * posts all three fields with the token to the profile endpoint. loginOk parses the JSON reply:
 * code "1" closes the page with RESULT_OK, and any other code goes to ManagerErrCode.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.easystudycardrive.models.ModelUserInfo;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：姓名、驾校、简介，初值取本地保存的教练资料
 */
public class UpdateUserInfoActivity extends BaseActivity {

	private EditText editText1, editText2, editText3;
	/**
	 * Supplies the timeout applied to each request and the message shown when a request fails.
	 */
	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_info);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
	}

	@Override
	public void inits() {
		super.inits();
		FinalDb db = FinalDb.create(thisContext, "ModelUserInfoDB.db", true);
		// The always-true where clause returns every stored row.
		List<ModelUserInfo> resultList = db.findAllByWhere(ModelUserInfo.class, " 1=1");
		// With zero rows, or with more than one, all three fields stay empty.
		if (resultList.size() == 1) {
			editText1.setText(resultList.get(0).getCoach_name());
			editText2.setText(resultList.get(0).getSchool());
			editText3.setText(resultList.get(0).getIntroduction());
		}
		closeProgressDialog();
	}

	public void loginClick(View v) {
		String name = editText1.getText().toString();
		// Only the name is required; school and introduction may be sent as empty strings.
		if (name.equals("")) {
			ToastUtil.show(thisContext, "请输入姓名");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("coach_name", name);
		params.put("school", editText2.getText().toString());
		params.put("introduction", editText3.getText().toString());
		FinalHttp fh = new FinalHttp();
		// Applies the 10 second timeout before the request is sent.
		mfh.inits(fh);
		openProgressDialog();
		fh.post(ConfigData.servicrs + "coachapi/account/profile", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("返回", t + "");
				closeProgressDialog();
				loginOk(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败");
				closeProgressDialog();
				// Every failure, whatever its error number, shows the same network message.
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});
	}

	/**
	 * 保存成功后关闭页面，打开本页的页面在返回时重新加载资料
	 */
	private void loginOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// The server's message is shown as a toast on success and on failure alike.
			ToastUtil.show(thisContext, jsonobj.getString("message"));
			if (code.equals("1")) {
				setResult(RESULT_OK);
				application.getManagerActivity().managerCloseActivity(thisActivity);
			} else {
				// For example, code "2" clears the token and returns to the login page; other
				// codes only leave the toast above.
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks code or message, is only logged; the
			// progress dialog has already been closed by then.
			e.printStackTrace();
		}
	}
}

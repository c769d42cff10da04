/*
 * Adds a car or deletes one, depending on the launch extras. If an "id" extra is present, the
 * screen shows that car's plate and licence, and button1 deletes the car after a confirm dialog.
 * If not, button1 posts the two fields to the add endpoint. Both requests send the session token
 * through a new FinalHttp set up by mfh. A reply with code "1" hands the activity to
 * managerCloseActivity, and other codes show the server's message.
 */
package com.priteto.easystudycardrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CarAddActivity extends BaseActivity {

	private EditText editText1, editText2;
	private Button button1;
	private ManagerFinalHttps mfh = new ManagerFinalHttps();
	private String car_num, vehicle_license;
	/**
	 * zt holds the mode label set in inits. loginClick compares it only with the add label, so any
	 * other value means delete mode.
	 */
	private String zt = "", id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_add);
		
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		button1 = (Button) findViewById(R.id.button1);
	}
	@Override
	public void inits() {
		super.inits();
		// CarListActivity launches this screen with an empty Bundle from gotoAdd, or with a row's
		// Bundle holding car_num, vehicle_license and id. The presence of "id" is what selects
		// edit mode.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			zt = "修改";
			button1.setText("删除");
			id = bundle.getString("id");
			vehicle_license = bundle.getString("vehicle_license");
			car_num = bundle.getString("car_num");
			editText1.setText(car_num);
			editText2.setText(vehicle_license);
		}else{
			zt = "增加";
			button1.setText("增加");
		}
		
		closeProgressDialog();
	}

	public void loginClick(View v) {
		String name = editText1.getText().toString();
		String pwd = editText2.getText().toString();
		if(zt.equals("增加")){
			addCar();
		}else{
			// In edit mode the delete runs only through the positive button. The neutral button
			// just dismisses the dialog.
			MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
			myDialog.setTitle("提示");
			myDialog.setMessage("确认删除?");
			myDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delCar();
				}
			});
			myDialog.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			myDialog.create().show();
		}
	}

	private void addCar() {
		String name = editText1.getText().toString();
		String pwd = editText2.getText().toString();
		// The plate is checked first, so when both fields are empty only the plate prompt is
		// shown.
		if (name.equals("")) {
			ToastUtil.show(thisContext, "请输入车牌号");
		} else if (pwd.equals("")) {
			ToastUtil.show(thisContext, "请输入行驶证");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("token", TempData.token());
			params.put("carNum", name);
			params.put("vehicleLicense", pwd);
			FinalHttp fh = new FinalHttp();
			// Each attempt builds a new FinalHttp and passes it to mfh.inits before posting.
			mfh.inits(fh);
			fh.post(ConfigData.servicrs + "coachapi/account/addCar", params, new AjaxCallBack<Object>() {

				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object t) {
					Log.d("返回", t + "");
					loginOk(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("测试", "加载失败1111");
					// A failed add calls addCar again, which re-reads the fields, while
					// mfh.intNowcs is below mfh.intcs. For example, with intNowcs 0 and intcs 2
					// there are two retries, and the third failure toasts mfh.errMsg. The counter
					// only grows in this class.
					if(mfh.intNowcs<mfh.intcs){
						mfh.intNowcs++;
						addCar();
					}else{
						ToastUtil.show(thisContext, mfh.errMsg);
					}
				}
			});
		}
	}
	private void delCar() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("carId", id);
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// Delete has no retry. A failure shows mfh.errMsg in a dialog and leaves the screen open.
		fh.post(ConfigData.servicrs + "coachapi/account/deleteCar", params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage(mfh.errMsg);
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
				delCarOk(t);
			}

		});
	}
	/**
	 * With code "1" the screen closes. Any other code shows the server message twice, once in a
	 * dialog and once as a toast. A malformed reply or a missing key is only printed, and the
	 * screen stays open.
	 */
	private void delCarOk(Object o) {

		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				application.getManagerActivity().managerCloseActivity(thisActivity);
			} else {
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage(jsonobj.getString("message"));
				myDialog.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				myDialog.create().show();
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Handles the add reply. Code "1" closes the screen, and other codes only toast the server's
	 * message.
	 */
	private void loginOk(Object o) {

		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				application.getManagerActivity().managerCloseActivity(thisActivity);
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.car_add, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

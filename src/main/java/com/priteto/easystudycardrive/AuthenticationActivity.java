/*
 * Shows and submits the three documents a coach must provide, each an image and a number held in
 * one AuthenView. inits fetches what the server already stores and fills the views in order. The
 * image picker is launched from handler with the view's index as request code, so onActivityResult
 * puts the picked bitmap back into the same view. loginClick checks every view, saves each bitmap
 * as a JPEG and posts the token plus an image and a number per document in one request; on success
 * the page closes through the shared ManagerActivity.
 */
package com.priteto.easystudycardrive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资质认证：身份证、驾驶证、教练证各一张图片和号码
 */
public class AuthenticationActivity extends BaseActivity {

	/**
	 * Index order here matches views, the picker request codes and the img/num parameter suffixes
	 * 0 to 2.
	 */
	private String[] names = { "身份证", "驾驶证", "教练证" };
	private AuthenView[] views = new AuthenView[3];
	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		views[0] = (AuthenView) findViewById(R.id.imgll4);
		views[1] = (AuthenView) findViewById(R.id.imgll5);
		views[2] = (AuthenView) findViewById(R.id.imgll6);
		for (int i = 0; i < views.length; i++) {
			// The index passed with the shared handler is what later returns as msg.arg1 and then
			// as the request code.
			views[i].setDatas(names[i], null, i, handler);
		}
	}

	@Override
	public void inits() {
		super.inits();
		getDatas();
	}

	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// GET carrying only the token; loginClick uses the same path with POST to submit.
		fh.get(ConfigData.servicrs + "coachapi/account/authentication", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("返回", t + "");
				getDataOk(t);
				closeProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("测试", "加载失败");
				closeProgressDialog();
				// errMsg is read from the ManagerFinalHttps that configured this FinalHttp.
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});
	}

	/**
	 * data 按身份证、驾驶证、教练证的顺序给出已上传的图片路径和号码
	 */
	private void getDataOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// Code "1" means success; any other code shows the server message and hands the code
			// to ManagerErrCode.
			if (code.equals("1")) {
				JSONArray jsarr = jsonobj.getJSONArray("data");
				// Entry i fills views[i], so data must not hold more entries than the three views.
				for (int i = 0; i < jsarr.length(); i++) {
					JSONObject jso = jsarr.getJSONObject(i);
					views[i].changes(jso.getString("img"), TempData.serverUrl(), thisContext, jso.getString("num"));
				}
			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击证件图片：what=0，arg1 为第几张，选图后在 onActivityResult 中按 requestCode 放回
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The request code, 0 to 2, is used by onActivityResult directly as an index into
				// views.
				startActivityForResult(intent, msg.arg1);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns a code other than RESULT_OK and leaves the view unchanged.
		if (resultCode == RESULT_OK && data != null) {
			try {
				// openInputStream throws FileNotFoundException, an IOException, for an unreadable
				// URI; decodeStream returns null for data it cannot decode.
				Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				views[requestCode].changes(bmp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void loginClick(View v) {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		// Validates and packs documents in order and stops at the first one missing an image or
		// number, so the toast names that document and nothing is sent.
		for (int i = 0; i < views.length; i++) {
			Bitmap bmp = views[i].getBit();
			if (bmp == null) {
				ToastUtil.show(thisContext, "请上传" + names[i] + "图片");
				return;
			}
			if (views[i].getNum().equals("")) {
				ToastUtil.show(thisContext, "请输入" + names[i] + "号码");
				return;
			}
			try {
				// One fixed file name per index under the photo directory, overwritten on each
				// submit.
				File file = new File(ConfigData.getPhotoUrl() + "authen" + i + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				// JPEG at quality 90 out of 100.
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// If writing the file failed, the catch skips this image and the loop goes on, so
				// the request is sent without it.
				params.put("img" + i, file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			params.put("num" + i, views[i].getNum());
		}
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// The dialog opens only after every check passed, so an early return leaves none to close.
		openProgressDialog();
		fh.post(ConfigData.servicrs + "coachapi/account/authentication", params, new AjaxCallBack() {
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
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});
	}

	private void loginOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// The server message is shown for every code, success included.
			ToastUtil.show(thisContext, jsonobj.getString("message"));
			if (code.equals("1")) {
				// Closing through ManagerActivity also removes this page from its list.
				application.getManagerActivity().managerCloseActivity(thisActivity);
			} else {
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

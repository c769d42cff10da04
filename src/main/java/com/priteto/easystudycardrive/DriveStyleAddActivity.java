/*
 * Lets a coach post a text entry with an optional picture. selImg opens the system image picker;
 * onActivityResult copies the chosen content into a fixed file under the photo directory, previews
 * it and keeps the File in picFile. loginClick requires non-empty text, posts token, content and
 * the file if there is one, and on success returns RESULT_OK and closes the page.
 */
package com.priteto.easystudycardrive;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布教练风采：文字和一张可选的图片
 */
public class DriveStyleAddActivity extends BaseActivity {

	private EditText editText1;
	private ImageView imageView1;
	private File picFile;// 选中的图片，未选为null
	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_style_add);
		editText1 = (EditText) findViewById(R.id.editText1);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	@Override
	public void inits() {
		super.inits();
		// Only dismisses the progress dialog; nothing is loaded when the page opens.
		closeProgressDialog();
	}

	public void selImg(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 0 is not checked in onActivityResult, since this page starts only this one
		// activity for result.
		startActivityForResult(intent, 0);
	}

	/**
	 * 选中的图片复制到本地图片目录，上传时作为文件发送
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			try {
				// Fixed name: each new pick overwrites style.jpg, so only the latest picture is
				// kept.
				File file = new File(ConfigData.getPhotoUrl() + "style.jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				// Copies in 4096-byte chunks until read returns -1 at end of stream.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				// Set only after the copy completed, so a failed copy leaves the earlier choice in
				// picFile.
				picFile = file;
				in = new FileInputStream(file);
				// Decodes the saved file, because the picker stream was consumed by the copy.
				imageView1.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void loginClick(View v) {
		String content = editText1.getText().toString();
		// Text is required; the picture is optional.
		if (content.equals("")) {
			ToastUtil.show(thisContext, "请输入内容");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("content", content);
		if (picFile != null) {
			try {
				// Sent as the file parameter named pic.
				params.put("pic", picFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// The dialog opens only once the text check has passed.
		openProgressDialog();
		fh.post(ConfigData.servicrs + "coachapi/account/blogs", params, new AjaxCallBack() {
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

	/**
	 * 发布成功后关闭页面，我的风格页按 requestCode 0 重新加载
	 */
	private void loginOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			ToastUtil.show(thisContext, jsonobj.getString("message"));
			if (code.equals("1")) {
				// Set before finishing so the starting activity receives RESULT_OK in its
				// onActivityResult.
				setResult(RESULT_OK);
				application.getManagerActivity().managerCloseActivity(thisActivity);
			} else {
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

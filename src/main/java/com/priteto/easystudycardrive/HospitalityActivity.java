package com.priteto.easystudycardrive;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

public class HospitalityActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospitality);
	}

	@Override
	public void inits() {
		super.inits();
		closeProgressDialog();
	}
	
	/**
	 * 拨打电话
	 * @param v
	 */
	public void click1(View v){
		// ACTION_DIAL only opens the dialer with the number filled in. No call is placed, so no
		// call permission is needed.
		String phoneNumber = "4000000000";
		/*用intent启动拨打电话  */
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));    
        // Starts the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	/**
	 * 打开QQ会话
	 * @param v
	 */
	public void click2(View v){
		// This custom URI scheme needs an installed app that handles it. Without one,
		// startActivity throws ActivityNotFoundException and the user is asked to install QQ.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(thisContext, "请先安装QQ");
        }
	}
	
	/**
	 * 打开论坛页面
	 * @param v
	 */
	public void click3(View v){
		Bundle bs = new Bundle();
		bs.putString("name", "论坛");
		bs.putString("url", "http://bbs.example/bbs/forum.php?mod=forumdisplay&fid=2");
		// The forum title and address go in under "name" and "url". Any result comes back with
		// request code 1.
		application.getManagerActivity().managerStartActivityForResult(thisActivity, ShowWebActivity.class, bs, 1);
	}
	
	public void click4(View v){
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.hospitality, menu);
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

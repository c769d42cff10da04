/*
 * Invite screen whose two buttons, clickWX and clickPYQ, both call sh. sh sends the same
 * plain-text share intent, with subject, text and title extras, through the system chooser. The
 * private share method instead builds a ManagerShare, initialises it with the context, gives it
 * the launcher icon bitmap and a link, then sends a titled message through it.
 */
package com.priteto.easystudycardrive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.priteto.easystudycardrive.managers.ManagerShare;
import com.jalreza.frameworks.bases.BaseActivity;

public class InviteActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
	}

	@Override
	public void inits() {
		super.inits();
		closeProgressDialog();
	}
	
	private void share(){
		ManagerShare ms = new ManagerShare();
		ms.init(thisContext);
		
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		ms.setDatas(bm, "http://www.baidu.com");
		ms.shareMsg(thisContext, "测试标题", "测试标题", "内容内容内容", "img");
	}
	
	/**
	 * 好友
	 * @param v
	 */
	public void clickWX(View v){
		sh();
	}
	
	/**
	 * 朋友
	 * @param v
	 */
	public void clickPYQ(View v){
		sh();
	}
	
	private void sh(){
	       Intent intent = new Intent(Intent.ACTION_SEND);
	       intent.setType("text/plain");
	       intent.putExtra(Intent.EXTRA_SUBJECT, "分享");//选题
	       intent.putExtra(Intent.EXTRA_TEXT, "示例应用");//内容
	       intent.putExtra(Intent.EXTRA_TITLE, "标题");//内容标题
	       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       // The chooser asks the user to pick a target every time, even when a default app for
	       // text sharing is set.
	       startActivity(Intent.createChooser(intent, "请选择"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.invite, menu);
		// Returning false means the menu is not shown.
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

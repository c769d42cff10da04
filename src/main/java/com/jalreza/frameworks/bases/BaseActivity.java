/*
 * Sets up each screen that extends this activity and gives it a shared progress dialog. onCreate
 * registers the activity with the application's activity manager and stores it as both context and
 * activity. It then submits a task to a five-thread pool, which posts back to the handler. The
 * handler sends itself a message with arg1 0, which runs inits to log and show the waiting dialog.
 * The open and close methods share the single progressDialog field, and onDestroy shuts the pool
 * down.
 */
package com.jalreza.frameworks.bases;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends Activity {

	public ApplicationEx application;
	public ProgressDialog progressDialog;
	public Context thisContext; // 上下文
	public Activity thisActivity;
	public String titlePage = "";
	public ExecutorService executorService = Executors.newFixedThreadPool(5); // java多线程封装包



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (ApplicationEx) getApplication();
		application.getManagerActivity().pushActivity(this);
		thisContext = this;
		thisActivity = this;
		initInBackground();
	}

	/**
	 * The round trip through the pool and the handler makes inits run as a queued message after
	 * onCreate returns, not inside it.
	 */
	private void initInBackground(){
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							//UI线程
							Message message = handler.obtainMessage();
							message.arg1 = 0;
							//1.准备一个message消息对象
							handler.sendMessage(message);
							//2.发送消息
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void inits(){
		Log.d("页面初始化",thisActivity+"");
		try {
			progressDialog = ProgressDialog.show(thisContext, "", "请稍候...", true, true);
			//初始化菊花转与隐藏
		}catch (Exception e){}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭后线程池不再使用，让它的线程结束
		executorService.shutdown();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	//************************************进度盒子******************************************
	public void openProgressDialog(){

		// A dialog that is still showing is kept, so repeated calls don't stack dialogs. A null or
		// dismissed one is replaced by a new indeterminate, cancelable dialog.
		if (progressDialog != null){
			if (!(progressDialog.isShowing())){
				progressDialog = ProgressDialog.show(thisContext, "", "请稍候...", true, true);
			}
		}else{
			progressDialog = ProgressDialog.show(thisContext, "", "请稍候...", true, true);
		}
	}

	public void openProgressDialogNo(){
		if (progressDialog != null){
			if (!(progressDialog.isShowing())){
				progressDialog = ProgressDialog.show(thisContext, "", "请稍候...", true, true);
			}
		}else{
			progressDialog = ProgressDialog.show(thisContext, "", "请稍候...", true, true);
		}
	}

	public void closeProgressDialog(){
		if (progressDialog != null){
			Log.d("关闭圈圈","关闭");
			try {
				progressDialog.cancel();
			}catch (Exception e){}
			// Setting the field to null lets the next open call create a fresh dialog even if
			// cancel threw.
			progressDialog = null;
		}
	}
	/**
	 * 返回事件
	 * @param view
	 */
	public void gotoBackClicks(View view){
		onBackPressed();
	}

	public void clickBack(View view){
		onBackPressed();
	}

	/**
	 * With no Looper given, this handler binds to the thread that builds the activity; arg1 0 is
	 * the only value acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
				case 0:
					//页面UI初始化
					inits();
					break;
				default:
					break;
			}
		};
	};

	public void gotoMain(View view){

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}

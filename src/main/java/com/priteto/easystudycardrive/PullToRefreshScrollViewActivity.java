/*
 * Sets up a pull-to-refresh scroll view that holds a PullToRefreshDataView filled with 12 buttons.
 * On each refresh it checks isDrupState and types to choose between running a two-second
 * background task and ending the refresh at once. When the task finishes, types 0 prepends 12
 * buttons and any other types value appends 12, then onRefreshComplete is called. The types value
 * is read again in onPostExecute, not passed from the listener.
 */
package com.priteto.easystudycardrive;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

public class PullToRefreshScrollViewActivity extends Activity {

	Context activityContext;
	LayoutInflater inflater;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	PullToRefreshDataView view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh_scroll_view);
		inflater = LayoutInflater.from(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// With state 0 the listener starts the task for every refresh, whatever the value of
		// types.
		mPullRefreshScrollView.isDrupState = 0;
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		view = new PullToRefreshDataView(this, null);
		
		// A ScrollView accepts only one direct child, so buttons go into the data view rather than
		// into the scroll view.
		mScrollView.addView(view);
		activityContext = this;
		
		for (int i = 0; i < 12; i++) {
			Button b = new Button(this,null);
			b.setText("bbbb" + i);
			view.addViews(b);
		}
		mPullRefreshScrollView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//查看上下拉
				Log.d("上拉还是下拉", mPullRefreshScrollView.types+"");
					// State 0 loads on either direction. State 1 loads only when types is 0 and
					// state 2 only when types is 1. Otherwise the refresh is closed at once.
					if(mPullRefreshScrollView.isDrupState==0){
					new GetDataTask().execute();	
					}
					else if(mPullRefreshScrollView.isDrupState==1){
						if(mPullRefreshScrollView.types==0){
							new GetDataTask().execute();
						}
						else{
							//否则直接取消
							mPullRefreshScrollView.onRefreshComplete();	
						}
						
					}
					else if(mPullRefreshScrollView.isDrupState==2){
						if(mPullRefreshScrollView.types==1){

							new GetDataTask().execute();
						}
						else{
							mPullRefreshScrollView.onRefreshComplete();	
						}
						
					}
				Log.i("love", ".....");
			}
		});
		mScrollView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d("text", "onClick");
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_pull_to_refresh_scroll_view, menu);
		return true;
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {// 模拟耗时
		// 操作

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Log.i("love", "1");
				// Blocks only the background thread for two seconds. An interrupt ends the wait
				// early, and the result is still null.
				Thread.sleep(2000);

				Log.i("love", "2");

			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Each new button is inserted at index 0, so the order is reversed: after the loop the
			// top reads bbbb11 down to bbbb0, above the older buttons.
			if(mPullRefreshScrollView.types==0){
				for (int i = 0; i < 12; i++) {
					Button b = new Button(activityContext,null);
					b.setText("bbbb" + i);
					view.addViews(b,0);
				}	
			}
			else{
				// Any other types value appends ccc0 to ccc11 below the existing buttons.
				for (int i = 0; i < 12; i++) {
					Button b = new Button(activityContext,null);
					b.setText("ccc" + i);
					view.addViews(b);	
				}
			}
			
			// 表示刷新结束
			mPullRefreshScrollView.onRefreshComplete();
			// result is always null here, so this logs "3null".
			Log.i("love", "3" + result);
			super.onPostExecute(result);
		}
	}
	
}

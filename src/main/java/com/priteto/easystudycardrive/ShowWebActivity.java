/*
 * Web page screen: onCreate binds the title and the WebView, and inits fills them from the intent
 * extras name and url and then closes the progress dialog.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalreza.frameworks.bases.BaseActivity;

/**
 * 网页浏览：参数 name 为标题，url 为网页地址
 */
public class ShowWebActivity extends BaseActivity {

	private TextView tvTitle;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		webView = (WebView) findViewById(R.id.wv);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void inits() {
		super.inits();
		Bundle bundle = this.getIntent().getExtras();
		tvTitle.setText(bundle.getString("name"));
		// loadUrl returns at once, so the page keeps loading after the progress dialog has closed.
		webView.loadUrl(bundle.getString("url"));
		closeProgressDialog();
	}
}

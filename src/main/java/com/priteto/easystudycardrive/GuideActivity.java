/*
 * Guide screen that shows its layout and, in inits, dismisses the progress dialog through the base
 * class. Two private helpers put content into the webView field: webHtml loads the page at url,
 * and localHtmlBlankSpace loads an inline HTML table as data. Both catch any exception and only
 * print its stack trace, so a failed load leaves the screen as it was.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.jalreza.frameworks.bases.BaseActivity;

public class GuideActivity extends BaseActivity {
	
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	private WebView webView ;  
	
	
	private String url = "http://www.baidu.com";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	    	
	    	
	    
	}

	@Override
	public void inits() {
		super.inits();
		closeProgressDialog();
	}
	
	private void webHtml(){
		try {
            webView.loadUrl(url);
         
        } catch (Exception e) {  
                e.printStackTrace();  
        } 
	}
	
	
	private void localHtmlBlankSpace(){
		try {
			String style = "<style>font{font-size:45px;line-height:60px}body{padding:5px;width:100%;font-size:45px;color:white;line-height:60px;min-width:300px;font-weight:normal;border:red 2px solid}a{color:white}img{width:100%;min-width:300px;border:green 0px solid}div{width:100%;border:blue 3px solid;margin:5px;min-width:300px}p{width:100%;min-width:300px;border:white 1px solid;padding:5px;height:auto}</style>";
			style = style.replace("<div", "<p").replace("</div>", "</p>");
			String h5 = " <table style=\"width:100%;\"><tr><td>11</td><td>22</td><td>44</td></tr><tr><td>1111</td><td>222</td><td>5</td></tr><tr><td>飒沓</td><td>范德萨</td><td>66</td></tr></table>";
			// The charset is given inside the MIME type, and a null encoding means the data is
			// read as plain text, not Base64. Only the table markup in h5 is loaded.
			webView.loadData(h5, "text/html; charset=UTF-8", null);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guide, menu);
		// Returning false keeps the inflated menu from being shown.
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

/*
 * Lets a coach change one calendar slot. inits shows the year, month and day passed in extras "n",
 * "y" and "r". sel4, sx and km fill the time period, upper limit and subject from list dialogs.
 * hjxy builds a compact date code and sends a PUT to coachapi/calendar/update. getDataOk then
 * shows the server's reply or hands an error code to ManagerErrCode.
 */
package com.priteto.easystudycardrive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:教练修改日历的界面
 */
public class UpdateRLActivity extends BaseActivity {

	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private TextView textView1111;
	private String[] sslsjd = new String[]{"上午","下午","晚上"};
	/**
	 * Choices for the upper limit, sent as total_num exactly as chosen.
	 */
	private String[] sslssx = new String[]{"0","1","2","3","4"};
	/**
	 * "科目" is stripped before sending, so choosing "科目2" sends subject "2".
	 */
	private String[] sslskm = new String[]{"科目2","科目3"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_rl);
		 textView2=(TextView)findViewById(R.id.textView2);
		 textView3=(TextView)findViewById(R.id.textView3);
		 textView4=(TextView)findViewById(R.id.textView4);
		 textView5=(TextView)findViewById(R.id.textView5);
		 textView6=(TextView)findViewById(R.id.textView6);
		 textView1111=(TextView)findViewById(R.id.textView1111);
	}

	@Override
	public void inits() {
		super.inits();
		// Needs the extras to be present; a missing bundle would fail on the first getString.
		Bundle bundle =getIntent().getExtras();
		String n=bundle.getString("n");
		String y=bundle.getString("y");
		String r=bundle.getString("r");
		textView2.setText(n);
		textView3.setText(y);
		textView4.setText(r);
		closeProgressDialog();
	}
	
	public void sel4(View v) {
		new AlertDialog.Builder(this).setTitle("选择时间段")
				.setItems(sslsjd, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView5.setText(sslsjd[which]);
					}
				}).setNegativeButton("取消", null).show();
	}
	
	public void sx(View v) {
		new AlertDialog.Builder(this).setTitle("选择上限")
				.setItems(sslssx, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView1111.setText(sslssx[which]);
					}
				}).setNegativeButton("取消", null).show();
	}

	public void km(View v) {
		new AlertDialog.Builder(this).setTitle("选择上限")
				.setItems(sslskm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						textView6.setText(sslskm[which]);
					}
				}).setNegativeButton("取消", null).show();
	}
	
	public void hjxy(View v) {
		update();
	}
	
	private void update() {
		// 日期格式：两位年 + 两位月 + 两位日 + 时间段(1上午/2下午/3晚上)
		String date="";
		// The year must parse as an int; subtracting 2000 leaves the digits after the century.
		// Month "3" is padded to "03", while "12" is kept as is.
		date=Integer.parseInt(textView2.getText().toString())-2000+"";
		if(textView3.getText().length()==1){
			date+="0";date+=textView3.getText();
		}else{
			date+=textView3.getText();
		}
		if(textView4.getText().length()==1){
			date+="0";date+=textView4.getText();
		}else{
			date+=textView4.getText();
		}
		// If no period has been picked, none of the three branches matches and no period digit is
		// appended.
		if(textView5.getText().toString().equals("上午")){
			date+="1";
		}else if(textView5.getText().toString().equals("下午")){
			date+="2";
		}else if(textView5.getText().toString().equals("晚上")){
			date+="3";
		}
		
			AjaxParams params = new AjaxParams();
			params.put("token", TempData.token());
			params.put("subject", textView6.getText().toString().replace("科目", ""));
			params.put("date",date);
			params.put("total_num", textView1111.getText().toString());
			// These values are also built into the URL query string, which is what the PUT below
			// actually sends.
			String query="token="+TempData.token()+"&subject="+textView6.getText().toString().replace("科目", "")+"&date="+date+"&total_num="+textView1111.getText().toString();
			FinalHttp fh = new FinalHttp();
			fh.put(ConfigData.servicrs+"coachapi/calendar/update"+"?"+query,new AjaxCallBack() {
			    @Override
			    public void onLoading(long count, long current) {
			  		Log.d("测试",  current+"/"+count);
			    }

			    @Override
			    public void onSuccess(Object t) {
			    	Log.d("测试", t==null?"null":t.toString());
			    	getDataOk(t);
			    }

			    @Override
			    public void onStart() {
			    	Log.d("测试", "开始");
			    }
			    
			    @Override
			    public void onFailure(Throwable t, int errorNo, String strMsg) {
			    	Log.d("测试", "加载失败");
			    	// A fixed network message is shown; the failure details are only logged as a
			    	// label.
			    	ToastUtil.show(thisContext, "网络连接失败,请检查网络");
			    }
			});
	}
	private void getDataOk(Object o) {
		try {	
			JSONObject jsonobj=new JSONObject(o.toString());
			String code=jsonobj.getString("code");
			// On success the server message appears twice, as a toast and in a dialog whose close
			// button only dismisses it.
			if(code.equals("1")){
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				MyDialog.Builder myDialog = new MyDialog.Builder(this);
				myDialog.setTitle("提示");
				myDialog.setMessage(jsonobj.getString("message"));
				myDialog.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				myDialog.create().show();
			}else{
				
				ToastUtil.show(thisContext, jsonobj.getString("message"));
	    		// Error codes are handled the same way as in SiteListActivity.
	    		ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.update_rl, menu);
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

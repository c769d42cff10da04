/*
 * Month view of calendar counts for the logged-in user. inits builds a fixed grid of 33 day cells
 * once, labels the cells for the shown month and hides the rest, then requests that month's
 * profile with the stored token. The response fills per-day ModelRL records, which are written
 * back into the cells as two count strings. nowYear and nowYue are the shared month state: syy and
 * xyy move it and repeat the label and request steps, and the handler opens UpdateRl1Activity for
 * a chosen day.
 */
package com.priteto.easystudycardrive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.GetTimes;
import com.priteto.pupu.datas.ModelRL;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgSettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
		
		titlesAll = (LinearLayout) findViewById(R.id.titlesAll);
		tvny = (TextView) findViewById(R.id.tvny);
		
		Calendar c = Calendar.getInstance();
		nowYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to keep nowYue in 1–12.
		nowYue = c.get(Calendar.MONTH)+1;
	}

	@Override
	public void inits() {
		super.inits();
		closeProgressDialog();
		setNY();
		
		// make must run before setD, which indexes arrMsvv. The grid is built only here, while
		// setD and getDatas are repeated on each month change.
		make();
		setD();
		getDatas();
	}
	
	/**
	 * The cell at index i shows day i+1.
	 */
	private ArrayList<MsgSettingView> arrMsvv;
	
	private ArrayList<ModelRL> arrData;
	private ManagerFinalHttps mfh = new ManagerFinalHttps();
	private void getDatas(){
		openProgressDialog();
		String y1 = nowYue+"";
		if (nowYue<10) {
			y1 = "0"+nowYue;
		}
		// Dates are YYMMDD. For March 2024, nowYear-2000 is 24, and string concatenation gives
		// begin 240301 and end 240331.
		String begin = nowYear-2000+y1+"01";
		String end = nowYear-2000+y1+getdaysCountOfMonth();
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("begin", begin);
		params.put("end", end);
		
		
//		{user.token}  用户的token
//		{begin}  开始时间点(格式:YYMMDD)
//		{end}   结束时间点(格式:YYMMDD)
		
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		fh.get(ConfigData.servicrs+"coachapi/calendar/profile", params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				Log.d("测试", current+"/"+count);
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
				// The dialog opened in getDatas is closed here on failure, and at the end of
				// getDataOk otherwise.
				closeProgressDialog();
				ToastUtil.show(thisContext, mfh.errMsg);
			}
		});
	}
	
	private void getDataOk(Object o){
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				// Records are rebuilt from scratch for each successful response.
				arrData = new ArrayList<ModelRL>();
				ModelRL mr = null;
				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				JSONArray jsarr = new JSONArray(jso.getString("day_list"));
				// For each day, getDTData is asked for type 2 and type 3 with the response's
				// limit. Each answer is split on | and its first three parts become that day's
				// counts.
				for(int i=1 ;i<=getdaysCountOfMonth();i++){
					String y1 = nowYue+"";
					if (nowYue<10) {
						y1 = "0"+nowYue;
					}
					String r1 = i+"";
					if (i<10) {
						r1 = "0"+i;
					}
					String begin = nowYear-2000+y1+r1;
					mr = getArrD(begin);
					ArrayList<String> arr = Tool.mySplit(GetTimes.getDTData(jsarr, begin, jso.getInt("limit"), "2"), "|");
					mr.zong21=Integer.parseInt(arr.get(0));
					mr.zong22=Integer.parseInt(arr.get(1));
					mr.zong23=Integer.parseInt(arr.get(2));
					arr = Tool.mySplit(GetTimes.getDTData(jsarr, begin, jso.getInt("limit"), "3"), "|");
					mr.zong31=Integer.parseInt(arr.get(0));
					mr.zong32=Integer.parseInt(arr.get(1));
					mr.zong33=Integer.parseInt(arr.get(2));
				}
				setDatasss();
			}else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				// Any code other than 1 shows the server message and passes the code to
				// ManagerErrCode.
				ManagerErrCode.err(code, application, thisActivity,jsonobj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached after success, after an error code and after a JSON failure alike.
		closeProgressDialog();
	}
	
	/**
	 * Finds the record whose date equals the given YYMMDD key, or appends a new one. For example,
	 * 240305 gives r 05, the two-digit day that setDatasss matches against.
	 */
	private ModelRL getArrD(String date){
		ModelRL mr = null;
		Boolean bl = false;
		for(int i=0 ;i<arrData.size();i++){
			if (arrData.get(i).date.equals(date.substring(0, 6))) {
				bl=true;
				mr = arrData.get(i);
			}
		}
		if (!bl) {
			mr = new ModelRL();
			mr.date = date.substring(0, 6);
			mr.r = date.substring(4, 6);
			arrData.add(mr);
		}
		return mr;
	}
	
	/**
	 * 整合数据显示控件
	 */
	private void setDatasss(){
		for(int i=0 ;i<arrMsvv.size();i++){
			String r = arrMsvv.get(i).name;
			// Cell names are unpadded day numbers, so 5 becomes 05 to match ModelRL.r. Each match
			// writes counts such as 1/2/0 for both types.
			if (r.length()==1) {
				r = "0"+r;
			}
			for(int j=0 ;j<arrData.size();j++){
				if (r.equals(arrData.get(j).r)) {
					String k2 = arrData.get(j).zong21+"/"+arrData.get(j).zong22+"/"+arrData.get(j).zong23;
					String k3 = arrData.get(j).zong31+"/"+arrData.get(j).zong32+"/"+arrData.get(j).zong33;
					
					arrMsvv.get(i).changeData("2", k2, "3", k3);
				}
			}
		}
	}
	
	
	private int nowYear;
	private int nowYue;
	private TextView tvny;
	public void syy(View v){
		// January steps back to December of the previous year.
		if(nowYue<=1){
			nowYue = 12;
			nowYear--;
		}else {
			nowYue--;
		}
		setNY();
		setD();
		getDatas();
	}
	
	public void xyy(View v){
		// December steps forward to January of the next year.
		if(nowYue>=12){
			nowYue = 1;
			nowYear++;
		}else {
			nowYue++;
		}
		setNY();
		setD();
		getDatas();
	}
	
	private void setNY(){
		tvny.setText(nowYear+" 年 "+nowYue+" 月");
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 carries the day in obj. The year, month and day are passed on together
			// with the weekday of that date, using request code 1.
			case 0:
				Bundle bs = new Bundle();
				bs.putString("n", nowYear+"");
				bs.putString("y", nowYue+"");
				bs.putString("r", msg.obj+"");
				
				String z = Tool.fmtTime1111(nowYear+"-"+nowYue+"-"+msg.obj);
				z = Tool.getWeek(z);
				bs.putString("z", z+"");
				application.getManagerActivity().managerStartActivityForResult(thisActivity, UpdateRl1Activity.class, bs, 1);
				
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 创建控件
	 */
	private void make(){
		arrMsvv = new ArrayList<MsgSettingView>();
		TableLayout tableLayout = new TableLayout(thisContext, null);
		tableLayout.setStretchAllColumns(true);
		TableRow tr = null;
		// 33 cells at three per row give 11 rows, enough for a 31-day month.
		for(int i=0 ;i<33;i++){
			if(i%3==0){
				tr = new TableRow(thisContext, null);
				tr.setGravity(Gravity.CENTER);
				
				tableLayout.addView(tr, new TableLayout.LayoutParams(
                		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
			}
			MsgSettingView msv = new MsgSettingView(thisContext, null);
			msv.setDatas((i+1)+"", handler);
			tr.addView(msv);
			
			arrMsvv.add(msv);
		}
		
		titlesAll.addView(tableLayout);
	}
	
	private LinearLayout titlesAll;
	
	/**
	 * 设置控件数据
	 */
	private void setD(){
		// Every cell is reset to 0/0/0 so counts from the previous month do not remain while the
		// new request runs. Cells past the month's length are hidden, e.g. days 29 to 33 in
		// February 2023.
		for(int i=0 ;i<33;i++){
			arrMsvv.get(i).changeData("2", "0/0/0", "3", "0/0/0");
			if (i<getdaysCountOfMonth()) {
				String z = Tool.fmtTime1111(nowYear+"-"+nowYue+"-"+(i+1));
				arrMsvv.get(i).changeZhou(Tool.getWeek(z));
				arrMsvv.get(i).setV(true);
			}else {
				arrMsvv.get(i).setV(false);
			}
		}
	}
	
	private int getdaysCountOfMonth() {
		Calendar calendar = Calendar.getInstance();
		// 先设为1号，避免当前日期超出目标月份天数而跳到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, nowYear);
		calendar.set(Calendar.MONTH, nowYue-1);
		
		// getActualMaximum gives the month length, e.g. 29 for February 2024.
		int daysCountOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return daysCountOfMonth;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msg_setting, menu);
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

/*
 * Builds a compound row for one time slot: a label and two rows of three numbers (tv11–tv13 and
 * tv21–tv23). setDatas stores the handler, context, caps and slot text, and makes the first and
 * third cell of each row tappable. A tap opens a dialog listing 0 up to a cap; the chosen number
 * is written into the cell, and a what=10 message is sent to the handler with arg1 set to 2 or 3
 * for the row and obj set to this view. The getDatasss methods turn the slot prefix and cell
 * values into strings. setDatas must run before any tap, setDatas2/3 or getDatasss, because they
 * rely on the fields it sets.
 */
package com.priteto.easystudycardrive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.pupu.datas.GetTimes;

import java.util.ArrayList;

public class RlShiduanView extends LinearLayout {
	private Handler handler;
	private Bitmap bmp;
	private String name;
	private int index; 
	private String timesss;
	private String nowSD="";
	private TextView textview1;
	private TextView tv11;
	private TextView tv12;
	private TextView tv13;
	private TextView tv21;
	private TextView tv22;
	private TextView tv23;
	private Context thisContext;
	private ArrayList<String> arrSel;
	private String[] choiceItems;
	private RlShiduanView thisa;
	/**
	 * limit caps the pickers on tv11 and tv21; setDatas2 and setDatas3 overwrite it for both rows.
	 */
	private int limit=0;
	private int limit1=0;
	/**
	 * Sends what=0 with this view's index in arg1.
	 */
	private OnClickListener imgll1Click = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Message msg=Message.obtain();
			msg.what=0;
			msg.arg1=index;
			handler.sendMessage(msg);
		}
		
	};
	
	/**
	 * Does not inflate the layout, so the text views stay null; only the AttributeSet constructor,
	 * which layout inflation calls, gives a view that setDatas can fill.
	 */
	public RlShiduanView(Context context) {
		super(context);
	}
	public RlShiduanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		String infService = Context.LAYOUT_INFLATER_SERVICE; 
		LayoutInflater li; 
		li = (LayoutInflater)context.getSystemService(infService); 
		li.inflate(R.layout.rl_shiduan_view, this);
		
		textview1=(TextView) findViewById(R.id.textview1);
		tv11=(TextView) findViewById(R.id.tv11);
		tv12=(TextView) findViewById(R.id.tv12);
		tv13=(TextView) findViewById(R.id.tv13);
		tv21=(TextView) findViewById(R.id.tv21);
		tv22=(TextView) findViewById(R.id.tv22);
		tv23=(TextView) findViewById(R.id.tv23);
		thisa=this;
	}
	/**
	 * count11 and count21 become the caps for the tv13 and tv23 pickers, so a third cell can never
	 * be set above the first cell's starting value.
	 */
	public void setDatas(String times,int stv11,int stv12,int stv13,
			int stv21,int stv22,int stv23,final Handler handler,Context thisContext,String ttt,int limit,int limit1) {
		this.handler=handler;
		this.thisContext = thisContext;
		this.limit=limit;
		this.limit1=limit1;
		timesss=times;
		nowSD=ttt;
		count11=stv11;
		count21=stv21;
		// Pads a one-character slot, so "9" becomes "09" in the strings getDatasss builds;
		// textview1 is given the unpadded times.
		if (timesss.length()==1) {
			timesss="0"+timesss;
		}
		textview1.setText(GetTimes.getTime(times));
		tv11.setText(stv11+"");
		tv12.setText(stv12+"");
		tv13.setText(stv13+"");
		tv21.setText(stv21+"");
		tv22.setText(stv22+"");
		tv23.setText(stv23+"");
		// tv11 picks from 0..limit, tv13 from 0..count11, tv21 from 0..limit, and tv23 from
		// 0..count21; tv12 and tv22 are not made tappable.
		tv11.setClickable(true);
		tv11.setOnClickListener(selClick);
		tv13.setClickable(true);
		tv13.setOnClickListener(selClick1);
		tv21.setClickable(true);
		tv21.setOnClickListener(selClick3);
		tv23.setClickable(true);
		tv23.setOnClickListener(selClick2);
	}
	/**
	 * Refreshes row one and updates count11 so later tv13 picks follow the new tv11 value; timesss
	 * must already be set by setDatas.
	 */
	public void setDatas2(int stv11,int stv12,int stv13,int limit) {
		this.limit=limit;
		count11=stv11;
		if (timesss.length()==1) {
			timesss="0"+timesss;
		}
		tv11.setText(stv11+"");
		tv12.setText(stv12+"");
		tv13.setText(stv13+"");
	}
	/**
	 * Same as setDatas2 for row two, updating count21 as the cap for tv23.
	 */
	public void setDatas3(int stv21,int stv22,int stv23,int limit) {
		this.limit=limit;
		count21=stv21;
		if (timesss.length()==1) {
			timesss="0"+timesss;
		}
		tv21.setText(stv21+"");
		tv22.setText(stv22+"");
		tv23.setText(stv23+"");
	}
	/**
	 * With nowSD "A", timesss "09", row one 3/1 and row two 2/0, this gives "A09-2-3-1|A09-3-2-0";
	 * only the first and third cell of each row are included.
	 */
	public String getDatasss() {
		String rt=nowSD+timesss+"-2-"+tv11.getText()+"-"+tv13.getText()+"|";
		rt+=nowSD+timesss+"-3-"+tv21.getText()+"-"+tv23.getText();
		return rt;
	}
	public String getDatasss1() {
		String rt=nowSD+timesss+"-2-"+tv11.getText()+"-"+tv13.getText();
		return rt;
	}
	public String getDatasss2() {
		String rt=nowSD+timesss+"-3-"+tv21.getText()+"-"+tv23.getText();
		return rt;
	}
	/**
	 * Fills choiceItems with "0" through num inclusive, so num 3 gives four items; a negative num
	 * gives an empty list.
	 */
	private void initShangxian(int num){
		arrSel=new ArrayList<String>();
		int i=0;
		for (i = 0; i <= num; i++) {
			arrSel.add(i+"");
		}
		choiceItems=new String[arrSel.size()];
		for (i = 0; i < arrSel.size(); i++) {
			choiceItems[i] = arrSel.get(i);
		}
	}
	private int count11=0;
	private OnClickListener selClick=new OnClickListener() {
		public void onClick(View v) {
			sx((TextView) v);
		}
	};
	/**
	 * Opens a picker for tv11 capped by limit.
	 */
	public void sx(final TextView v) {
		initShangxian(limit);
		new AlertDialog.Builder(thisContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setTitle("选择")
				.setItems(choiceItems,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which is an index into choiceItems, a field rebuilt each time a
								// picker opens, so the text written matches the list this dialog
								// showed.
								v.setText(choiceItems[which]);
								Message msg = new Message();
								msg.what = 10;
								// arg1 2 marks a change in row one; the row-two pickers send 3.
								msg.arg1 = 2;
								msg.obj = thisa;
								handler.sendMessage(msg);
							}
						}).setNegativeButton("取消", null).show();
	}
	private OnClickListener selClick1=new OnClickListener() {
		public void onClick(View v) {
			sx1((TextView) v);
		}
	};
	/**
	 * Opens a picker for tv13 capped by count11 rather than limit.
	 */
	public void sx1(final TextView v) {
		initShangxian(count11);
		new AlertDialog.Builder(thisContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setTitle("选择")
				.setItems(choiceItems,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								v.setText(choiceItems[which]);
								Message msg = new Message();
								msg.what = 10;
								msg.arg1 = 2;
								msg.obj = thisa;
								handler.sendMessage(msg);
							}
						}).setNegativeButton("取消", null).show();
	}
	private int count21=0;
	private OnClickListener selClick2=new OnClickListener() {
		public void onClick(View v) {
			sx2((TextView) v);
		}
	};
	/**
	 * Opens a picker for tv23 capped by count21.
	 */
	public void sx2(final TextView v) {
		initShangxian(count21);
		new AlertDialog.Builder(thisContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setTitle("选择")
				.setItems(choiceItems,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								v.setText(choiceItems[which]);
								Message msg = new Message();
								msg.what = 10;
								msg.arg1 = 3;
								msg.obj = thisa;
								handler.sendMessage(msg);
							}
						}).setNegativeButton("取消", null).show();
	}
	private OnClickListener selClick3=new OnClickListener() {
		public void onClick(View v) {
			sx3((TextView) v);
		}
	};
	/**
	 * Opens a picker for tv21 capped by limit, reporting row 3.
	 */
	public void sx3(final TextView v) {
		initShangxian(limit);
		new AlertDialog.Builder(thisContext,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setTitle("选择")
				.setItems(choiceItems,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								v.setText(choiceItems[which]);
								Message msg = new Message();
								msg.what = 10;
								msg.arg1 = 3;
								msg.obj = thisa;
								handler.sendMessage(msg);
							}
						}).setNegativeButton("取消", null).show();
	}
}

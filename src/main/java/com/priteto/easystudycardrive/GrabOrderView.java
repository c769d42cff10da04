/*
 * Card view for a single grab-order slot. changeData fills the date, period, subject and booking
 * counts from a JSON string and keeps the order ids in a ModelOrderRush. button1 posts message 0
 * and button2 posts message 1 carrying that model to the handler set by setDatas. setDatas must
 * run before any click, since it is the only place the handler is assigned.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.easystudycardrive.models.ModelOrderRush;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabOrderView extends LinearLayout {

	private TextView textViewName,textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8;
	private Button button1, button2;

	private Handler handler;

	/**
	 * This constructor skips inflation and leaves every view field null.
	 */
	public GrabOrderView(Context context) {
		super(context);
	}

	public GrabOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.grab_order_view, this);

		textViewName = (TextView) findViewById(R.id.textViewName);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView8 = (TextView) findViewById(R.id.textView8);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);

		button1.setClickable(true);
		button1.setOnClickListener(button1Click);

		button2.setClickable(true);
		button2.setOnClickListener(button2Click);

	}

	private OnClickListener button1Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 0;

			handler.sendMessage(message);
		}
	};

	private ModelOrderRush mor;
	private OnClickListener button2Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 1;
			message.obj = mor;

			handler.sendMessage(message);
		}
	};

	/**
	 * Stores the handler for both buttons and gives them an all-"1" model until changeData
	 * supplies real ids.
	 */
	public void setDatas(String name, String data, Handler handler) {
		this.handler = handler;
		mor = new ModelOrderRush();
		mor.productid = "1";
		mor.requestKey = "1";
		mor.userid = "1";

	}

	public void changeData(String data) {
		JSONObject js1;
		try {
			js1 = new JSONObject(data);
			String type = js1.getString("type");
			String url = js1.getString("url");
			// "date" must have at least 7 characters: yymmdd followed by a one-digit period. A
			// shorter value throws StringIndexOutOfBoundsException, which is not caught here.
			String times = js1.getString("date");
			String a = times.substring(0, 2);
			String b = times.substring(2, 4);
			String c = times.substring(4, 6);
			String t2 = times.substring(6, 7);
			// 1, 2 and 3 map to morning, afternoon and evening. Any other digit is shown as the
			// digit itself. For example, "1506122" displays as 2015, 06, 12, afternoon.
			if(t2.equals("1")){
				t2="上午";
			}else if(t2.equals("2")){
				t2="下午";
			}else if(t2.equals("3")){
				t2="晚上";
			}
			
			textView1.setText(js1.getString("user_name"));
			// Only two year digits are stored, so the century prefix "20" is added here.
			textView2.setText("20"+a);
			textView3.setText(b);
			textView4.setText(c);
			textView5.setText(t2);
			
			textView6.setText("科目"+js1.getString("subject"));
			textView7.setText("科目已约 "+ js1.getString("used_num")+"(人)");
			textView8.setText("科目上限 "+js1.getString("total_num")+"(人)");
			
			// The ids are read after the text views are set, so a missing id key leaves the new
			// text shown alongside the previous model.
			mor = new ModelOrderRush();
			mor.productid = js1.getString("productid");
			mor.requestKey = js1.getString("requestKey");
			mor.userid = js1.getString("userid");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

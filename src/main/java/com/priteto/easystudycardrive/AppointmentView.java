/*
 * Renders one appointment row. setDatas fills five text views, picks the action button's label and
 * look from a status code, and stores the handler and the JSON record. Tapping the row posts
 * message what=0 and tapping the button posts what=1, each with that record as obj, so setDatas
 * must run before either tap. Statuses 3, 4 and 5 turn the button into a passive label that posts
 * nothing.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AppointmentView extends LinearLayout {

	private Button button1, button2;
	private TextView textView1, textView3, textView4, textView5, textView6;
	private String id;
	private Object jsos;
	private String status;
	private Handler handler;

	/**
	 * Only the AttributeSet constructor below inflates the layout and binds the child views; an
	 * instance built through this one has none bound.
	 */
	public AppointmentView(Context context) {
		super(context);
	}

	public AppointmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.appointment_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(button2Click);
		// The whole row routes taps to button1Click, while taps on button2 go to its own listener.
		this.setClickable(true);
		this.setOnClickListener(button1Click);
	}

	private OnClickListener button1Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 0;
			message.obj = jsos;
			handler.sendMessage(message);
		}
	};

	private OnClickListener button2Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Statuses 3, 4 and 5 show the button as a payment-state label, so taps on it do
			// nothing; every other status posts what=1 with the stored record.
			if(status.equals("3")||status.equals("4")||status.equals("5")){
				
			}else{
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsos;
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * status must be non-null, because it is compared with equals both here and later in
	 * button2Click when the button is tapped.
	 */
	public void setDatas(String user_name, String time, String date, String subject, String status, String create_date, String id, Handler handler, JSONObject jso) {
		this.handler = handler;
		this.id = id;
		this.status=status;
		textView1.setText(date);
		textView3.setText(user_name);
		textView4.setText(time);
		textView5.setText(create_date);
		textView6.setText("科目" + subject);
		jsos = jso;
		// The button starts from the layout's look each time; statuses -1, 3, 4 and 5 then hide it
		// or make it a passive label, so a reused view never keeps the look of a previous status.
		button2.setVisibility(View.VISIBLE);
		button2.setTextColor(Color.parseColor("#FFFFFF"));
		button2.setBackgroundColor(Color.parseColor("#E53935"));
		// The branches are exclusive. A status that matches none of them, for example "6", keeps
		// the visible red button with whatever text it had before.
		if (status.equals("0")) {
			button2.setText("接受订单");
		}  else if(status.equals("-1")){
			// Status -1 hides the button completely, so it takes up no space and gets no taps.
			button2.setVisibility(View.GONE);
		}else if(status.equals("3")){
			button2.setText("等待付款");
			button2.setVisibility(View.VISIBLE);
			button2.setTextColor(Color.parseColor("#FCA43E"));
			button2.setBackgroundColor(Color.parseColor("#ffffff"));
		}else if(status.equals("4")||status.equals("5")){
			button2.setVisibility(View.VISIBLE);
			button2.setText("完成付款");
			button2.setTextColor(Color.parseColor("#A5A5A5"));
			button2.setBackgroundColor(Color.parseColor("#ffffff"));
		}else if(status.equals("2")){
			button2.setText("结束练车");
		}else if(status.equals("1")){
			button2.setText("开始练车");
		}

	}
}

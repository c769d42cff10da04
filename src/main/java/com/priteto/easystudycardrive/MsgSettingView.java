/*
 * Shows one calendar day cell and reports taps through a Handler. setDatas stores the day label
 * and the handler and must run before the cell is tapped; changeZhou and changeData fill the
 * weekday and the two subject summaries later.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能描述：月历中的一天（日、星期、科目2 和科目3 的 总数/已约/线下），点击发 what=0，obj 为日
 */
public class MsgSettingView extends LinearLayout {

	/**
	 * 日，"1" 到 "33"
	 */
	public String name;
	private TextView textView1, textView2, textView3, textView4;
	private Handler handler;

	public MsgSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.msg_setting_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		// The whole cell responds to taps, not only its child views.
		this.setClickable(true);
		this.setOnClickListener(dayClick);
	}

	private OnClickListener dayClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 0;
			// Sends the label exactly as given to setDatas, a String and not a number.
			message.obj = name;
			handler.sendMessage(message);
		}
	};

	public void setDatas(String name, Handler handler) {
		this.name = name;
		this.handler = handler;
		textView1.setText(name);
	}

	/**
	 * k2、k3 为 "总数/已约/线下"
	 */
	public void changeData(String sub2, String k2, String sub3, String k3) {
		// For sub2 "2" and k2 "10/4/1" this shows 科目2 10/4/1.
		textView3.setText("科目" + sub2 + " " + k2);
		textView4.setText("科目" + sub3 + " " + k3);
	}

	public void changeZhou(String zhou) {
		// Prefixes 周 to the given text: "一" gives 周一.
		textView2.setText("周" + zhou);
	}

	/**
	 * 超出本月的格子隐藏，但仍占位，保持表格对齐
	 */
	public void setV(boolean v) {
		setVisibility(v ? View.VISIBLE : View.INVISIBLE);
	}
}

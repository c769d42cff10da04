/*
 * Inflates one review row and fills its three text views from setDatas, with no click handling.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能描述：评价列表中的一条（学员、内容、日期），只显示，不响应点击
 */
public class EvaluationView extends LinearLayout {

	private TextView textView1, textView2, textView3;

	public EvaluationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views to this LinearLayout, so the
		// findViewById calls below find them.
		mInflater.inflate(R.layout.evaluation_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
	}

	/**
	 * handler 不用：评价行没有可点的地方
	 */
	public void setDatas(String name, String content, String date, Handler handler) {
		// Only the student name gets a label prefix; content and date appear as passed.
		textView1.setText("学员: " + name);
		textView2.setText(content);
		textView3.setText(date);
	}
}

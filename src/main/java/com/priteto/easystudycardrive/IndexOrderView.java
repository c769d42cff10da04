/*
 * Inflates a row with two text views and sets both from the strings passed to setDatas, unchanged
 * and without click handling.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能描述：抢单行里的一个时段（日期 时段 科目），只显示
 */
public class IndexOrderView extends LinearLayout {

	private TextView textView1, textView2;

	public IndexOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.index_order_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
	}

	/**
	 * name goes to the first text view, data to the second.
	 */
	public void setDatas(String name, String data) {
		textView1.setText(name);
		textView2.setText(data);
	}
}

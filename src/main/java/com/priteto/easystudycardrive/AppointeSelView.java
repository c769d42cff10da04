/*
 * A selectable tab view that inflates a layout with two title labels and a container, toggles
 * which of them is visible to show selected or unselected, and on click posts its id to a Handler.
 * setDatas must run before any click, since the click listener reads the handler and id it stores.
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

public class AppointeSelView extends LinearLayout {

	private TextView textView1;
	private TextView textView2;
	private LinearLayout rl1;
	private Handler handler;
	public String thisID;

	public AppointeSelView(Context context) {
		super(context);
	}

	public AppointeSelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.appointe_sel_item, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);

		rl1 = (LinearLayout) findViewById(R.id.rl1);

		setClickable(true);
		setOnClickListener(imgll1Click);

	}

	/**
	 * Both labels get the same title; isSel decides whether rl1 is shown and textView1 hidden, or
	 * the other way round.
	 */
	public void setDatas(String title, Handler handler, String id,
			Boolean isSel) {
		this.thisID = id;
		this.handler = handler;
		if (isSel) {
			rl1.setVisibility(View.VISIBLE);
			textView1.setVisibility(View.GONE);
		} else {
			rl1.setVisibility(View.GONE);
			textView1.setVisibility(View.VISIBLE);
		}

		textView1.setText(title);
		textView2.setText(title);
	}
	
	public void changeSels(Boolean isSel){
		if(isSel){
			rl1.setVisibility(View.VISIBLE);
			textView1.setVisibility(View.GONE);
		}else{
			rl1.setVisibility(View.GONE);
			textView1.setVisibility(View.VISIBLE);
		}		
	}

	private OnClickListener imgll1Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends what 10 with this view's id as obj, the code the activity's handler treats as
			// a tab change.
			Message message = Message.obtain();
			message.what = 10;
			message.obj = thisID;
			handler.sendMessage(message);
						
		}
	};
}

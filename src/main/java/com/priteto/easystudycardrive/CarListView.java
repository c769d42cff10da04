/*
 * Shows one tappable car row. setDatas displays the plate, the licence and a position label, and
 * keeps those values. A tap posts what=0 to the handler with a Bundle of car_num, vehicle_license
 * and id, the same keys CarAddActivity reads to enter edit mode.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreza.frameworks.utils.NumberFormatTest;

public class CarListView extends LinearLayout {

	private TextView textView1, textView2,textView3;
	private String name,times,thisID;
	private int index;
	private Handler handler;
	private Bitmap bmp;

	/**
	 * This constructor inflates nothing, so setDatas needs an instance made with the AttributeSet
	 * constructor.
	 */
	public CarListView(Context context) {
		super(context);
	}

	public CarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.car_list_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

		this.setClickable(true);
		this.setOnClickListener(imgll1Click);
	}

	private OnClickListener imgll1Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 0;
			Bundle bundle=new Bundle();
			bundle.putString("car_num", name);
			bundle.putString("vehicle_license", times);
			bundle.putString("id", thisID);
			message.obj=bundle;
			handler.sendMessage(message);
		}
	};

	/**
	 * Must be called before the row is tapped, because the click listener reads handler and the
	 * stored fields. position is the 1-based index passed by CarListActivity.
	 */
	public void setDatas(String name, String times,Handler handler, String thisID, int position ) {
		this.name = name;
		this.times = times;
		this.thisID=thisID;
		this.handler=handler;
		textView1.setText("车牌号:  " + name);
		textView2.setText("行驶证:  " + times);
		textView3.setText("车辆"+NumberFormatTest.foematInteger(position));

		
	}
}

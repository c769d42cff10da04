/*
 * One row in the field list: it inflates site_list_view, shows the field name, and on tap sends a
 * message with what 0 and a Bundle of its values to the Handler given in setDatas.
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

/**
 * 功能描述：场地列表中item
 */
public class SiteListView extends LinearLayout {
	private int i=0;
	private Handler handler;
	private String name;
	private String times;
	private String thisID;
	private Bitmap bmp;
	public SiteListView(Context context) {
		super(context);
	}

	/**
	 * SiteListActivity uses this constructor with null attrs; only this one inflates the layout
	 * and sets the click listener.
	 */
	public SiteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.site_list_view, this);
		textView1=(TextView)findViewById(R.id.textView1);
	
		this.setClickable(true);
		this.setOnClickListener(imgll1Click);
	}
	
	private TextView textView1;
	/**
	 * Must be called before the row can be tapped, since the click listener sends to this handler.
	 */
	public void setDatas(String name,Handler handler,String id){
		this.name=name;
		this.thisID=id;
		this.handler=handler;
		
		textView1.setText(name);
	}
	
	private OnClickListener imgll1Click= new OnClickListener() {
		@Override
		public void onClick(View v) {
			Message message=Message.obtain();
			message.what = 0;
			Bundle bundle=new Bundle();
			// The name goes under "car_num" and the id under "id"; the handler forwards this
			// bundle as is.
			bundle.putString("car_num",name);
			bundle.putString("vehicle_license",times);
			bundle.putString("id",thisID);
			message.obj = bundle;
			handler.sendMessage(message);
		}
	};
}

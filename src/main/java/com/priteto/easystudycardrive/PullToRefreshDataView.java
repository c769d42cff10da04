/*
 * Inflates a layout into itself and forwards child add, remove, count and lookup calls to the
 * inner LinearLayout with id ll. Callers fill that inner container instead of this view's own
 * children. Both constructors run the same inflation, so container is set before any method can
 * use it.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class PullToRefreshDataView extends LinearLayout {
	/**
	 * 要刷新的顶级容器,xml生成
	 */
	LinearLayout container;

	public PullToRefreshDataView(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater)  
		        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		li.inflate(R.layout.pull_to_refresh_data_view, this);
		container = (LinearLayout) this.findViewById(R.id.ll);
	}
	public PullToRefreshDataView(Context context,AttributeSet atts) {
		super(context,atts);
		
		LayoutInflater li = (LayoutInflater)  
		        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		li.inflate(R.layout.pull_to_refresh_data_view, this);
		container = (LinearLayout) this.findViewById(R.id.ll);
	}

	public  void setBackgroundColors(String color) {
		// Color.parseColor throws IllegalArgumentException when the string is not a recognised
		// color, for example "#FF0000" works but "red!" fails.
		container.setBackgroundColor(Color.parseColor(color));
	}

	public  void addViews(View view) {
		container.addView(view);		
	}

	public  void addViews(View view,int index) {
		// An index of 0 puts the view first and shifts every existing child down by one.
		container.addView(view,index);		
	}
	

	public  void removeAllViewss() {
		container.removeAllViews();
		
	}

	public  View getChildAts(int index) {
		
		return container.getChildAt(index);
	}
	
	public  int getChildCounts() {
		
		return container.getChildCount();
		
	}
	
}

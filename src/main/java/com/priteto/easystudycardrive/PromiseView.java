/*
 * Selectable row that shows a title and a check image. setDatas stores the id, the handler, the
 * selection and whether the row may be toggled, then sets the image. A click on the row flips
 * isSel and the image only when iskyx is true.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromiseView extends LinearLayout {
	
	/**
	 * Only the two-argument constructor inflates promise_view and binds textView1 and imageView1,
	 * which setDatas and changeSel use.
	 */
	public PromiseView(Context context) {
		super(context);
	}
	
	public PromiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.promise_view, this);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		
		setClickable(true);
		// The listener is set on the whole row, not on a child button.
		setOnClickListener(button1Click);
		
	}
	
	private Button button1;
	private Button button2;
	public String id;
	private TextView textView1;
	private ImageView imageView1;
	public Boolean isSel = false;
	public Boolean iskyx = false;
	private Handler handler;
	private Object jsos;
	
	public void setDatas(String title,String id ,Handler h ,Boolean bs,Boolean iskyx){
		this.handler = h;
		this.id = id;
		this.isSel = bs;
		this.iskyx = iskyx;
		
		textView1.setText(title);
		
		changeSel();
	}
	
	private void changeSel(){
		if (isSel) {
			imageView1.setImageResource(R.drawable.sel_true);
		}else {
			imageView1.setImageResource(R.drawable.sel_false);
		}
	}
	
	private View.OnClickListener button1Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (iskyx) {
				isSel = !isSel;
				changeSel();
			}
		}
	};
	
	private View.OnClickListener button2Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sends message 1 with jsos as its object to the handler given in setDatas.
			Message m = Message.obtain();
			m.what = 1;
			m.obj = jsos;
			handler.sendMessage(m);
		}
	};
	
}

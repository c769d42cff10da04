/*
 * One row of the message list, inflated from its own layout into this LinearLayout. setDatas fills
 * the texts and stores both the caller's Handler and the message id. Tapping textView5 sends
 * what=101 with that id to the handler, so setDatas must run before the row can be tapped.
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
 * 功能描述：消息列表中的一条（标题、内容、时间、未读标记），删除发 what=101，obj 为消息 id
 */
public class UserMsgView extends LinearLayout {

	private TextView textView1, textView2, textView3, textView4, textView5;
	private String thisID;
	private Handler handler;

	public UserMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.user_msg_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView5.setClickable(true);
		textView5.setOnClickListener(delClick);
	}

	private OnClickListener delClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Message.obtain takes a message from the shared pool instead of allocating a new one
			// on every tap.
			Message message = Message.obtain();
			message.what = 101;
			message.obj = thisID;
			// The handler is null until setDatas has stored it.
			handler.sendMessage(message);
		}
	};

	/**
	 * status "0" 为未读，显示未读标记
	 */
	public void setDatas(String title, String content, Handler handler, String time, String status, String id) {
		this.handler = handler;
		this.thisID = id;
		textView1.setText(title);
		textView2.setText(content);
		textView3.setText(time);
		// Any status other than "0", e.g. "1", hides the unread mark; a null status throws here.
		textView4.setVisibility(status.equals("0") ? View.VISIBLE : View.GONE);
	}
}

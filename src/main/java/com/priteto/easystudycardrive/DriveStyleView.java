/*
 * Inflates one blog entry row and fills it from a JSON object, adding one square thumbnail per
 * picture path. Clicks become Messages for the Handler given to setDatas, which must be called
 * before either the delete button or a thumbnail can be clicked.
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

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：我的风格列表中的一条动态（内容、时间、图片、删除）
 * 删除按钮发 what=0，obj 为 blogid；点图片发 what=1，obj 为图片完整地址
 */
public class DriveStyleView extends LinearLayout {

	private TextView textView1, textView2;
	private LinearLayout llll2;
	private Button button1;
	/**
	 * blogid of the entry shown; sent with a delete click.
	 */
	private String thisID;
	/**
	 * Null until setDatas supplies it.
	 */
	private Handler handler;

	public DriveStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.drive_style_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		llll2 = (LinearLayout) findViewById(R.id.llll2);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(delClick);
	}

	private OnClickListener delClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 0;
			message.obj = thisID;
			handler.sendMessage(message);
		}
	};

	/**
	 * jso 为一条动态 {blogid, content, create_date, pics}，图片路径拼在 svUrl（资源服务器）后面
	 */
	public void setDatas(JSONObject jso, String svUrl, Context thisContext, Handler handler) throws JSONException {
		this.handler = handler;
		thisID = jso.getString("blogid");
		textView1.setText(jso.getString("content"));
		textView2.setText(jso.getString("create_date"));
		// Clears old thumbnails so a reused row does not keep pictures from its previous entry.
		llll2.removeAllViews();
		JSONArray pics = jso.getJSONArray("pics");
		// GONE takes the picture strip out of the layout when the entry has no pictures.
		llll2.setVisibility(pics.length() == 0 ? View.GONE : View.VISIBLE);
		FinalBitmap fb = FinalBitmap.create(thisContext);
		// 80dp in pixels: density 2.0 gives 160 px squares with a 16 px right margin.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pics.length(); i++) {
			// A final local so each click listener keeps its own URL.
			final String url = svUrl + pics.getString(i);
			ImageView iv = new ImageView(thisContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = size / 10;
			llll2.addView(iv, lp);
			fb.display(iv, url);
			// 查看大图
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = Message.obtain();
					message.what = 1;
					message.obj = url;
					// Reads the field at click time, so a later setDatas with another handler
					// redirects these clicks too.
					DriveStyleView.this.handler.sendMessage(message);
				}
			});
		}
	}
}

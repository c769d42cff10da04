/*
 * Manages one image-upload tile. It shows a tappable placeholder panel when there is no image and
 * the ImageView when there is one. Either of them posts what=0 with arg1 set to the tile's index
 * to the handler given in setDatas. The image comes from a local Bitmap, through setDatas or
 * changes(Bitmap), or from a server URL through changes(String, ...), which also fills the number
 * field. getBit returns the local bitmap once changes(Bitmap) has supplied one, and otherwise
 * looks up the URL image in FinalBitmap's memory cache.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreza.frameworks.utils.Tool;

import net.tsz.afinal.FinalBitmap;

public class AuthenView extends LinearLayout {

	private TextView textView1, textView2;
	private RelativeLayout imgll1;
	private ImageView imageView1;
	private String name, urls = "";
	private int index;
	private Handler handler;
	public Bitmap bmp;
	/**
	 * Only changes(Bitmap) with a non-null bitmap sets this, and nothing in this class sets it
	 * back to false. setDatas does not set it, so a bitmap given there is not what getBit returns.
	 */
	public Boolean isUpdate = false;
	private Context thisContext;
	private EditText editText1;

	public AuthenView(Context context) {
		super(context);
	}

	public AuthenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.authen_img_view, this);
		imgll1 = (RelativeLayout) findViewById(R.id.imgll1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		editText1 = (EditText) findViewById(R.id.editText1);
		imgll1.setClickable(true);
		imgll1.setOnClickListener(imgll1Click);
		imageView1.setClickable(true);
		imageView1.setOnClickListener(imgll1Click);
	}

	private OnClickListener imgll1Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 0;
			// The index lets a single handler serve several tiles and tells it which one was
			// tapped.
			message.arg1 = index;
			handler.sendMessage(message);
		}
	};

	public void setDatas(String name, Bitmap bmp, int index, Handler handler) {
		this.name = name;
		this.bmp = bmp;
		this.index = index;
		this.handler = handler;
		textView1.setText(name);
		textView2.setText(name);
		if (bmp == null) {
			imgll1.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.GONE);
		} else {
			imgll1.setVisibility(View.GONE);
			imageView1.setVisibility(View.VISIBLE);
			imageView1.setImageBitmap(bmp);
		}
	}

	public void changes(Bitmap bmp) {
		this.bmp = bmp;
		if (bmp == null) {
			imgll1.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.GONE);
		} else {
			isUpdate = true;
			imgll1.setVisibility(View.GONE);
			imageView1.setVisibility(View.VISIBLE);
			imageView1.setImageBitmap(bmp);
		}
	}

	public void changes(String url, String ser, Context thisContext, String num) {
		this.thisContext = thisContext;
		editText1.setText(num);
		// url must be non-null. An empty url shows the placeholder and leaves urls unchanged.
		if (url.equals("")) {
			imgll1.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.GONE);
		} else {
			FinalBitmap fb = FinalBitmap.create(thisContext);
			// The full address is kept in urls because getBit later uses it as the memory-cache
			// key.
			urls = ser + url + "?id=" + Tool.getSJS();
			fb.display(imageView1, urls);
			imgll1.setVisibility(View.GONE);
			imageView1.setVisibility(View.VISIBLE);
		}

	}

	public String getNum() {

		return editText1.getText().toString();
	}

	/**
	 * The cache branch relies on thisContext and urls, which only changes(String, ...) sets. It
	 * can return null when the image is not in the memory cache.
	 */
	public Bitmap getBit() {
		if (isUpdate) {
			return bmp;
		} else {
			FinalBitmap fb = FinalBitmap.create(thisContext);
			return fb.getBitmapFromMemoryCache(urls);
		}
	}

}

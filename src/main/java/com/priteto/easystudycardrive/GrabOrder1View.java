/*
 * Card view for a grab-order entry that lists several booked slots. changeData parses a JSON
 * string: the user name goes into textView1, and "productids" is split into one IndexOrderView row
 * per slot. It also keeps the ids in a ModelOrderRush. button1 sends message 0, and button2 sends
 * message 1 with that model, to the handler given in setDatas.
 */
package com.priteto.easystudycardrive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.easystudycardrive.models.ModelOrderRush;
import com.priteto.pupu.datas.GetTimes;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabOrder1View extends LinearLayout {

	private Context context;
	private TextView textView1;
	private LinearLayout divLL;
	private Button button1, button2;

	private Handler handler;

	/**
	 * The single-argument constructor skips inflation, so the fields stay null; callers use the
	 * two-argument form.
	 */
	public GrabOrder1View(Context context) {
		super(context);
	}

	public GrabOrder1View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.grab_order_view1, this);

		textView1 = (TextView) findViewById(R.id.textView1);
		divLL = (LinearLayout) findViewById(R.id.divLL);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);

		button1.setClickable(true);
		button1.setOnClickListener(button1Click);

		button2.setClickable(true);
		button2.setOnClickListener(button2Click);

	}

	private OnClickListener button1Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 0;

			// setDatas must have run first, since it is the only place handler is assigned.
			handler.sendMessage(message);
		}
	};

	private ModelOrderRush mor;
	private OnClickListener button2Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = 1;
			message.obj = mor;

			handler.sendMessage(message);
		}
	};

	/**
	 * Only the handler is taken from the arguments; the model starts with all three fields "1"
	 * until changeData replaces it.
	 */
	public void setDatas(String name, String data, Handler handler) {
		this.handler = handler;
		mor = new ModelOrderRush();
		mor.productid = "1";
		mor.requestKey = "1";
		mor.userid = "1";

	}

	public void changeData(String data) {
		// Old slot rows are removed first, so each call shows only the rows from the new data.
		divLL.removeAllViews();
		JSONObject js1;
		try {
			js1 = new JSONObject(data);
			// getString throws when a key is absent, so "type" and "url" must be present even
			// though their values go unused.
			String type = js1.getString("type");
			String url = js1.getString("url");
			String times = js1.getString("productids");
			ArrayList<String> arr = Tool.mySplit(times, "-");
			for (int i = 0; i < arr.size(); i++) {
				// Each piece needs at least 15 characters: yymmdd, two characters for
				// GetTimes.getTime, and one subject digit. A shorter piece throws
				// StringIndexOutOfBoundsException, which the JSONException handler does not catch.
				String times0 = arr.get(i).substring(0, 6);
				String times1 = arr.get(i).substring(6, 8);
				String times2 = arr.get(i).substring(8, 9);
				String times3 = arr.get(i).substring(9, 15);

				String a = times0.substring(0, 2);
				String b = times0.substring(2, 4);
				String c = times0.substring(4, 6);

				String tttt1 = a + "年" + b + "月" + c + "日" + " "
						+ GetTimes.getTime(times1) + " " + "科目" + times2;
				IndexOrderView iov = new IndexOrderView(context, null);
				iov.setDatas(tttt1, "");
				divLL.addView(iov);
			}
			textView1.setText(js1.getString("user_name"));
			// The model is replaced only after all slot rows are built, so a parse error leaves
			// the previous model in place.
			mor = new ModelOrderRush();
			mor.productid = js1.getString("productids");
			mor.requestKey = js1.getString("requestKey");
			mor.userid = js1.getString("userid");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

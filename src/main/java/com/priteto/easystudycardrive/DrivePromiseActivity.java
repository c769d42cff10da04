/*
 * Lets the user pick teaching tags from a server list and save them once. inits reads the earlier
 * choice from the "jxcn" extra, getDatas loads every tag, and getDataOk builds one PromiseView per
 * tag, pre-checked when its id is in that earlier choice. When there was no earlier choice, the
 * button leads through a confirm dialog to del, which calls add to post the checked ids; otherwise
 * the button only goes back. arrView is the shared list that getSel reads to build the dash-joined
 * id string.
 */
package com.priteto.easystudycardrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教学承诺
 */
public class DrivePromiseActivity extends BaseActivity {
	private LinearLayout titlesAll;
	private Button button1;
	/**
	 * Dash-joined tag ids passed in by the caller; empty means nothing was set before, and that
	 * decides the button text, the last PromiseView flag and the branches in loginClick and del.
	 */
	private String oldSel = "";
	/**
	 * One entry per tag row on screen, replaced on each getDataOk; getSel reads each row's isSel
	 * flag from it.
	 */
	private ArrayList<PromiseView> arrView = new ArrayList<PromiseView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_promise);
		titlesAll = (LinearLayout) findViewById(R.id.titlesAll);
		button1 = (Button) findViewById(R.id.button1);
	}

	/**
	 * Pieces of oldSel split on "-", compared by exact string with each tag id in isSels.
	 */
	private ArrayList<String> arrOldSel;

	public void inits() {
		super.inits();
		// Precondition: the starting Intent carries a "jxcn" string extra, possibly empty.
		oldSel = getIntent().getExtras().getString("jxcn");
		arrOldSel = new ArrayList<String>();
		arrOldSel = Tool.mySplit(oldSel, "-");
		if (oldSel.equals("")) {
			button1.setText("确定");
		} else {
			button1.setText("关闭");
		}
		// arrOldSel must be filled before this request, because the rows it builds ask isSels for
		// their checked state.
		getDatas();
	}

	/**
	 * One helper shared by every request here; mfh.inits is run on each new FinalHttp, and the
	 * failure handlers show its errMsg.
	 */
	private ManagerFinalHttps mfh = new ManagerFinalHttps();

	private void getDatas() {
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// GET with only the token; the reply text goes to getDataOk before the progress dialog is
		// closed.
		fh.get(ConfigData.servicrs + "coachapi/account/teachtags", params,
				new AjaxCallBack() {
					public void onLoading(long count, long current) {
						Log.d("测试", "" + current + "/" + count);
					};

					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t == null ? "null" : t.toString());
						getDataOk(t);
						closeProgressDialog();
					}

					@Override
					public void onStart() {
						Log.d("测试", "开始");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败");
						closeProgressDialog();
						ToastUtil.show(thisContext, mfh.errMsg);
					}
				});

	}

	private void getDataOk(Object o) {
		try {
			// A reply with no "code" throws here, before the old rows are cleared, so only the
			// toast in the catch shows.
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// Rows are cleared before the code check, so an error code leaves an empty list and
			// getSel then returns nothing.
			arrView = new ArrayList<PromiseView>();
			titlesAll.removeAllViews();
			if (code.equals("1")) {
				JSONArray jsArr = jsonobj.getJSONArray("data");
				Boolean isSel = false;
				Boolean iskyx = false;
				if (oldSel.equals("")) {
					// The last setDatas argument is true only when no earlier choice was passed
					// in.
					iskyx = true;
				}
				for (int i = 0; i < jsArr.length(); i++) {
					JSONObject jso = jsArr.getJSONObject(i);
					PromiseView pv = new PromiseView(thisContext, null);
					// Example: oldSel "3-7" and a tag with id "7" gives a row that starts checked.
					pv.setDatas(jso.getString("tag"), jso.getString("id"),
							handler, isSels(jso.getString("id")), iskyx);
					titlesAll.addView(pv);
					arrView.add(pv);
				}
			} else {
				ToastUtil.show(thisContext, "数据获取出错");
				ManagerErrCode.err(code, application, thisActivity,
						jsonobj.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}

	/**
	 * Linear search of arrOldSel for an exact match; an empty list gives false.
	 */
	private Boolean isSels(String id) {
		Boolean rt = false;
		for (int i = 0; i < arrOldSel.size(); i++) {
			if (arrOldSel.get(i).equals(id)) {
				rt = true;
				break;
			}
		}
		return rt;
	}

	/**
	 * getSel reads arrView, which is only filled once the tag request succeeds. Before that, nothing
	 * counts as chosen.
	 */
	public void loginClick(View v) {
		if (getSel().equals("")) {
			ToastUtil.show(thisContext, "您至少需要选择一项");
		} else {
			// A first-time setting asks for confirmation; its "确定" runs del, which in this case
			// goes straight to add.
			if (oldSel.equals("")) {
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage("该资料只能设置一次,是否确认设置?");
				myDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								del();
							}
						});
				myDialog.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				myDialog.create().show();
				return;
			} else {
				gotoBackClicks(v);
			}

		}
	}

	private void add() {
		// Reads the rows again at send time, so the boxes checked when the dialog was confirmed
		// are what get posted.
		String strSel = getSel();
		if (strSel.equals("")) {

		} else {

		}
		AjaxParams params = new AjaxParams();
		params.put("token", TempData.token());
		params.put("tagIds", strSel);
		FinalHttp fh = new FinalHttp();
		mfh.inits(fh);
		// Posts the token and tagIds; success goes to addOk, failure shows mfh.errMsg in a dialog
		// with one close button.
		fh.post(ConfigData.servicrs + "coachapi/account/addTeachTags", params,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						Log.d("返回", "" + t);
						addOk(t);
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试", "加载失败");
						MyDialog.Builder myDialog = new MyDialog.Builder(
								thisContext);
						myDialog.setTitle("提示");
						myDialog.setMessage(mfh.errMsg);
						myDialog.setPositiveButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						myDialog.create().show();
					}

				});

	}

	private void addOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// Code "1" shows the server message as toast and dialog, and closing that dialog
			// closes this screen; any other code only toasts the message and keeps the screen
			// open.
			if (code.equals("1")) {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage(jsonobj.getString("message"));
				myDialog.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								application.getManagerActivity()
										.managerCloseActivity(thisActivity);
							}
						});
				myDialog.create().show();

			} else {
				ToastUtil.show(thisContext, jsonobj.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}

	private void del() {
		if (oldSel.equals("")) {
			add();
			return;
		} else {
			// Removes every "-null" piece from the old ids before sending them, e.g. "3-null-7"
			// becomes "3-7".
			String delS = oldSel.replace("-null", "");
			AjaxParams params = new AjaxParams();
			params.put("token", TempData.token());
			params.put("tagIds", delS);
			FinalHttp fh = new FinalHttp();
			mfh.inits(fh);
			fh.post(ConfigData.servicrs + "coachapi/account/delTeachTags",
					params, new AjaxCallBack() {
						@Override
						public void onSuccess(Object t) {
							Log.d("返回", "" + t);
							delOk(t);
						}

						@Override
						public void onLoading(long count, long current) {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d("测试", "加载失败");
							MyDialog.Builder myDialog = new MyDialog.Builder(
									thisContext);
							myDialog.setTitle("提示");
							myDialog.setMessage(mfh.errMsg);
							myDialog.setPositiveButton("关闭",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							myDialog.create().show();
						}

					});
		}
	}

	private void delOk(Object o) {
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")) {
				// New tags are posted only after the old ones were removed with code "1"; any
				// other code stops here with a dialog.
				add();
			} else {
				MyDialog.Builder myDialog = new MyDialog.Builder(thisContext);
				myDialog.setTitle("提示");
				myDialog.setMessage("操作失败");
				myDialog.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				myDialog.create().show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}

	private String getSel() {
		String rt = "";
		for (int i = 0; i < arrView.size(); i++) {
			if (arrView.get(i).isSel) {
				// Each checked row adds its id and a dash, e.g. ids 3 and 7 give "3-7-" before
				// Tool.Quover is applied with "-".
				rt += arrView.get(i).id + "-";
			}
		}
		return Tool.Quover(rt, "-");
	}

	/**
	 * Given to every PromiseView; message 0 is accepted and does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.drive_promise, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

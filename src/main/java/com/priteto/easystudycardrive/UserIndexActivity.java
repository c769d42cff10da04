/*
 * Loads the signed-in account's profile from the server, shows it on the user index screen, and
 * routes taps to other screens. inits() starts getDatas(), whose success callback hands the raw
 * response to getDataOk(). That method fills the text views, starts the avatar load and replaces
 * the locally stored ModelUserInfo row. Most screens opened from here are started for a result,
 * and onActivityResult() calls getDatas() again, so the profile reloads whenever one of them
 * returns. The shared mfh instance prepares each FinalHttp client and supplies the failure text
 * shown in a toast.
 */
package com.priteto.easystudycardrive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.easystudycardrive.models.ModelUserInfo;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIndexActivity extends BaseActivity  {
	
	/**
	 * Bound once in onCreate(); getDataOk() writes to them on each successful load.
	 */
	private TextView textView1,textView2,textView3,textView4,textView5,tvpingfen;
	private ImageView mImg;
	private static final String TAG = "RoundImage";
	/**
	 * One helper shared by every request on this screen: it prepares each new FinalHttp, and its
	 * errMsg is the text toasted on failure.
	 */
	private ManagerFinalHttps mfh = new ManagerFinalHttps();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_index);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		tvpingfen = (TextView) findViewById(R.id.tvpingfen);
	}
	
	@Override
	public void inits(){
		super.inits();
		getDatas();
		
		mImg = (ImageView) findViewById(R.id.imageView3);
	}

	/**
	 * Picks a power-of-two subsampling factor from the source size in options (outHeight/outWidth)
	 * and the requested size. Example: a 2000x1600 source with reqHeight 400 and reqWidth 300
	 * gives halves of 1000 and 800. The loop doubles 1 to 2 (1000>400, 800>300), then 2 to 4
	 * (500>400, 400>300), and stops at 4 because 250 is not above 400, so it returns 4. A source
	 * no larger than the request in both dimensions returns 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
        //源图片的高度和宽度  
        final int height = options.outHeight;  
        final int width = options.outWidth;  
        int inSampleSize = 1;  
        //只有图片超过设置的最大宽高时才进行缩放  
        if (height > reqHeight || width > reqWidth) {  
            //取实际宽高的一半  
            final int heightRatio = height / 2;   
            final int widthRatio = width / 2;   
            //取使缩放后的半宽和半高仍都大于目标宽高的最大2的幂作为inSampleSize  
            while(heightRatio / inSampleSize > reqHeight &&  widthRatio / inSampleSize > reqWidth){
            	inSampleSize = inSampleSize*2;
            }
                        
        }  
        return inSampleSize;  
    } 
	
	/**
	 * Starts HospitalityActivity without asking for a result, so returning from it does not
	 * trigger the profile reload in onActivityResult().
	 */
	public void outloginClick(View v){
		application.getManagerActivity()
		.managerStartActivity(thisActivity, HospitalityActivity.class, false);
	}
	
	/**
	 * Like outloginClick, this starts its screen without a result request, so no reload follows
	 * its return.
	 */
	public void settingClick(View v){
		application.getManagerActivity()
		.managerStartActivity(thisActivity, SettingActivity.class, false);
	}

	/**
	 * Sends a GET for the profile with detail "1", identifying the account by TempData's token and
	 * userId. On success the body goes to getDataOk(); on failure mfh.errMsg is toasted. Both
	 * paths call closeProgressDialog().
	 */
	private void getDatas(){
		AjaxParams params = new AjaxParams();
		params.put("token",TempData.token());
		params.put("userId", TempData.userId());
		params.put("detail", "1");
		FinalHttp fh = new FinalHttp();
		// mfh must prepare this new client before the request is sent through it.
		mfh.inits(fh);
		fh.get(ConfigData.servicrs + "coachapi/account/profile", params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						Log.d("测试",current + "/" + count);
					}
					@Override
					public void onSuccess(Object t) {
						Log.d("测试", t==null?"null":t.toString());
						getDataOk(t);
						closeProgressDialog();
					}
					@Override
					public void onStart() {
						Log.d("测试","开始");
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d("测试","加载失败");
						ToastUtil.show(thisContext, mfh.errMsg);
						closeProgressDialog();
					}
		});
	}
	/**
	 * Only code "1" is treated as success; any other code goes to ManagerErrCode with the server
	 * message. A missing key throws JSONException, which is printed and told to the user. That
	 * leaves every view and DB step after the failing key unapplied.
	 */
	private void getDataOk(Object o){
		try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			if (code.equals("1")){
				JSONObject jsonobj1 = new JSONObject(jsonobj.getString("datum"));
				textView1.setText(jsonobj1.getString("coach_name"));
				textView3.setText(jsonobj1.getString("visit_count"));
				textView4.setText(jsonobj1.getString("consult_count"));
				String s = "教学质量: "+jsonobj1.getString("teach_score")+"\n"+"教学态度: "+jsonobj1.getString("attitude_score");
				tvpingfen.setText(jsonobj1.getString("mobile"));
				textView5.setText(jsonobj1.getString("order_num"));
				//把服务器存数据库
				String strTouxiang = jsonobj1.getString("coach_avatar");
				FinalBitmap fb = FinalBitmap.create(thisContext);
				Bitmap loadingBitmap = BitmapFactory.decodeResource(
					    getResources(), R.drawable.ic_launcher);
				
				// An empty coach_avatar leaves mImg as it is. Otherwise the relative path is
				// appended to TempData.serverUrl(), and FinalBitmap loads it while showing the
				// launcher icon.
				if (!strTouxiang.equals("")){
					String test = TempData.serverUrl()+strTouxiang;
					fb.display(mImg, test, loadingBitmap);
				}
				// deleteAll before save leaves just the newly built row in ModelUserInfoDB.db. If
				// one of the getString calls below throws, the table is left empty.
				FinalDb db = FinalDb.create(thisContext,"ModelUserInfoDB.db",true);
				db.deleteAll(ModelUserInfo.class);
				ModelUserInfo dr = new ModelUserInfo();
				dr.setCoach_name(jsonobj1.getString("coach_name"));
				dr.setSchool(jsonobj1.getString("school"));
				dr.setCoach_avatar(jsonobj1.getString("coach_avatar"));
				dr.setIntroduction(jsonobj1.getString("introduction"));
				dr.setTeach_score(jsonobj1.getString("teach_score"));
				dr.setAttitude_score(jsonobj1.getString("attitude_score"));
				db.save(dr);
			}
			else{
				ToastUtil.show(thisContext, "数据获取出错");
				ManagerErrCode.err(code, application,thisActivity, jsonobj.getString("message"));
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
	}
	

	/**
	 * This handler and the ones after it start their screen for a result with an empty Bundle and
	 * request code 1. onActivityResult ignores the code, so each return reloads the profile.
	 */
	public void gotorz(View v) {
		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				AuthenticationActivity.class, bundle, 1);
	}
	public void gotouser(View v) {
		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				UpdateUserInfoActivity.class, bundle, 1);
	}

	public void xxzx(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				UserMsgActivity.class, bundle, 1);
	}

	public void syzn(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				GuideActivity.class, bundle, 1);
	}

	public void fx(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				InviteActivity.class, bundle, 1);
	}

	public void yygl(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				AppointmentActivity.class, bundle, 1);
	}

	public void xxsz(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				MsgSettingActivity.class, bundle, 1);
	}

	public void wdcl(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				CarListActivity.class, bundle, 1);
	}
	public void wdcd(View v){
		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				SiteListActivity.class, bundle, 1);
	}

	public void jlzx(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				DriveIndexActivity.class, bundle, 1);
	}

	public void xypj(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				EvaluationActivity.class, bundle, 1);
	}

	public void jlfc(View v) {

		Bundle bundle = new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity,
				DriveStyleActivity.class, bundle, 1);
	}
	
	//回调上一个页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code, including a cancelled return, so the profile is
        // fetched again after any child screen started for a result closes.
        getDatas();

	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_index, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

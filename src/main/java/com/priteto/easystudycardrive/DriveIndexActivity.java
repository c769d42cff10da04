/*
 * Shows a driving coach's home screen and routes to the coach's other screens. onCreate binds the
 * views, and inits sends two GET requests: the account profile and the first page of the coach's
 * blogs. The profile callback fills the name, counts, rating bars, prices, car type and avatar. It
 * also stores the teaching-tag and service-tag ids as hyphen-joined strings, which jxcn and zzfw
 * pass on to the next screens. Every screen is opened with request code 1, and onActivityResult
 * reloads both requests on any return, so edits made elsewhere show up here.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priteto.easystudycardrive.managers.ManagerErrCode;
import com.priteto.easystudycardrive.managers.ManagerFinalHttps;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶主页
 */
public class DriveIndexActivity extends BaseActivity{
	private static final String TAG = "RoundImage";  
    private ImageView mImg;  
	private TextView textView1,textView2,textView3,textView4,textView5,textView6,textViewfc,carTypeText,priceText,tvpingfen;
	/**
	 * Hyphen-joined tag ids from the latest profile response; they stay empty until it arrives, so
	 * tapping jxcn or zzfw earlier passes an empty string.
	 */
	private String strJXCN = "",strZZFW = "";
	private RatingBar ratingbar,ratingbar1;
	/**
	 * Configures each new FinalHttp through inits and supplies the errMsg toasted when the profile
	 * request fails.
	 */
	private  ManagerFinalHttps finalHttpManager = new ManagerFinalHttps();
	private RelativeLayout expandLayout;
	private ImageView expandArrow;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.setContentView(R.layout.activity_drive_index);  

        textView1 = (TextView)this.findViewById(R.id.textView1);
        textView2 = (TextView)this.findViewById(R.id.textView2);
        textView3 = (TextView)this.findViewById(R.id.textView3);
        textView4 = (TextView)this.findViewById(R.id.textView4);
        textView5 = (TextView)this.findViewById(R.id.textView5);
        textViewfc = (TextView)this.findViewById(R.id.textViewfc);
        priceText = (TextView)this.findViewById(R.id.tv1002);
        carTypeText = (TextView)this.findViewById(R.id.tv1001);
        tvpingfen = (TextView)this.findViewById(R.id.tvpingfen);
        
        textView6 = (TextView)this.findViewById(R.id.textView6);
        ratingbar = (RatingBar)this.findViewById(R.id.ratingbar);
        ratingbar1 = (RatingBar)this.findViewById(R.id.ratingbar1);
        expandLayout = (RelativeLayout)findViewById(R.id.rl121);
        expandArrow = (ImageView)findViewById(R.id.ivaaaaaaa);

        
    }  
    // 展开
    public void clickShow(View v){
    	// Toggles the extra section: GONE becomes VISIBLE with the downward arrow, and any other
    	// state becomes GONE with the right arrow.
    	if(expandLayout.getVisibility() == View.GONE){
			expandLayout.setVisibility(View.VISIBLE);
			expandArrow.setImageResource(R.drawable.xia1);
		}else{
			expandLayout.setVisibility(View.GONE);
			expandArrow.setImageResource(R.drawable.right1);
		}
    }
    
    public void click101(View v){
    	// Opens the web screen with a title and URL; it shares its title with click100, and the
    	// two URLs differ only in pid (21 here, 20 there).
    	Bundle bundle = new Bundle();
     	bundle.putString("name", "学时费用");
     	bundle.putString("url", "http://m.driveschool.example/pd.jsp?pid=21&mid=303");
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, ShowWebActivity.class, bundle, 1);	
    }
    
    public void click100(View v){
    	Bundle bundle = new Bundle();
     	bundle.putString("name", "学时费用");
     	bundle.putString("url", "http://m.driveschool.example/pd.jsp?pid=20&mid=303");
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, ShowWebActivity.class, bundle, 1);	
    }
    
    // 个人信息
    public void clickgrxx(View v){
    	Bundle bundle = new Bundle();
    	application.getManagerActivity().managerStartActivityForResult(thisActivity, UpdateUserInfoActivity.class, bundle, 1);	
    }
    
    // 教练风采
    public void gotojlfc(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, DriveStyleActivity.class, bundle, 1);	
    }
    
    
    @Override
    public void inits(){
    	super.inits();
    	// Both requests are asynchronous; mImg is read only in the profile callback, so it must be
    	// bound before that response arrives.
    	getDatas();
    	getDatasJLFC();
        mImg = (ImageView) this.findViewById(R.id.imageView3); 
    	
    }
    
    // 教练风采
    private void getDatasJLFC(){
    	AjaxParams params = new AjaxParams();
    	params.put("token", TempData.token());
    	// Only the first page is requested, because just the totalRow count from it is shown.
    	params.put("page", "1");
    	
		FinalHttp fh=new FinalHttp();
		finalHttpManager.inits(fh);
	   	fh.get(ConfigData.servicrs+"coachapi/account/blogs", params, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					Log.d("测试", current+"/"+count);
				}
		
				@Override
				public void onSuccess(Object t) {
					Log.d("测试", t==null?"null":t.toString());
					getDataOkJLFC(t);
				}
		
				@Override
				public void onStart(){
					Log.d("测试", "开始");
				}
				
				// On failure only a log line is written, and textViewfc keeps its previous value.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("测试", "加载失败");
			    	
				}
			});    	
    	
    }
    
    //教练风采成功返回
    private void getDataOkJLFC(Object o){
    	try {
			JSONObject jsonobj = new JSONObject(o.toString());
			// A code of "1" means success; any other code, or a missing totalRow, leaves the count
			// unchanged.
			if(jsonobj.getString("code").equals("1")){
				// "data" is read as a string and parsed again, which works whether the server
				// sends a nested object or a JSON-encoded string.
				JSONObject jso = new JSONObject(jsonobj.getString("data"));
				if(!jso.isNull("totalRow")){
					String fcnum = jso.getString("totalRow");
					textViewfc.setText(fcnum);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Picks a power-of-two decode sample size from the bounds in options. Example: a 4000x3000
     * source with a 1000x1000 request gives halves of 2000x1500; 2000/1 and 1500/1 both exceed
     * 1000, so the size becomes 2; then 2000/2 = 1000 is not greater than 1000, so the result is
     * 2.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options,
            int reqWidth,
            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits inside the requested size keeps a size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width. 
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算获取最接近源图宽高的 2 的幂次方的 sampleSize 的值. 
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    
    // 退出登录
    public void outloginClick(View v){
    	// Stored credentials are cleared before the activities close, so the login screen starts
    	// without a token.
    	TempData.userName("");
    	TempData.userPwd("");
    	TempData.token("");
    	application.getManagerActivity().managerCloseAll(thisActivity);
    	application.getManagerActivity().managerStartActivity(thisActivity, LoginActivity.class, true);
    }
    
    
    private void getDatas(){
    	AjaxParams params = new AjaxParams();
    	params.put("token", TempData.token());
    	params.put("userId", TempData.userId());
    	
    	// Asks for the detailed profile; the tag lists and prices read in getDataOk come from it.
    	params.put("detail", "1");
    	
		FinalHttp fh=new FinalHttp();
		finalHttpManager.inits(fh);
	   	fh.get(ConfigData.servicrs+"coachapi/account/profile", params, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					Log.d("测试", current+"/"+count);
				}
		
				@Override
				public void onSuccess(Object t) {
					Log.d("测试", t==null?"null":t.toString());
					getDataOk(t);
					// The progress dialog is closed on both the success and failure paths, after
					// the response has been handled.
					closeProgressDialog();
				}
		
				@Override
				public void onStart(){
					Log.d("测试", "开始");
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("测试", "加载失败");
					
					
					
					// Shows the message kept by finalHttpManager rather than strMsg from the
					// callback.
					ToastUtil.show(thisContext, finalHttpManager.errMsg);
					
					closeProgressDialog();
			    	
				}
			});
    }
    
    private void getDataOk(Object o){
    	try {
			JSONObject jsonobj = new JSONObject(o.toString());
			String code = jsonobj.getString("code");
			// Any code other than "1" shows a toast and hands the code and server message to
			// ManagerErrCode.err.
			if(code.equals("1")){
				JSONObject jsonobj1 = new JSONObject( jsonobj.getString("datum"));
				
				// getString throws if a key is absent; the catch below then shows the error toast,
				// and views set before the missing key keep their new values.
				textView1.setText(jsonobj1.getString("coach_name"));
				
				textView3.setText(jsonobj1.getString("visit_count"));
				textView4.setText(jsonobj1.getString("order_num"));
	
				String s = "教学质量: "+jsonobj1.getString("teach_score")+"\n"+"教学态度: "+jsonobj1.getString("attitude_score")+"\n"+"驾校: "+jsonobj1.getString("school");
				
				textView6.setText("驾校: "+jsonobj1.getString("school"));
				// Scores arrive as strings and are parsed for the rating bars; an empty or
				// non-numeric score shows as 0.
				ratingbar.setRating( (float) jsonobj1.optDouble("teach_score", 0) );
				ratingbar1.setRating( (float) jsonobj1.optDouble("attitude_score", 0) );
				// Builds two lines: the subject-two price, then the subject-three price, each
				// wrapped in ¥ and 元.
				String temp1 = "科目二￥"+jsonobj1.getString("subject_2_price")+"元  \n科目三￥"+jsonobj1.getString("subject_3_price")+"元";
				priceText.setText(temp1);
				carTypeText.setText(jsonobj1.getString("car_type"));
				
				// Reset before the loop so a reload after onActivityResult does not append ids to
				// the earlier result.
				strJXCN = "";
				JSONArray jxcn = jsonobj1.getJSONArray("teachtag_list");
				for(int i=0;i<jxcn.length();i++){
					JSONObject j1 = jxcn.getJSONObject(i);
					// Each id is followed by a hyphen; for example, ids 3 and 7 give "3-7-" before
					// Tool.Quover is applied with "-".
					strJXCN = strJXCN+j1.getString("id")+"-";
				}
				strJXCN = Tool.Quover(strJXCN, "-");
				
				strZZFW = "";
				JSONArray zzfw = jsonobj1.getJSONArray("servicetag_list");
				for(int i=0;i<zzfw.length();i++){
					JSONObject j1 = zzfw.getJSONObject(i);
					strZZFW = strZZFW+j1.getString("id")+"-";
				}
				strZZFW = Tool.Quover(strZZFW, "-");
				
				// textView5 shows order_num, the same value as textView4.
				textView5.setText(jsonobj1.getString("order_num"));
				String strTouxiang = jsonobj1.getString("coach_avatar");

				
		     	FinalBitmap fb = FinalBitmap.create(thisContext);
		        // The launcher icon is shown while the avatar downloads.
		        Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		        
		        // An empty avatar path skips loading; otherwise the relative path is appended to
		        // the server URL.
		        if(!strTouxiang.equals("")){
		        	String test = TempData.serverUrl()+strTouxiang;
			        fb.display(mImg, test, loadingBitmap);
		        }
			}else{
				ToastUtil.show(thisContext, "数据获取出错");
				ManagerErrCode.err(code, application, thisActivity, jsonobj.getString("message"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(thisContext, "数据获取出错");
		}
    }
    //认证
    public void gotorz(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, AuthenticationActivity.class, bundle, 1);	
    }
    
    //消息中心
    public void xxzx(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, UserMsgActivity.class, bundle, 1);	
    }
    
    //使用指南
    public void syzn(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, GuideActivity.class, bundle, 1);	
    }
    
    //邀请使用
    public void fx(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, InviteActivity.class, bundle, 1);	
    }
    
    //预约管理
    public void yygl(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, AppointmentActivity.class, bundle, 1);	
    }
    
    //消息设置
    public void xxsz(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, MsgSettingActivity.class, bundle, 1);	
    }
    
    //我的车辆
    public void wdcl(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, CarListActivity.class, bundle, 1);	
    	
    }
    
    //我的场地
    public void wdcd(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, SiteListActivity.class, bundle, 1);	
    	
    }
    
    //教学承诺
    public void jxcn(View v){
    	Bundle bundle = new Bundle();
    	bundle.putString("jxcn", strJXCN);
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, DrivePromiseActivity.class, bundle, 1);	
    }
    
    //增值服务
    public void zzfw(View v){
    	Bundle bundle = new Bundle();
    	bundle.putString("jxcn", strZZFW);
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, DriveAddedServiceActivity.class, bundle, 1);	
    }
    
    //评价
    public void xypj(View v){
    	Bundle bundle = new Bundle();
     	application.getManagerActivity().managerStartActivityForResult(thisActivity, EvaluationActivity.class, bundle, 1);	
    	
    }
    
    
	@Override  
	protected void onActivityResult(
		  int requestCode, int resultCode, Intent data) {
		// The request code and result are ignored, so returning from any screen refetches both the
		// profile and the blog count.
		getDatas();
		getDatasJLFC();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drive_index, menu);
        // Returning false means the inflated menu is not shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    
}

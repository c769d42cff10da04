/*
 * Holds app-wide static settings and builds storage folder paths. Each path getter joins a
 * sub-folder onto the root from getML, which is external storage when mounted and otherwise the
 * activity's files directory. It creates the folder if missing, ignoring any failure, and passes
 * the result through rp. When no card is mounted, thisActivity must be set before any getter or
 * inits runs.
 */
package com.priteto.pupu.datas;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ConfigData {
	/**调试数据**/
	public static Boolean isDeBug = true;
	public static int isErr = 0;
	/**调试数据**/
	
	public static String v = "2.2.1";
	public static String vConfig = "1.2";
	public static String dbUrl1 = "/.EasyStudyCarDrive/db/";
	public static String servicrs = "http://203.0.113.10:8080/test/";
	/**
	 * Evaluated once at class load, so a later change to servicrs does not reach ws.
	 */
	public static String ws = servicrs+"";
	public static String namespace = "";

	/**视音频**/
	private static String log = "/.EasyStudyCarDrive/log/";
	private static String photoUrl = "/.EasyStudyCarDrive/image/";
	private static String videoUrl = "/.EasyStudyCarDrive/video/";
	
	/**
	 * Stays null until inits has run.
	 */
	public static String propertyPath;
	public static void inits(){
		// Triggers getDBUrl1, which also creates the database folder as a side effect.
		propertyPath = getDBUrl1()+"data.xml";
	}
	
	public static Activity thisActivity;
	public static Context thisContext;
	/**
	 * Same pattern as the photo, video and database getters: root plus sub-folder, created if
	 * absent, then cleaned by rp.
	 */
	public static String getLogUrl(){
		String sd = getML();
		String rtSound = sd+log;
		File file = new File(rtSound);
        if(!file.exists()){
        	try{
        		file.mkdirs();
        	}catch(Exception e){}
        }
		return rp(rtSound);
	}
	
	public static String getPhotoUrl(){
		String sd = getML();
		String rtSound = sd+photoUrl;
		File file = new File(rtSound);
        if(!file.exists()){
        	try{
        		file.mkdirs();
        	}catch(Exception e){}
        }
		return rp(rtSound);
	}
	
	public static String getVideoUrl(){
		String sd = getML();
		String rtSound = sd+videoUrl;
		File file = new File(rtSound);
        if(!file.exists()){
        	try{
        		file.mkdirs();
        	}catch(Exception e){}
        }
		return rp(rtSound);
	}
	
	public static String getDBUrl1(){
		String sd = getML();
		String rtSound = sd+dbUrl1;
		File file = new File(rtSound);
        if(!file.exists()){
        	try{
        		file.mkdirs();
        	}catch(Exception e){}
        }
		return rp(rtSound);
	}
	
	/**
	 * Returns just the storage root, with no sub-folder appended.
	 */
	public static String getURLS(){
		String sd = getML();
		String rtSound = sd;
		File file = new File(rtSound);
        if(!file.exists()){
        	try{
        		file.mkdirs();
        	}catch(Exception e){}
        }
		return rp(rtSound);
	}
	
	public static boolean existSDCard() {
    	return android.os.Environment.getExternalStorageState().equals(
    			android.os.Environment.MEDIA_MOUNTED);
    }

	/**
	 * thisActivity is read only on the branch where external storage is not mounted.
	 */
	public static String getML() {
		boolean hasSdCard = existSDCard();
		String dir = hasSdCard ? Environment.getExternalStorageDirectory().getAbsolutePath()
				: thisActivity.getFilesDir().getPath();
		return dir;
	}
	
	/**
	 * Always returns the internal files directory, whatever the card state; it prefers thisContext
	 * and falls back to the context stored in TempContext.
	 */
	public static String getML1() {
		existSDCard();

		if(thisContext==null){
			thisContext = TempContext.thisContext;
		}
		return thisContext.getFilesDir().toString();
	}
	
	/**
	 * Collapses a path where the app's files directory is followed by a second "/data/data/" into
	 * a single "/data/data/"; any other string is returned unchanged.
	 */
	public static String rp(String rtSound) {
		return rtSound.replace("/data/data/com.priteto.easystudycardrive/files/data/data/","/data/data/");
	}
}

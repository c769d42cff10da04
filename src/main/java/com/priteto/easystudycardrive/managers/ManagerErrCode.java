/*
 * Reacts to error codes returned by the server: code "2" logs the user out and shows the login
 * page, and every other code is ignored.
 */
package com.priteto.easystudycardrive.managers;

import android.app.Activity;

import com.jalreza.frameworks.bases.ApplicationEx;
import com.priteto.easystudycardrive.LoginActivity;
import com.priteto.pupu.datas.TempData;

/**
 * 服务器返回的错误码处理
 */
public class ManagerErrCode {

	/**
	 * code "2"：登录已失效，清除token，关闭所有页面并回到登录页
	 */
	public static void err(String code, ApplicationEx application, Activity activity, String msg) {
		if (code.equals("2")) {
			// An empty token marks the user as logged out; the account tests check for this after
			// a restart.
			TempData.token("");
			application.getManagerActivity().managerCloseAll(activity);
			application.getManagerActivity().managerStartActivity(activity, LoginActivity.class, true);
		}
	}
}

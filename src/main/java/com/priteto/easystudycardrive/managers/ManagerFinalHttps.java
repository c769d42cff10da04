/*
 * Holds per-instance network settings. inits applies only the timeout to a FinalHttp; callers read
 * the retry counts and the error text themselves.
 */
package com.priteto.easystudycardrive.managers;

import net.tsz.afinal.FinalHttp;

/**
 * 网络请求的统一设置：超时时间、失败重试次数与失败提示
 */
public class ManagerFinalHttps {
	/** 超时时间(毫秒) */
	public int timeout = 10000;
	/** 失败后最多重试的次数 */
	public int intcs = 3;
	/** 已经重试的次数，由调用方累加；inits不清零，保证重试有上限 */
	public int intNowcs = 0;
	/** 请求失败时的提示 */
	public String errMsg = "网络连接失败,请检查网络";

	public void inits(FinalHttp fh) {
		fh.configTimeout(timeout);
	}
}

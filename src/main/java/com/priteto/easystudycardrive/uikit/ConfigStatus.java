/*
 * Maps an order status code to its display text; "4" and "5" share one text, and unknown codes
 * give an empty string.
 */
package com.priteto.easystudycardrive.uikit;

/**
 * 订单状态对应的文字
 */
public class ConfigStatus {

	public static String getText(String status) {
		// A null status throws here.
		if (status.equals("0")) {
			return "等待处理";
		} else if (status.equals("1")) {
			return "等待练车";
		} else if (status.equals("2")) {
			return "练车中";
		} else if (status.equals("3")) {
			return "等待付款";
		} else if (status.equals("4") || status.equals("5")) {
			return "订单完成";
		} else if (status.equals("-1")) {
			return "订单取消";
		}
		return "";
	}
}

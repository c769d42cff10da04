package com.priteto.easystudycardrive.models;

/**
 * 抢单信息
 */
public class ModelOrderRush {
	/**
	 * Plain holder for a rush order; all three ids default to empty strings.
	 */
	public String productid = "";
	public String requestKey = "";
	public String userid = "";
}

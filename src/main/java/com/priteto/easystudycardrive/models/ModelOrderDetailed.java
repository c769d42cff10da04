/*
 * Plain holder for one appointment order row; every text field starts empty rather than null,
 * while jso has no default value.
 */
package com.priteto.easystudycardrive.models;

import org.json.JSONObject;

/**
 * 预约订单列表的一条
 */
public class ModelOrderDetailed {
	public String user_name = "";
	public String date = "";
	public String subject = "";
	public String used_num = "";
	public String status = "";
	public String create_date = "";
	public JSONObject jso;
}

/*
 * Sums slot counts from a JSON array into pipe-separated strings. Both methods take only the first
 * record whose subject and date key match. When nothing matches, they add limit to the total and
 * leave the used counts at zero.
 */
package com.priteto.pupu.datas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTimes {
	/**
	 * For example "08" gives "08:00-08:45".
	 */
	public static String getTime(String t){
		return t+":00-"+t+":45";
		
	}
	
	public static String getDTData(JSONArray jsarr,String date,int limit,String sub){
		int totalSum = 0;
		int usedSum = 0;
		int offlineUsedSum = 0;
		int kaishi = 6;
		int jieshu = 20;
		
		// Covers hours 6 through 19, so 14 slots; the key is date plus a two-digit hour, e.g. date
		// "X" with hour 7 gives "X07".
		for (int i = kaishi; i < jieshu; i++) {
			String t1 = "";
			if(i<10){
				t1 = date+"0"+i;
			}else{
				t1 = date+""+i;
			}
			try {
				Boolean bs = false;
				for (int j = 0; j < jsarr.length(); j++) {
					JSONObject jso1 = jsarr.getJSONObject(j);
					if(jso1.getString("subject").equals(sub)&&jso1.getString("date").equals(t1)){
						bs = true;
						totalSum += jso1.getInt("total_num");
						usedSum += jso1.getInt("used_num");
						offlineUsedSum += jso1.getInt("offline_used_num");
						break;
					}
				}
				// With no matching records and limit 3, every hour adds 3, giving "42|0|0".
				if(!bs){
					totalSum += limit;
					usedSum += 0;
					offlineUsedSum += 0;
				}
			} catch (JSONException e) {
				// A bad record stops that hour's scan without adding limit, but later hours are
				// still counted.
				e.printStackTrace();
			}
		}
		
		return totalSum+"|"+usedSum+"|"+offlineUsedSum;
	}
	
	/**
	 * Looks up one exact date key; the total and the fourth field both come from available_num,
	 * and no match gives "limit|0|0|0".
	 */
	public static String getDTData1(JSONArray jsarr,String date,int limit,String sub){
		int totalSum = 0;
		int usedSum = 0;
		int offlineUsedSum = 0;
		int usedDCC = 0;
		
			try {
				Boolean bs = false;
				for (int j = 0; j < jsarr.length(); j++) {
					JSONObject jso1 = jsarr.getJSONObject(j);
					if(jso1.getString("subject").equals(sub)&&jso1.getString("date").equals(date)){
						bs = true;
						totalSum += jso1.getInt("available_num");
						usedSum += jso1.getInt("used_num");
						offlineUsedSum += jso1.getInt("offline_used_num");
						usedDCC = jso1.getInt("available_num");//act剩余
						break;
					}
				}
				if(!bs){
					totalSum += limit;
					usedSum += 0;
					offlineUsedSum += 0;
					usedDCC += 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		return totalSum+"|"+usedSum+"|"+offlineUsedSum+"|"+usedDCC;
	}
}

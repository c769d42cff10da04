/*
 * Static helpers for strings and dates; the date formatters split on a literal hyphen with mySplit
 * and pad month and day with bl.
 */
package com.jalreza.frameworks.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * 常用的字符串与日期处理
 */
public class Tool {

	/**
	 * 去掉末尾的一个分隔符，例如 "3-7-" 得到 "3-7"
	 */
	public static String Quover(String str, String fgf) {
		// Removes only one trailing separator: "3-7--" with "-" becomes "3-7-".
		if (str.endsWith(fgf)) {
			return str.substring(0, str.length() - fgf.length());
		}
		return str;
	}

	/**
	 * 按分隔符原样拆分（不是正则），空字符串得到空列表
	 */
	public static ArrayList<String> mySplit(String str, String fgf) {
		ArrayList<String> arr = new ArrayList<String>();
		if (str.equals("")) {
			return arr;
		}
		int start = 0;
		int index;
		// Adjacent separators give empty pieces: "a--b" yields [a, "", b], and a trailing
		// separator adds a final empty piece.
		while ((index = str.indexOf(fgf, start)) >= 0) {
			arr.add(str.substring(start, index));
			start = index + fgf.length();
		}
		arr.add(str.substring(start));
		return arr;
	}

	/**
	 * "YYMMDDHH" 转为 "20YY年MM月DD日"
	 */
	public static String fmtNYR1(String str) {
		// Characters after the sixth are ignored: "24030715" gives 2024年03月07日.
		return "20" + str.substring(0, 2) + "年" + str.substring(2, 4) + "月" + str.substring(4, 6) + "日";
	}

	/**
	 * "2024-3-7" 转为 "2024-03-07"
	 */
	public static String fmtTime1111(String str) {
		ArrayList<String> arr = mySplit(str, "-");
		// Needs at least three parts; fewer hyphens throw IndexOutOfBoundsException.
		return arr.get(0) + "-" + bl(arr.get(1)) + "-" + bl(arr.get(2));
	}

	/**
	 * "2024-3-7" 转为 "240307"
	 */
	public static String fmtTime111122222(String str) {
		ArrayList<String> arr = mySplit(str, "-");
		// substring(2) keeps the last two digits of a four-digit year: 2024 gives 24.
		return arr.get(0).substring(2) + bl(arr.get(1)) + bl(arr.get(2));
	}

	/**
	 * "yyyy-MM-dd" 是星期几：一 … 日
	 */
	public static String getWeek(String str) {
		String[] weeks = { "日", "一", "二", "三", "四", "五", "六" };
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails the trace is printed and the calendar still holds the current time,
			// so today's weekday is returned.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one indexes weeks with
		// Sunday first.
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 随机数文本，用来让图片地址每次不同
	 */
	public static String getSJS() {
		// Value lies from 0 to Integer.MAX_VALUE - 1.
		return new Random().nextInt(Integer.MAX_VALUE) + "";
	}

	private static String bl(String s) {
		// Pads only one-character values: "7" becomes "07", "12" stays.
		return s.length() < 2 ? "0" + s : s;
	}
}

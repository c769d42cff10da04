/*
 * Spells a positive integer below ten thousand in Chinese numerals by walking its decimal digits
 * left to right, pairing each nonzero digit with the unit for its place.
 */
package com.jalreza.frameworks.utils;

/**
 * 阿拉伯数字转中文数字（一万以内），例如 1 → 一，12 → 十二，105 → 一百零五
 */
public class NumberFormatTest {
	private static final String[] NUMS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] UNITS = { "", "十", "百", "千" };

	public static String foematInteger(int num) {
		if (num == 0) {
			return NUMS[0];
		}
		String str = String.valueOf(num);
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 0; i < str.length(); i++) {
			int n = str.charAt(i) - '0';
			if (n == 0) {
				zero = true;
				continue;
			}
			// 中间连续的零只读一个，末尾的零不读
			if (zero) {
				sb.append(NUMS[0]);
				zero = false;
			}
			// The unit comes from the digits still to the right: for 105, the 1 at i=0 gets
			// UNITS[2], the skipped 0 sets zero, so 5 is preceded by one 零, giving 一百零五.
			sb.append(NUMS[n]).append(UNITS[str.length() - 1 - i]);
		}
		// For 12 the loop builds 一十二; the check below keeps 十二.
		String rt = sb.toString();
		// 十几读作"十几"
		return rt.startsWith("一十") ? rt.substring(1) : rt;
	}
}

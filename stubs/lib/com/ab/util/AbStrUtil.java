// Replacement for AndBase's AbStrUtil, written for this app: the two input checks the screens use.
package com.ab.util;

public class AbStrUtil {

	/** Only ASCII letters and digits, at least one. */
	public static boolean isNumberLetter(String str) {
		return str != null && str.matches("[a-zA-Z0-9]+");
	}

	/** A mainland mobile number: 11 digits starting with 1 and a network digit 3-9. */
	public static boolean isMobileNo(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}
}

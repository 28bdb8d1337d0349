/*
 * Tells whether a string is null, empty or only whitespace.
 */
package com.example.jpushdemo;

/**
 * 推送消息处理用的小工具
 */
public class ExampleUtil {

	/** null或只有空白都算空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

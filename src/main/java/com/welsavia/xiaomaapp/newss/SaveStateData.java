/*
 * Checks a password string: true only if it holds at least one ASCII letter and one digit, so
 * "abc123" passes and "abcdef" fails.
 */
package com.welsavia.xiaomaapp.newss;

public class SaveStateData {
	// 密码必须同时包含字母和数字
	public static boolean isLetterDigit(String pwd) {
		return pwd.matches("(?s).*[a-zA-Z].*") && pwd.matches("(?s).*[0-9].*");
	}
}

// Stand-in for the umeng common text helper that com.umeng.common.b.f calls.
package com.umeng.common.b;

public class g {
	/** True for null or empty text. */
	public static boolean c(String text) {
		return text == null || text.length() == 0;
	}
}

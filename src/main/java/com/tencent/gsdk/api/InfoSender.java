/*
 * Runnable that sends one pipe-delimited record, built from values fixed at construction, to
 * native code through JNIHelper.SendInfo.
 */
package com.tencent.gsdk.api;

import com.tencent.gsdk.utils.JNIHelper;

final class InfoSender implements Runnable {

	private final int flag;
	private final int code;
	private final String message;
	private final int extra1;
	private final int extra2;

	InfoSender(GSDKSystem owner, int flag, int code, String message, final int extra1, final int extra2) {
		this.flag 	 = flag;
		this.code 	 = code;
		this.message = message;
		this.extra1  = extra1;
		this.extra2  = extra2;
		
	}
	
	@Override
    public final void run() {
		// With flag at zero or below, the extras are sent as 0. For example, code 3 and message
		// "ok" give "3|ok|0|0".
		if (flag > 0) {
			JNIHelper.SendInfo(code + "|" + message + "|" + extra1 + "|" + extra2);
		} else {
			JNIHelper.SendInfo(code + "|" + message + "|0" + "|0");
		}
	}
}

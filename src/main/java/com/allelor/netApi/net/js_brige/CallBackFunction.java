/*
 * Single-method callback that returns a response string to the caller.
 */
package com.allelor.netApi.net.js_brige;

public interface CallBackFunction {
	public void onCallBack(String data);
}

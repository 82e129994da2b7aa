/*
 * Sending side of the bridge: data alone, or data with a reply callback.
 */
package com.allelor.netApi.net.js_brige;

public interface WebViewJavascriptBridge {
	public void send(String data);
	public void send(String data, CallBackFunction callBack);
}

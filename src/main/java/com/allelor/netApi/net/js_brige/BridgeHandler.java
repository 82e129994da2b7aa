/*
 * Receives a data string and may reply through the supplied callback.
 */
package com.allelor.netApi.net.js_brige;

public interface BridgeHandler {
	
	public void handler(String data, CallBackFunction function);
}

package com.allelor.netApi.net.js_brige;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a small bridge between the page and Java. The view itself is the page's object
 * "WebViewJavascriptBridge"; only the methods marked @JavascriptInterface are visible to the page.
 * <pre>
 * page -> Java: WebViewJavascriptBridge.callHandler(name, data, callbackId) runs the handler
 *               registered under name (DefaultHandler when there is none). Its CallBackFunction
 *               answers with WebViewJavascriptBridge._handleResponse(callbackId, data).
 * Java -> page: send(data[, callBack]) runs WebViewJavascriptBridge._handleMessageFromNative(data,
 *               callbackId). The page answers a callBack by calling callHandler(callbackId, data, "").
 * </pre>
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
	private static final String BRIDGE_NAME = "WebViewJavascriptBridge";
	private static final String JAVA_CALLBACK_PREFIX = "JAVA_CB_";

	private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private final BridgeHandler defaultHandler = new DefaultHandler();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long uniqueId = 0;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, BRIDGE_NAME);
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		String callbackId = "";
		if (responseCallback != null) {
			callbackId = JAVA_CALLBACK_PREFIX + (++uniqueId);
			responseCallbacks.put(callbackId, responseCallback);
		}
		callPage("_handleMessageFromNative", data, callbackId);
	}

	/**
	 * Called by the page, on WebView's bridge thread; the handler runs on the UI thread. A name
	 * that is the id of a pending send callback delivers data to that callback instead.
	 */
	@JavascriptInterface
	public void callHandler(final String handlerName, final String data, final String callbackId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				CallBackFunction responseCallback = responseCallbacks.remove(handlerName);
				if (responseCallback != null) {
					responseCallback.onCallBack(data);
					return;
				}
				BridgeHandler handler = messageHandlers.get(handlerName);
				if (handler == null) {
					handler = defaultHandler;
				}
				handler.handler(data, new CallBackFunction() {
					@Override
					public void onCallBack(String responseData) {
						// The page passes no callbackId when it wants no answer.
						if (!TextUtils.isEmpty(callbackId)) {
							callPage("_handleResponse", callbackId, responseData);
						}
					}
				});
			}
		});
	}

	/**
	 * Runs BRIDGE_NAME.function(first, second) in the page, both arguments as JavaScript strings.
	 * WebView must be used on the UI thread, so calls from elsewhere are posted there.
	 */
	private void callPage(String function, String first, String second) {
		final String script = BRIDGE_NAME + "." + function + "(" + JSONObject.quote(first) + "," + JSONObject.quote(second) + ");";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			evaluateJavascript(script, null);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript(script, null);
				}
			});
		}
	}
}

/*
 * Declares the operations a platform SDK adapter must provide, and SDKManager calls every one of
 * them. That manager sends it four kinds of call: setup, game events parsed from JSON strings (the
 * whole parsed object is passed on), activity lifecycle and result callbacks, and the back key.
 */
package com.cylatra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

public interface ISDKAdapter {

	/**
	 * 获取sdk名称
	 */
	public abstract String getSDKAdapterName();
	
	/**
	 * Called by SDKManager.init with the same activity the manager stores. The manager skips
	 * lifecycle forwards while no adapter is set, but it calls event methods without checking.
	 */
	public abstract void initSDK(final Activity mActivity);
	
	public abstract void doSDKLogin();

	public abstract void doSDKLogout();
	
	/**
	 * Reached from both the "SwitchAccount" and the "Switch" game events.
	 */
	public abstract void doSDKSwitch();
	
	/**
	 * Receives the whole parsed event object, including its "eventName" key, not only product
	 * fields.
	 */
	public abstract void doSDKPay(final JSONObject productVO);
	
	public abstract void queryGoodsPrice(final JSONObject productIds);

	/**
	 * Shared by six progress event names, so an implementation must read "eventName" to tell them
	 * apart.
	 */
	public abstract void doSDKSubmitInfo(final JSONObject param);
	
	public abstract void inAppPurchaseEvent(final JSONObject orderNo);

	public abstract void onStart();
	
	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onDestroy();
	
	public abstract void onNewIntent(Intent intent);
	
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract void onConfigurationChanged(Configuration newConfig);
	
	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	
	/**
	 * Reached only through SDKManager.onKeyDown for the back key.
	 */
	public abstract void onBackPressed();
	
	public abstract void payGoogleSuccess(final JSONObject result);
	
	public abstract void payGoogleFailed(final JSONObject result);
	
	public abstract void share(final JSONObject params);
	
	public abstract void giveALike(final JSONObject result);
	
	public abstract void binding(final JSONObject info);
	
	public abstract void unbind(final JSONObject info);
	
	public abstract void showSingleFAQ(final JSONObject info);
	
	public abstract void showFAQS(final JSONObject info);

	public abstract void showConversation(final JSONObject info);

}

/*
 * Routes calls from the game and the host activity to one ISDKAdapter held by a lazily created
 * singleton. init must run first: it stores the activity and adapter, then calls initSDK. Game
 * events arrive as JSON strings, are parsed, and are sent to the adapter method that matches their
 * eventName. Lifecycle, result and key callbacks are forwarded only while an adapter is set.
 */
package com.cylatra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description sdk管理类
 **/
public class SDKManager {
	/**
	 * Shared instance, created on the first getInstance call. Later calls return the same object.
	 */
	static SDKManager instance = null;
	private ISDKAdapter mSDKAdapter = null;
	private Activity mMainAct = null;

	private String TAG="SDKManager";

	public static SDKManager getInstance() {
		if (null == instance) {
			instance = new SDKManager();
		}
		return instance;
	}


	/**
	 * Calling init again replaces the adapter and runs initSDK on the new one.
	 */
	public void init(Activity curActivity, ISDKAdapter adapter){
		mMainAct = curActivity;
		mSDKAdapter = adapter;

		mSDKAdapter.initSDK(curActivity);
	}


	/**
	 * Returns "" before init, so callers always get a string.
	 */
	public String getSDKAdapterName() {
		if (null != mSDKAdapter) {
			return mSDKAdapter.getSDKAdapterName();
		}
		return "";
	}

	/**
	 * 执行游戏事件
	 * 
	 * @param eventStr
	 */
	public void doGameEvent(final String eventStr) {
		// Expects a JSON object string such as {"eventName":"Pay", ...}. Malformed JSON or a
		// missing eventName throws JSONException, which is printed, and the event is dropped. The
		// mSDKAdapter calls below are not null-checked, so init must have run.
		try {
			final JSONObject eventObject = new JSONObject(eventStr);
			final String eventName = eventObject.getString("eventName");

			// Matching is exact and case-sensitive. A name that matches no branch does nothing and
			// reports nothing.
			if(eventName.equals("Binding")){
				mSDKAdapter.binding(eventObject);
			}else if(eventName.equals("Unbind")){
				mSDKAdapter.unbind(eventObject);
			}else if (eventName.equals("Pay")) {
				mSDKAdapter.doSDKPay(eventObject);
			}else if (eventName.equals("PayGoogleFailed")) {
				mSDKAdapter.payGoogleFailed(eventObject);
			}else if (eventName.equals("PayGoogleSuccess")) {
				mSDKAdapter.payGoogleSuccess(eventObject);
			}else if(eventName.equals("ShowFAQS")){
				mSDKAdapter.showFAQS(eventObject);
			}else if(eventName.equals("ShowSingleFAQ")){
				mSDKAdapter.showSingleFAQ(eventObject);
			}else if(eventName.equals("Conversation")){
				mSDKAdapter.showConversation(eventObject);
			}else if (eventName.equals("SwitchAccount")) {
				mSDKAdapter.doSDKSwitch();
			}else if (eventName.equals("QueryGoodsPrice")) {
				mSDKAdapter.queryGoodsPrice(eventObject);
			}else if (eventName.equals("Shared")) {
				mSDKAdapter.share(eventObject);
			}else if (eventName.equals("GetPushInfo") || eventName.equals("SetTags")) {
				//预留

				return ;
			}else if (eventName.equals("LevelUp") ||
					eventName.equals("RegisteredCompany") ||
					eventName.equals("LoginRole") ||
					eventName.equals("BuildingsNum") ||
					eventName.equals("EmployeesNum") ||
					eventName.equals("CompletedTutorial")) {
				// All six progress names share one adapter method, which receives the full object
				// and so still sees which name fired.
				mSDKAdapter.doSDKSubmitInfo(eventObject);
			}else if(eventName.equals("GiveALike")){
				mSDKAdapter.giveALike(eventObject);
			}else if(eventName.equals("Login")){
				mSDKAdapter.doSDKLogin();
			}else if(eventName.equals("Logout")){
				mSDKAdapter.doSDKLogout();
			}else if(eventName.equals("Switch")){
				// Same target as "SwitchAccount", so either name triggers an account switch.
				mSDKAdapter.doSDKSwitch();
			}
		} catch (JSONException e) {
			// No callback reports the failure to the game; the caller gets nothing back.
			e.printStackTrace();
		}
	}

	/**
	 * The argument must itself be a JSON object string, not a bare order number. If parsing fails,
	 * the adapter is never called.
	 */
	public void inAppPurchaseEvent(final String orderNo) {
		try {
			final JSONObject eventObject = new JSONObject(orderNo);
			mSDKAdapter.inAppPurchaseEvent(eventObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and the forwards below are no-ops until init has set an adapter.
	 */
	public void onStart() {
		if (null != mSDKAdapter) {
			mSDKAdapter.onStart();
		}
	}

	public void onPause() {
		if (null != mSDKAdapter) {
			mSDKAdapter.onPause();
		}
	}

	public void onResume() {
		if (null != mSDKAdapter) {
			mSDKAdapter.onResume();
		}
	}

	public void onStop() {
		if (null != mSDKAdapter) {
			mSDKAdapter.onStop();
		}
	}

	public void onRestart() {
		if (null != mSDKAdapter) {
			mSDKAdapter.onRestart();
		}
	}

	public void onDestroy() {
		if (null != mSDKAdapter) {
			mSDKAdapter.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (null != mSDKAdapter) {
			mSDKAdapter.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != mSDKAdapter) {
			mSDKAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		if (null != mSDKAdapter) {
			mSDKAdapter.onConfigurationChanged(newConfig);
		}
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (null != mSDKAdapter) {
			mSDKAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Returns true for the back key even when no adapter is set, marking it handled. Every other
	 * key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (null != mSDKAdapter) {
				mSDKAdapter.onBackPressed();
			}
			return true;
		}
		return false;
	}
	
}

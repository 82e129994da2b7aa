/*
 * Adapter that plugs the HNSDK login flow into the game's SDK manager and reports results to
 * Unity. initSDK stores the activity and registers this single instance for loading, login, pay
 * and logout events; doSDKLogin then opens the HNSDK login. A successful login shows the
 * user-center button and passes the token to TDClientToServer, which sends the final result;
 * cancel and error send a failed LoginResult to Unity directly. A LoginRole event or onDestroy
 * removes the button, and the back key handler asks before finishing the Unity activity.
 */
package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.allelor.netApi.HNSDK;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.ui.view.UserCenterFloatingButton;
import com.cylatra.sdk.ISDKAdapter;
import com.cylatra.sdk.Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AlleLorSDKAdapter implements ISDKAdapter,
        HNSDK.SDKLoginListener,
        HNSDK.SDKLogoutListener,
        HNSDK.SDKPayListener,
        HNSDK.SDKLoadingListener {
    /**
     * Set only by initSDK; login, the floating button and the dialog strings all read it, so
     * initSDK has to come first.
     */
    private Activity mActivity = null;
    private AlleLorSDKAdapter() {

    }
    private static AlleLorSDKAdapter instance;

    /**
     * Created on the first call; later callers share the one instance that initSDK registers with
     * HNSDK.
     */
    public static AlleLorSDKAdapter getInstance() {
        if (instance == null)
            instance = new AlleLorSDKAdapter();
        return instance;
    }
    @Override
    public void logoutSuccess() {

    }

    @Override
    public void loginSuccess(Account account) {
        // Reuses an existing button, so a second login does not add a second window; a new one
        // needs the activity from initSDK.
        if (floatingButton == null) {
            floatingButton = new UserCenterFloatingButton(mActivity);
        }
        floatingButton.show();
        floatingButton.showNewsNotify();
        // The app id matches the one given to HNSDK in AlleLorApplication. The login result
        // reaches Unity later from the HTTP callback in TDClientToServer, not from here.
        TDClientToServer.getInstance().verifyWithToken(account.getAccessToken(),"10001");
    }

    @Override
    public void loginCancle() {
        // Same JSON shape TDClientToServer sends: result 0 and an empty accountId mark a failed
        // login for GameManager's OnGameSDKCallBack.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackHandle", "LoginResult");
            jsonObject.put("result", 0);
            jsonObject.put("accountId", "");
            jsonObject.put("errorMsg", "取消登录");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", jsonObject.toString());
    }

    @Override
    public void loginErr(Throwable throwable) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackHandle", "LoginResult");
            jsonObject.put("result", 0);
            jsonObject.put("accountId", "");
            // If the throwable has no message, put with a null value removes the key, so errorMsg
            // is absent from the JSON.
            jsonObject.put("errorMsg", throwable.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", jsonObject.toString());
    }

    @Override
    public void paySuccess() {

    }

    @Override
    public void payFailed(Throwable throwable) {

    }

    @Override
    public void payCancle() {

    }

    @Override
    public void payGoogleSuccess(JSONObject jsonObject) {

    }

    @Override
    public void payGoogleFailed(JSONObject jsonObject) {

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void hideLoading() {

    }
    /**
     * Null until the first login success; set back to null after destory so the next login creates
     * a fresh window.
     */
    UserCenterFloatingButton floatingButton;
    @Override
    public void initSDK(Activity mActivity) {
        this.mActivity = mActivity;
        // Registers the same object for all four listener kinds, so each HNSDK callback below
        // lands on this singleton.
        HNSDK.getInstance().registCommontLoadingListener(this);
        HNSDK.getInstance().registLoginListener(this);
        HNSDK.getInstance().registPayListener(this);
        HNSDK.getInstance().registLogoutListener(this);
    }

    @Override
    public void doSDKLogin() {
        HNSDK.getInstance().beginLogin(mActivity);
    }

    @Override
    public void doSDKLogout() {
        HNSDK.getInstance().logout();
    }

    @Override
    public void doSDKSwitch() {

    }

    @Override
    public void doSDKSubmitInfo(JSONObject jsonObject) {
        // optString gives an empty string for a missing eventName, so events without a name are
        // ignored along with other names.
        if (jsonObject.optString("eventName").equals("LoginRole")) {
            // The removal is posted to the activity's UI thread, and the null check runs there
            // too, after any earlier removal.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (floatingButton != null) {
                        floatingButton.destory();
                        floatingButton = null;
                    }
                }
            });


        }
    }

    @Override
    public void doSDKPay(JSONObject jsonObject) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onDestroy() {
        // Null if no login succeeded yet or the button was already removed. Clearing the field
        // makes a later login build a new one on the activity initSDK stores.
        if (floatingButton == null) return;
        floatingButton.destory();
        floatingButton = null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public String getSDKAdapterName() {
        return null;
    }

    @Override
    public void binding(JSONObject jsonObject) {

    }

    @Override
    public void unbind(JSONObject jsonObject) {

    }

    @Override
    public void showConversation(JSONObject jsonObject) {

    }

    @Override
    public void showFAQS(JSONObject jsonObject) {

    }

    @Override
    public void showSingleFAQ(JSONObject jsonObject) {

    }

    @Override
    public void inAppPurchaseEvent(JSONObject jsonObject) {

    }

    @Override
    public void giveALike(JSONObject jsonObject) {

    }

    @Override
    public void share(JSONObject jsonObject) {

    }

    @Override
    public void queryGoodsPrice(JSONObject jsonObject) {

    }

    @Override
    public void onBackPressed() {
        // The dialog is built on UnityPlayer.currentActivity, while its texts come from
        // mActivity's resources through Utils.getString.
        AlertDialog alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
        // OK finishes the current Unity activity; the neutral button only dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Utils.getString(mActivity,R.string.IC_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UnityPlayer.currentActivity.finish();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Utils.getString(mActivity,R.string.IC_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // A custom title and body view carry the text sizes and padding set here in place of the
        // dialog's defaults.
        TextView titleView = new TextView(UnityPlayer.currentActivity);
        titleView.setText(Utils.getString(mActivity,R.string.IC_EXIT_TITLE));
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);


        TextView dialogView = new TextView(UnityPlayer.currentActivity);
        dialogView.setText(Utils.getString(mActivity,R.string.IC_EXIT_CONTENT) );
        dialogView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        dialogView.setPadding(10, 20, 10, 20);
        dialogView.setGravity(Gravity.CENTER);
        dialogView.setTextSize(20);


        alertDialog.setCustomTitle(titleView);
        alertDialog.setView(dialogView);

        alertDialog.show();

        // The buttons only exist once the dialog has been shown
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(20);
    }
}

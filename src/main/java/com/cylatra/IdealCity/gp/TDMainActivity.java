/*
 * Activity that hosts the Unity player as its whole content view and forwards lifecycle, input and
 * SDK traffic. Most lifecycle callbacks call super, then the matching UnityPlayer method, then the
 * SDKManager singleton; onDestroy instead notifies the SDK and quits Unity before super. Key-down
 * events go to SDKManager, while key-up, touch and generic motion events are injected into Unity;
 * doGameEvent passes game messages to SDKManager.
 */
package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.cylatra.IdealCity.Utils.DeviceUuidFactory;
import com.cylatra.sdk.SDKManager;
import com.unity3d.player.UnityPlayer;

public class TDMainActivity extends Activity {

    /**
     * Protected so subclasses can reach the player.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Created in onCreate and read only by GetDeveceUUID.
     */
    private DeviceUuidFactory mDeviceUUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mDeviceUUid = new DeviceUuidFactory(this);
        // Setup activity layout
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The player is created with this activity and becomes the only content view; requestFocus
        // gives it key input.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK manager sees each result after the activity's own handling.
        getSDKInst().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the latest intent for code that reads it later.
        setIntent(intent);
        getSDKInst().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // SDK cleanup comes first, then Unity quits, then super, so the SDK is notified while the
        // Unity player is still running.
        getSDKInst().onDestroy();
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unity is paused before the SDK hears of the pause; onResume and onStart use the same
        // order.
        mUnityPlayer.pause();
        getSDKInst().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        getSDKInst().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        getSDKInst().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getSDKInst().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
        getSDKInst().onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical level while running is passed on as low memory; other trim levels are
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        getSDKInst().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity; all others take the normal path, which
        // reaches onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getSDKInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down is decided by SDKManager alone: its return value tells Android whether the key
        // was consumed, and Unity gets no key-down from here.
        return getSDKInst().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Passes the game's message string to SDKManager unchanged.
     */
    public void doGameEvent(String message) {
        getSDKInst().doGameEvent(message);
    }

    public String getSDKAdapterName() {
        return  getSDKInst().getSDKAdapterName();
    }
    /**
     * Every SDK forward goes through this method, so a subclass can override it to use another
     * manager.
     */
    protected SDKManager getSDKInst() {
        return SDKManager.getInstance();
    }
    /**
     * Requires onCreate to have run, since mDeviceUUid is created there.
     */
    public String GetDeveceUUID() {
        return  mDeviceUUid.getDeviceUuid().toString();
    }



}

/*
 * Drives the launcher activity under Robolectric and checks what reaches the Unity player and the
 * SDK. Each test builds a UnityPlayerActivity and sends JSON game events through doGameEvent, then
 * reads back the messages the player recorded. Login replies arrive asynchronously, so they are
 * awaited through RunSupport.waitFor, which pumps the main looper. loginResult always reads the
 * first recorded message, so tests clear the recorded messages before expecting another result.
 * Server behaviour comes from StandInServers, which RunSupport starts and resets. Some tests
 * change it by stopping the servers, altering TDClientToServer.SIGN_KEY or repointing the account
 * server field, and the key and servers are restored in finally blocks.
 */
package com.cylatra.IdealCity.gp;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.SDKConfiguration;
import com.allelor.netApi.Util;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.exception.SDKInitAgainException;
import com.allelor.netApi.ui.view.UserCenterFloatingButton;
import com.cylatra.RunSupport;
import com.cylatra.sdk.SDKManager;
import com.cylatra.sdk.SdkManagerAndUtilsTest;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class GameShellTest extends RunSupport {

    /**
     * The event carries only eventName, which is all the login path is given in these tests.
     */
    private static final String LOGIN = "{\"eventName\":\"Login\"}";

    private static UnityPlayerActivity launch() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the player view and the adapter registration are in place before any event is sent.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Waits for the game's first message, a LoginResult. */
    private static JSONObject loginResult() throws Exception {
        // Polls until at least one message has been recorded, failing after RunSupport's
        // ten-second limit.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UnityPlayer.sentMessages().isEmpty();
            }
        });
        // Only index 0 is read, so a message left over from an earlier step would be taken for the
        // new result.
        assertEquals("GameManager.OnGameSDKCallBack", UnityPlayer.sentTargets().get(0));
        JSONObject result = new JSONObject(UnityPlayer.sentMessages().get(0));
        assertEquals("LoginResult", result.getString("callBackHandle"));
        return result;
    }

    /**
     * A failed login is reported as result 0 with an empty accountId plus the error text. Clearing
     * afterwards lets the next loginResult see only the following message.
     */
    private static void assertFailed(String message) throws Exception {
        JSONObject result = loginResult();
        assertEquals(0, result.getInt("result"));
        assertEquals("", result.getString("accountId"));
        assertEquals(message, result.getString("errorMsg"));
        UnityPlayer.clearSentMessages();
    }

    /** The application's init reaches the stand-ins with the hosts of allelor.properties; a second init is refused. */
    @Test
    public void appStartConfiguresSdk() throws Exception {
        // The values below are set by the application's init in the background, so the test waits
        // until DeviceActive has reached the servers and both the logo URL and the wx config are
        // set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServers.statistics().toString().contains("DeviceActive")
                        && Const.LOGO_IMAGE_URL != null && HNSDK.getInstance().getWxConfig() != null;
            }
        });
        // The logo URL combines the local host and port of the run with the appid as a query
        // parameter.
        assertEquals("http://127.0.0.1:18086/logo.png?appid=10001", Const.LOGO_IMAGE_URL);
        assertEquals("wx4d3896610bbc0715", HNSDK.getInstance().getWxConfig());
        assertEquals("1", HNSDK.getInstance().getChannel());
        SDKConfiguration first = HNSDK.getInstance().getConfiguration();
        // A second initConfigeration on the same HNSDK instance must throw SDKInitAgainException;
        // fail() catches the case where it returns normally.
        try {
            HNSDK.getInstance().initConfigeration(first);
            fail();
        } catch (SDKInitAgainException expected) {
            // refused
        }
        ((AlleLorApplication) RuntimeEnvironment.getApplication()).onCreate();
        // assertSame, not assertEquals: running the application's onCreate again must keep the
        // very same configuration object rather than replace it.
        assertSame(first, HNSDK.getInstance().getConfiguration());
    }

    /** The no-title launcher shows the Unity player, registers the adapter, and forwards lifecycle and input. */
    @Test
    public void launchForwardsToPlayerAndSdk() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer;
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The player view must be the first child of the content frame, that is, the only thing
        // the activity shows.
        assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Activity creation registers the adapter singleton as the SDK's pay listener.
        assertSame(AlleLorSDKAdapter.getInstance(), HNSDK.getInstance().getPayListener());

        List<String> sdk = new ArrayList<>();
        // Swapping in the recorder after launch means only later callbacks are captured; its first
        // entry is initSDK, which init calls on the adapter.
        SDKManager.getInstance().init(activity, SdkManagerAndUtilsTest.recorder(sdk));
        // Drops the player calls made during setup, so the expected list starts with this test's
        // own calls.
        player.calls.clear();
        // The expected list holds one lowMemory for the two trim levels, and the SDK list holds
        // none, so trim events reach only the player.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // Touch reaches the player as injectEvent but is not passed to the SDK adapter.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        // The activity is already resumed after setup, so the chain begins with pause. restart
        // appears as start on the player but as onRestart then onStart on the adapter, and destroy
        // appears as quit and onDestroy.
        controller.pause().resume().pause().stop().restart().stop().destroy();
        assertEquals(Arrays.asList("lowMemory", "injectEvent", "configurationChanged", "pause", "resume", "pause",
                "stop", "start", "stop", "quit"), player.calls);
        assertEquals(Arrays.asList("initSDK", "onConfigurationChanged", "onPause", "onResume", "onPause", "onStop",
                "onRestart", "onStart", "onStop", "onDestroy"), sdk);
    }

    /**
     * A first Login ends in LoginResult 1 with the account server's id, a greeting and
     * the floating button with its news dot; the game opened again builds a new button on login;
     * LoginRole removes it; Logout clears the login once; onDestroy after that does not fail.
     */
    @Test
    public void loginRoleLogout() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        // With no stored account, Login goes through the SDK login and then the account server,
        // and ends in result 1.
        activity.doGameEvent(LOGIN);
        JSONObject result = loginResult();
        // The expected id is the account the servers created for this device's unique id, so it
        // follows Util.getUniqueId.
        String id = StandInServers.accountOf(Util.getUniqueId(activity));
        assertEquals(1, result.getInt("result"));
        assertEquals(id, result.getString("accountId"));
        assertEquals(id, AccountDBManager.getManager(activity).getLoginAccount().getUserId());
        // The access token must not appear in any log message.
        assertNotLogged(AccountDBManager.getManager(activity).getLoginAccount().getAccessToken());
        // The greeting toast uses a custom view whose user-name field must contain the account id.
        TextView greeting = ShadowToast.getLatestToast().getView()
                .findViewById(com.allelor.netApi.R.id.tv_login_success_toast_user_name);
        assertTrue(greeting.getText().toString().contains(id));
        UserCenterFloatingButton button = AlleLorSDKAdapter.getInstance().floatingButton;
        assertTrue(button.isAttachedToWindow());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(com.allelor.netApi.R.id.sc_has_news).getVisibility());

        // Destroying the activity must detach the floating button from its window.
        controller.pause().stop().destroy();
        assertFalse(button.isAttachedToWindow());
        UnityPlayer.clearSentMessages();
        // A new activity is built while the singletons and the stored account survive, and login
        // must attach a new floating button.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        activity.doGameEvent(LOGIN);
        assertEquals(1, loginResult().getInt("result"));
        button = AlleLorSDKAdapter.getInstance().floatingButton;
        assertTrue(button.isAttachedToWindow());

        activity.doGameEvent("{\"eventName\":\"LoginRole\"}");
        // LoginRole both detaches the button and nulls the adapter's field.
        assertFalse(button.isAttachedToWindow());
        assertNull(AlleLorSDKAdapter.getInstance().floatingButton);

        // A one-element array lets the anonymous listener change the count.
        final int[] logouts = {0};
        HNSDK.getInstance().registLogoutListener(new HNSDK.SDKLogoutListener() {
            @Override
            public void logoutSuccess() {
                logouts[0]++;
            }
        });
        activity.doGameEvent("{\"eventName\":\"Logout\"}");
        // The second Logout finds no login, so the listener count stays at one.
        activity.doGameEvent("{\"eventName\":\"Logout\"}");
        assertEquals(1, logouts[0]);
        assertNull(AccountDBManager.getManager(activity).getLoginAccount());
        // Destroying with the floating button already null must not throw.
        controller.pause().stop().destroy();
    }

    /**
     * The account server's refusal reaches the game with its msg, an unreachable one as
     * "连接超时！", a body that is not JSON as result 0; with every stand-in down the login fails
     * and its loading ends.
     */
    @Test
    public void loginAccountServerFailures() throws Exception {
        UnityPlayerActivity activity = launch();
        String key = TDClientToServer.SIGN_KEY;
        // A wrong signing key makes the account server refuse; the finally block restores the
        // static key so later steps and tests sign correctly.
        TDClientToServer.SIGN_KEY = "wrong";
        try {
            activity.doGameEvent(LOGIN);
            assertFailed("签名错误");
        } finally {
            TDClientToServer.SIGN_KEY = key;
        }
        // The account kept by the earlier login is reused to call loginSuccess directly, skipping
        // the SDK login step.
        Account stored = AccountDBManager.getManager(activity).getLoginAccount();
        // With the servers stopped, the account server cannot be reached and the timeout text is
        // reported.
        StandInServers.stop();
        try {
            AlleLorSDKAdapter.getInstance().loginSuccess(stored);
            assertFailed("连接超时！");
            final boolean[] loading = {false};
            HNSDK.getInstance().registCommontLoadingListener(new HNSDK.SDKLoadingListener() {
                @Override
                public void startLoading() {
                    loading[0] = true;
                }

                @Override
                public void hideLoading() {
                    loading[0] = false;
                }
            });
            activity.doGameEvent(LOGIN);
            assertEquals(0, loginResult().getInt("result"));
            // Only the end state is checked: whether or not loading started, it must be hidden
            // once the login has failed.
            assertFalse(loading[0]);
        } finally {
            // Restarted in finally so that the remaining steps and tests have servers even if an
            // assertion failed.
            StandInServers.start();
        }
        UnityPlayer.clearSentMessages();
        set(TDClientToServer.getInstance(), "TDAccountServer", "https://account.example/no-such-page");
        // With the account server field pointing at a page whose body is not the expected JSON,
        // the result is 0; the field is reached by name, so renaming it breaks this step.
        AlleLorSDKAdapter.getInstance().loginSuccess(stored);
        assertEquals(0, loginResult().getInt("result"));
    }

    /** The SDK server refusing a stored login reaches the game with its msg; a cancel as "取消登录". */
    @Test
    public void loginRefusedOrCancelled() throws Exception {
        UnityPlayerActivity activity = launch();
        Account stale = new Account();
        stale.setUserId("100099");
        stale.setUsername("old@qq.com");
        stale.setAccessToken("expired");
        stale.setAccountType(1);
        stale.setLogin(1);
        stale.setLastLoginTimeStamp(System.currentTimeMillis());
        // A saved account with the login flag set and an expired token makes Login take the
        // stored-login path, which the SDK server refuses with its msg.
        AccountDBManager.getManager(activity).saveAccount(stale);
        activity.doGameEvent(LOGIN);
        assertFailed("登录已失效，请重新登录");
        // Cancelling through the login module reports through the same LoginResult path;
        // assertFailed already cleared the earlier message.
        HNSDK.getInstance().getConfiguration().getLoginModule().loginCancle();
        assertFailed("取消登录");
    }

    /** Back asks with the exit dialog; Cancel leaves the game, OK finishes it. */
    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        final UnityPlayerActivity activity = launch();
        // Back must be consumed, so dispatchKeyEvent returns true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.IC_EXIT_TITLE),
                ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals(activity.getString(R.string.IC_EXIT_CONTENT), ((TextView) shadowOf(dialog).getView()).getText().toString());
        assertEquals(activity.getString(R.string.IC_OK), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Cancel sits on the neutral button and OK on the positive one.
        assertEquals(activity.getString(R.string.IC_CANCEL), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Dismissal runs through the main looper, so the test waits for it rather than checking at
        // once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // Cancel only closes the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The device id is the same on every call and after a restart, even if ANDROID_ID changes. */
    @Test
    public void deviceUuidIsKept() {
        UnityPlayerActivity activity = launch();
        String id = activity.GetDeveceUUID();
        // Round-tripping through UUID.fromString proves the id is in canonical UUID form.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, activity.GetDeveceUUID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // After ANDROID_ID changes, a fresh activity still returns the same id, so the id is kept
        // rather than recomputed from ANDROID_ID on each launch.
        assertEquals(id, launch().GetDeveceUUID());
    }
}

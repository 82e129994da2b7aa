/*
 * Checks how SDKManager routes game events to an ISDKAdapter, plus the Utils helpers: MD5,
 * messages to Unity, network state and the two dialogs. A dynamic proxy replaces the channel
 * adapter and appends each call it receives to a shared list as text. Routing can then be checked
 * as one ordered list, and GameShellTest uses the same recorder for lifecycle calls. Dialog tests
 * click buttons and pump the main looper through waitFor before they check the result.
 */
package com.cylatra.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;

import com.cylatra.IdealCity.gp.R;
import com.cylatra.IdealCity.gp.UnityPlayerActivity;
import com.cylatra.RunSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkManagerAndUtilsTest extends RunSupport {

    /**
     * An adapter that records each call it gets: the method name, and the JSON when it is given
     * one. Used where the channel adapter's own method is empty.
     */
    public static ISDKAdapter recorder(final List<String> calls) {
        // One handler serves every ISDKAdapter method. A method with no arguments, or whose first
        // argument is not a JSONObject, is recorded by name alone, as doSDKLogin is in the list
        // below.
        return (ISDKAdapter) Proxy.newProxyInstance(ISDKAdapter.class.getClassLoader(),
                new Class<?>[]{ISDKAdapter.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Proxy passes null rather than an empty array for no-argument methods,
                        // hence the null check before args[0].
                        boolean json = args != null && args[0] instanceof JSONObject;
                        calls.add(method.getName() + (json ? " " + args[0] : ""));
                        // Only getSDKAdapterName gets a value; the activity reads it back as
                        // "recorder".
                        return method.getName().equals("getSDKAdapterName") ? "recorder" : null;
                    }
                });
    }

    private static String ev(String name) {
        return "{\"eventName\":\"" + name + "\"}";
    }

    /**
     * With no adapter the name is "" and back is consumed; then each game event name
     * reaches its adapter method with the whole event, and unknown names or bad JSON reach none.
     */
    @Test
    public void gameEventsAreRoutedByName() {
        SDKManager manager = SDKManager.getInstance();
        // Before init there is no adapter: the name is "" and back is still consumed, while other
        // keys are not.
        assertEquals("", manager.getSDKAdapterName());
        assertTrue(manager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(manager.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        manager.init(activity, recorder(calls));
        assertEquals("recorder", activity.getSDKAdapterName());
        calls.clear();
        // Includes names that must reach nothing: GetPushInfo, SetTags, Unknown and lower-case
        // "login", so matching is case-sensitive.
        String[] names = {"Binding", "Unbind", "Pay", "PayGoogleFailed", "PayGoogleSuccess", "ShowFAQS",
                "ShowSingleFAQ", "Conversation", "SwitchAccount", "QueryGoodsPrice", "Shared", "GetPushInfo",
                "SetTags", "LevelUp", "RegisteredCompany", "LoginRole", "BuildingsNum", "EmployeesNum",
                "CompletedTutorial", "GiveALike", "Login", "Logout", "Switch", "Unknown", "login"};
        for (String name : names) {
            activity.doGameEvent(ev(name));
        }
        // Text that is not JSON, and an object without eventName, must reach no adapter method and
        // must not throw.
        activity.doGameEvent("not json");
        activity.doGameEvent("{}");
        manager.inAppPurchaseEvent("{\"orderNo\":\"A1\"}");
        // The same order number given as plain text is not JSON and is dropped, so only the first
        // call is recorded.
        manager.inAppPurchaseEvent("A1");
        // Six names share doSDKSubmitInfo with their full event, and both SwitchAccount and Switch
        // end in doSDKSwitch with no JSON. Login and Logout are recorded by name only.
        assertEquals(Arrays.asList("binding " + ev("Binding"), "unbind " + ev("Unbind"), "doSDKPay " + ev("Pay"),
                "payGoogleFailed " + ev("PayGoogleFailed"), "payGoogleSuccess " + ev("PayGoogleSuccess"),
                "showFAQS " + ev("ShowFAQS"), "showSingleFAQ " + ev("ShowSingleFAQ"),
                "showConversation " + ev("Conversation"), "doSDKSwitch", "queryGoodsPrice " + ev("QueryGoodsPrice"),
                "share " + ev("Shared"), "doSDKSubmitInfo " + ev("LevelUp"),
                "doSDKSubmitInfo " + ev("RegisteredCompany"), "doSDKSubmitInfo " + ev("LoginRole"),
                "doSDKSubmitInfo " + ev("BuildingsNum"), "doSDKSubmitInfo " + ev("EmployeesNum"),
                "doSDKSubmitInfo " + ev("CompletedTutorial"), "giveALike " + ev("GiveALike"), "doSDKLogin",
                "doSDKLogout", "doSDKSwitch", "inAppPurchaseEvent {\"orderNo\":\"A1\"}"), calls);
    }

    /** md5Decode is the lower-case hex of the UTF-8 bytes; sendMsgToUnity reaches GameManager. */
    @Test
    public void md5AndUnityMessage() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5Decode("abc"));
        // A multi-byte character checks that hashing uses the UTF-8 bytes.
        assertEquals("aed1dfbc31703955e64806b799b67645", Utils.md5Decode("中"));
        Utils.sendMsgToUnity("{\"callBackHandle\":\"X\"}");
        // The target is fixed, whatever the message contains.
        assertEquals(Collections.singletonList("GameManager.OnGameSDKCallBack"), UnityPlayer.sentTargets());
        assertEquals(Collections.singletonList("{\"callBackHandle\":\"X\"}"), UnityPlayer.sentMessages());
    }

    /** Only an active network in the CONNECTED state counts as available. */
    @Test
    public void networkAvailableOnlyWhenConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.isNetworkAvailable(context));
        // A network that is still CONNECTING is present but not yet available.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(Utils.isNetworkAvailable(context));
        // With no active network at all the check returns false rather than failing.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkAvailable(context));
    }

    /**
     * The network and exit dialogs show their strings; settings opens the system settings,
     * cancel only closes. The quit buttons call System.exit and are not clicked.
     */
    @Test
    public void networkAndExitDialogs() throws Exception {
        final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Utils.ShowNetworkConfig(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.DH_TITLE_NETWORK_CONFIG), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.DH_SETTING), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.DH_QUIT), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The settings activity is started for a result after the click has gone through the
        // looper, so the test waits until it is queued.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Utils.ShowExitGame(activity);
        final AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.DH_TITLE_EXIT_GAME), shadowOf(exit).getMessage());
        // Here Cancel is the positive button and Quit the negative one.
        assertEquals(activity.getString(R.string.DH_CANCEL), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.DH_QUIT), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !exit.isShowing();
            }
        });
        // Cancel only closes the dialog; the activity is not finished.
        assertFalse(activity.isFinishing());
    }
}

package com.allelor.netApi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.js_brige.BridgeWebView;
import com.cylatra.RunSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServers;

import static com.allelor.netApi.ui.EmailLoginAndRegistTest.app;
import static com.allelor.netApi.ui.EmailLoginAndRegistTest.game;
import static com.allelor.netApi.ui.EmailLoginAndRegistTest.loginAsGuest;
import static com.allelor.netApi.ui.EmailLoginAndRegistTest.nextMessage;
import static com.allelor.netApi.ui.EmailLoginAndRegistTest.open;
import static com.allelor.netApi.ui.EmailLoginAndRegistTest.startGame;
import static com.allelor.netApi.ui.PhoneAndChooseAccountTest.codeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterAndNoticesTest extends RunSupport {

    /** A guest stored over three days ago gets the binding notice on every login (its stored time is kept); back is swallowed; bind opens the user centre; continue logs in. */
    @Test
    public void oldGuestGetsBindingNotice() throws Exception {
        loginAsGuest();
        Account guest = db().getLoginAccount();
        guest.setLastLoginTimeStamp(System.currentTimeMillis() - Const.THREE_DAYS_LATER - 1000);
        db().updateAccount(guest);
        Activity notice = loginAgain();
        assertTrue(notice instanceof GuestAccountBindingNotifyActivity);
        assertTrue(notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        assertTrue(open(notice, R.id.guest_goto_binding) instanceof UserCenterActivity);
        assertTrue(notice.isFinishing());
        notice = loginAgain();
        assertTrue(notice instanceof GuestAccountBindingNotifyActivity);
        notice.findViewById(R.id.guest_just_beging_game).performClick();
        assertTrue(nextMessage().contains("\"result\":1"));
        assertTrue(notice.isFinishing());
    }

    /** Not real-named with way 1, the notice can be put off; with way 2 "later" is hidden and back swallowed; goto opens the certification page with the signed query. */
    @Test
    public void certificationNotice() throws Exception {
        String id = loginAsGuest();
        StandInServers.setRealName(id, 0, 1);
        Activity notice = loginAgain();
        assertEquals(1, notice.getIntent().getIntExtra("CERTIFICATE_WAY", 0));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.certification_later).getVisibility());
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
        StandInServers.setRealName(id, 0, 2);
        notice = loginAgain();
        assertEquals(View.GONE, notice.findViewById(R.id.certification_later).getVisibility());
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        Activity center = open(notice, R.id.certification_goto);
        assertEquals(Const.BASE_CERTIFICATION_URL + query(id), page(center).getLastLoadedUrl());
    }

    /** Opened with no login, the user centre loads index/personal with an empty account id; not logged in, openUserCenter logs in (a guest on a fresh install); logged in, it opens index/personal with the account's signed query. */
    @Test
    public void openUserCenter() throws Exception {
        startGame();
        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals(Const.BASE_URL + "index/personal?" + query(""), page(center).getLastLoadedUrl());
        HNSDK.getInstance().openUserCenter(game);
        nextMessage();
        String id = db().getLoginAccount().getUserId();
        assertNull(shadowOf(app()).getNextStartedActivity());
        HNSDK.getInstance().openUserCenter(game);
        assertEquals(Const.BASE_URL + "index/personal?" + query(id), page(open(null, 0)).getLastLoadedUrl());
    }

    /** bindPhone logs in with the phone and drops the guest (a kept guest row would keep its stored time); changePhone and resetPsw update the stored account, resetPsw with the new token; bindMail logs in with the email, and resetPsw keeps it logged in; a failed bind login reaches the game. */
    @Test
    public void accountHandlers() throws Exception {
        String id = loginAsGuest();
        Account guest = db().getLoginAccount();
        guest.setLastLoginTimeStamp(1);
        db().updateAccount(guest);
        bind(id, "13800138000", "pw1", 0);
        assertLoggedInAgain(callInCenter("bindPhone", "{\"phone\":\"13800138000\",\"password\":\"pw1\"}"));
        List<Account> all = db().getAllAccount();
        assertEquals(1, all.size());
        assertStored(0, "13800138000", "pw1");
        assertTrue(all.get(0).getLastLoginTimeStamp() > 1);

        Activity center = callInCenter("changePhone", "{\"phone\":\"13900139000\"}");
        assertStored(0, "13900139000", "pw1");
        assertEquals(center.getString(R.string.change_phone_success), ShadowToast.getTextOfLatestToast());
        bind(id, "13900139000", "pw2", 0);
        String token = db().getLoginAccount().getAccessToken();
        call(center, "resetPsw", "{\"password\":\"pw2\"}");
        assertLoggedInAgain(center);
        assertStored(0, "13900139000", "pw2");
        assertNotEquals(token, db().getLoginAccount().getAccessToken());

        bind(id, "ann@qq.com", "pw4", 1);
        assertLoggedInAgain(callInCenter("bindMail", "{\"email\":\"ann@qq.com\",\"password\":\"pw4\"}"));
        assertStored(1, "ann@qq.com", "pw4");
        bind(id, "ann@qq.com", "pw5", 1);
        assertLoggedInAgain(callInCenter("resetPsw", "{\"password\":\"pw5\"}"));
        assertStored(1, "ann@qq.com", "pw5");

        StandInServers.stop();
        try {
            center = callInCenter("bindPhone", "{\"phone\":\"13800138000\",\"password\":\"pw1\"}");
            assertTrue(nextMessage().contains("\"result\":0"));
            call(center, "bindMail", "{\"email\":\"ann@qq.com\",\"password\":\"pw5\"}");
            assertTrue(nextMessage().contains("\"result\":0"));
        } finally {
            StandInServers.start();
        }
    }

    /** Unknown names get DefaultHandler's answer; back goes back in the page, then closes, as the back key; finish closes; mailReg and switchAccount open their screens; realWay logs in again, also after a code login. */
    @Test
    public void pageHandlers() throws Exception {
        String id = loginAsGuest();
        Activity center = callInCenter("noSuchHandler", "{}");
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_1\",\"DefaultHandler response data\");",
                page(center).getLastEvaluatedJavascript());
        page(center).pushEntryToHistory(page(center).getLastLoadedUrl());
        page(center).pushEntryToHistory(Const.BASE_URL + "index/editpass");
        call(center, "back", "{}");
        assertEquals(1, page(center).getGoBackInvocations());
        assertFalse(center.isFinishing());
        center.onBackPressed();
        assertTrue(center.isFinishing());
        center = callInCenter("back", "{}");
        assertTrue(center.isFinishing());
        assertTrue(callInCenter("finish", "{}").isFinishing());

        center = callInCenter("mailReg", "{}");
        assertTrue(center.isFinishing());
        assertTrue(open(null, 0) instanceof EmailAccountRegistActivity);
        center = callInCenter("switchAccount", "{}");
        assertTrue(center.isFinishing());
        assertTrue(open(null, 0) instanceof ChooseAccountActivity);

        StandInServers.setRealName(id, 1, 1);
        assertLoggedInAgain(callInCenter("realWay", "{}"));
        assertEquals(1, db().getLoginAccount().getIsRealName());

        codeLogin(Robolectric.buildActivity(VerifyLoginOrPSWLoginActivity.class, new Intent(app(), VerifyLoginOrPSWLoginActivity.class)
                .putExtra(VerifyLoginOrPSWLoginActivity.PHONE_KEY, "13800138000")).setup().get(), "13800138000");
        assertTrue(nextMessage().contains("\"result\":1"));
        StandInServers.setRealName(db().getLoginAccount().getUserId(), 1, 1);
        assertLoggedInAgain(callInCenter("realWay", "{}"));
        assertEquals(1, db().getLoginAccount().getIsRealName());
    }

    /** A returning player's login: the notice that it started. */
    private static Activity loginAgain() throws Exception {
        game.doGameEvent("{\"eventName\":\"Login\"}");
        nextMessage();
        return open(null, 0);
    }

    /** Opens the user centre as the floating button does and calls the handler as the page does. */
    private static Activity callInCenter(String name, String data) throws Exception {
        HNSDK.getInstance().openUserCenter(game);
        Activity center = open(null, 0);
        call(center, name, data);
        return center;
    }

    /** The handler runs once the frame's sync barrier is gone: 100 ms of clock lets a few frames run. */
    private static void call(Activity center, String name, String data) {
        ((BridgeWebView) page(center).getJavascriptInterface("WebViewJavascriptBridge")).callHandler(name, data, "cb_1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ShadowWebView page(Activity center) {
        return shadowOf((WebView) center.findViewById(R.id.user_center_webview));
    }

    /** The game hears of the new login, and loginSuccess has closed the user centre. */
    private static void assertLoggedInAgain(Activity center) throws Exception {
        assertTrue(nextMessage().contains("\"result\":1"));
        assertTrue(center.isFinishing());
    }

    /** What the page's server side does before the page calls a bind handler. */
    private static void bind(String id, final String name, String psw, int type) throws Exception {
        SDKAPIServer.getServer().bindAccount(id, name, psw, type, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServers.accountOf(name) != null;
            }
        });
    }

    private static void assertStored(int type, String name, String psw) {
        Account account = db().getLoginAccount();
        assertEquals(type, account.getAccountType());
        assertEquals(name, account.getUsername());
        assertEquals(psw, account.getPsw());
    }

    private static AccountDBManager db() {
        return AccountDBManager.getManager(app());
    }

    private static String query(String id) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("account_id=" + id + "&appid=10001&ver=1.0"
                + StandInServers.APP_KEY).getBytes(StandardCharsets.UTF_8));
        return "account_id=" + id + "&appid=10001&sign=" + String.format("%032x", new BigInteger(1, md5)) + "&ver=1.0";
    }
}

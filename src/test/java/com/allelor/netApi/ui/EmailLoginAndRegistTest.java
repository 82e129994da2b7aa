/*
 * Robolectric tests walk the email login, registration and protocol screens as a user would:
 * typing into fields, clicking views, and reading toasts, popups and the game's messages. Screens
 * are opened by open, which clicks a view and builds whatever activity that click started, so a
 * chain of calls follows the real navigation. Results reach the game as UnityPlayer messages,
 * taken one at a time by nextMessage, and a successful login is checked in the database and by
 * every screen in loginScreens finishing. The static helpers can be reused by other test classes;
 * loaded is imported by ReturningLoginTest.
 */
package com.allelor.netApi.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allelor.netApi.Const;
import com.allelor.netApi.R;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.request.RegistRequestEntity;
import com.cylatra.IdealCity.gp.UnityPlayerActivity;
import com.cylatra.RunSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmailLoginAndRegistTest extends RunSupport {
    /**
     * Set by startGame and used by loginAsGuest and openEmailScreen; each call to startGame
     * replaces it.
     */
    static UnityPlayerActivity game;
    /**
     * Every screen a login passed through; assertLoggedIn requires each of them to be finishing
     * after a success.
     */
    private final List<Activity> loginScreens = new ArrayList<>();

    /** Suffixes follow the typed name; a wrong password reaches the game as result 0; the right one logs in and closes the login screens. */
    @Test
    public void emailLogin() throws Exception {
        // The account is created directly through the API, so only the login screen itself is
        // under test.
        register("tom@qq.com", "pw1");
        Activity email = openEmailScreen(true);
        EditText name = email.findViewById(R.id.email_login_input);
        name.setText("tom");
        // Done in the name field opens the suffix popup; its items are the typed text joined to
        // each suffix the server returned.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        ListAdapter items = list.getAdapter();
        assertEquals(Arrays.asList("tom@qq.com", "tom@163.com", "tom@126.com", "tom@gmail.com"),
                Arrays.asList(items.getItem(0), items.getItem(1), items.getItem(2), items.getItem(3)));
        // Clicking an item fills the field with that address and closes the popup.
        list.performItemClick(null, 0, 0);
        assertEquals("tom@qq.com", name.getText().toString());
        assertFalse(popup.isShowing());
        type(email, R.id.et_password_input, "wrong");
        email.findViewById(R.id.email_login).performClick();
        // A failed login still sends LoginResult, with result 0, an empty accountId and the
        // server's msg.
        assertEquals("{\"callBackHandle\":\"LoginResult\",\"result\":0,\"accountId\":\"\",\"errorMsg\":\"账号或密码错误\"}", nextMessage());
        type(email, R.id.et_password_input, "pw1");
        email.findViewById(R.id.email_login).performClick();
        // accountId must be the id that StandInServers assigned to this email.
        assertTrue(nextMessage().contains("\"result\":1,\"accountId\":\"" + StandInServers.accountOf("tom@qq.com") + "\""));
        assertLoggedIn(1, "tom@qq.com", "pw1");
    }

    /** Empty email, bad email, empty password toast; the eye toggles the password; forgot password opens the user centre at the reset page. */
    @Test
    public void emailChecksAndLinks() throws Exception {
        Activity email = openEmailScreen(false);
        // Each check toasts and stops at the first problem, so fields are filled one at a time to
        // reach each toast in order.
        clickToasts(email, R.id.email_login, R.string.please_enter_email);
        type(email, R.id.email_login_input, "tom");
        clickToasts(email, R.id.email_login, R.string.please_enter_right_email);
        type(email, R.id.email_login_input, "tom@qq.com");
        clickToasts(email, R.id.email_login, R.string.please_enter_password);
        TextView psw = email.findViewById(R.id.et_password_input);
        // The field starts readable; the eye button switches it to masked and then back.
        assertTrue(psw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        email.findViewById(R.id.show_psw_word).performClick();
        assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
        email.findViewById(R.id.show_psw_word).performClick();
        assertTrue(psw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        Activity center = open(email, R.id.forget_password_text);
        assertTrue(center instanceof UserCenterActivity);
        ShadowWebView page = shadowOf((WebView) center.findViewById(R.id.user_center_webview));
        // The reset page URL carries an empty account_id and the app id, followed by a sign.
        assertTrue(page.getLastLoadedUrl().startsWith(Const.BASE_RESET_PSW_URL + "account_id=&appid=10001&sign="));
    }

    /** The register link's screen registers a new email, the game logs in with it, it is stored and counted as a registration. */
    @Test
    public void emailRegistration() throws Exception {
        // The registration screen joins loginScreens, so a successful registration must close it
        // along with the choose, phone and email screens.
        Activity regist = loaded(open(openEmailScreen(true), R.id.btn_email_account_regist));
        loginScreens.add(regist);
        // The protocol box starts unticked, so this single click ticks it.
        regist.findViewById(R.id.cb_comfirm_protocol).performClick();
        type(regist, R.id.email_login_email_input, "ann@163.com");
        type(regist, R.id.et_password_input, "pw2");
        regist.findViewById(R.id.email_regist).performClick();
        String message = nextMessage();
        final String id = StandInServers.accountOf("ann@163.com");
        assertTrue(message.contains("\"result\":1,\"accountId\":\"" + id + "\""));
        assertLoggedIn(1, "ann@163.com", "pw2");
        // The Register statistic arrives asynchronously, so the test polls for it; the trailing
        // comma stops a longer id that shares this id's prefix from matching.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StandInServers.Record r : StandInServers.statistics()) {
                    if (r.name.equals("Register") && r.data.contains("\"accountid\":" + id + ",")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Unticked protocol box, empty / bad email, empty password toast; a taken email toasts the server's msg. */
    @Test
    public void registrationChecks() throws Exception {
        // The email is registered beforehand, so the final submit takes the taken-email path.
        register("ann@163.com", "pw2");
        Activity regist = loaded(open(openEmailScreen(false), R.id.btn_email_account_regist));
        clickToasts(regist, R.id.email_regist, R.string.please_comfirm_the_user_protocol);
        regist.findViewById(R.id.cb_comfirm_protocol).performClick();
        clickToasts(regist, R.id.email_regist, R.string.please_enter_email);
        type(regist, R.id.email_login_email_input, "ann");
        clickToasts(regist, R.id.email_regist, R.string.please_enter_right_email);
        type(regist, R.id.email_login_email_input, "ann@163.com");
        clickToasts(regist, R.id.email_regist, R.string.please_enter_password);
        type(regist, R.id.et_password_input, "pw3");
        regist.findViewById(R.id.email_regist).performClick();
        // The server's refusal arrives asynchronously and is shown as a toast with its msg.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** With the suffix request failed, both email screens toast it, and typing or Done in the email field shows no suffixes. */
    @Test
    public void emailFieldWithoutSuffixes() throws Exception {
        // With StandInServers stopped, the suffix request fails; start runs in finally so later
        // tests have the server back even if an assertion fails.
        StandInServers.stop();
        try {
            Activity email = loaded(Robolectric.buildActivity(EmailLoginActivity.class).setup().get());
            assertEquals(email.getString(R.string.get_email_f_err), ShadowToast.getTextOfLatestToast());
            Activity regist = loaded(Robolectric.buildActivity(EmailAccountRegistActivity.class).setup().get());
            for (EditText name : Arrays.asList((EditText) email.findViewById(R.id.email_login_input),
                    (EditText) regist.findViewById(R.id.email_login_email_input))) {
                name.setText("tom");
                name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            // The field must not have created a popup at all, not merely left one hidden.
            assertNull(shadowOf(app()).getLatestPopupWindow());
        } finally {
            StandInServers.start();
        }
    }

    /** The registration screen's protocol link opens the protocol page; confirm closes it. */
    @Test
    public void protocolPage() throws Exception {
        Activity protocol = open(open(openEmailScreen(false), R.id.btn_email_account_regist), R.id.protocol_text);
        assertTrue(protocol instanceof UserProtocolActivity);
        assertEquals(Const.BASE_PROTOCOL_URL, shadowOf((WebView) protocol.findViewById(R.id.wv_user_protocol_wv)).getLastLoadedUrl());
        protocol.findViewById(R.id.protocol_comfirm_btn).performClick();
        assertTrue(protocol.isFinishing());
    }

    /**
     * The email screen, loaded: through the phone screen, which a returning player (guest logged
     * in and out) reaches from the choose screen, or opened on its own.
     */
    private Activity openEmailScreen(boolean fromGame) throws Exception {
        Activity phone;
        if (fromGame) {
            // A guest logged in and then out leaves a stored account with none logged in, which
            // makes Login start ChooseAccountActivity.
            loginAsGuest();
            game.doGameEvent("{\"eventName\":\"Logout\"}");
            game.doGameEvent("{\"eventName\":\"Login\"}");
            // Id 0 clicks nothing; it only builds the activity that the Login event started.
            Activity choose = open(null, 0);
            assertTrue(choose instanceof ChooseAccountActivity);
            phone = open(choose, R.id.chose_account_user_other_account_login);
            loginScreens.add(choose);
        } else {
            phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        }
        Activity email = loaded(open(phone, R.id.btn_email_login));
        loginScreens.add(phone);
        loginScreens.add(email);
        return email;
    }

    static String loginAsGuest() throws Exception {
        startGame();
        game.doGameEvent("{\"eventName\":\"Login\"}");
        // The guest login's result is taken here, so it does not reach a later nextMessage.
        nextMessage();
        return AccountDBManager.getManager(app()).getLoginAccount().getUserId();
    }

    static void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Clicks the view (none for 0), then builds the screen that was started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        // 0 means no click, for screens started by a game event rather than by a view.
        if (id != 0) {
            from.findViewById(id).performClick();
        }
        // Takes the next started intent from the application and builds that class with the same
        // intent, so its extras reach the new screen.
        Intent next = shadowOf(app()).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the game's next message and takes it. */
    static String nextMessage() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UnityPlayer.sentMessages().isEmpty();
            }
        });
        // Only the first message is returned and the whole list is cleared, so any other messages
        // sent with it are dropped.
        String message = UnityPlayer.sentMessages().get(0);
        UnityPlayer.clearSentMessages();
        return message;
    }

    private void assertLoggedIn(int type, String name, String psw) {
        // Checks the logged-in account's type, name and stored password; the email tests expect
        // type 1.
        Account account = AccountDBManager.getManager(app()).getLoginAccount();
        assertEquals(type, account.getAccountType());
        assertEquals(name, account.getUsername());
        assertEquals(psw, account.getPsw());
        for (Activity screen : loginScreens) {
            assertTrue(screen.isFinishing());
        }
    }

    /** Waits until the screen's suffixes arrived (its loading dialog is gone). */
    public static Activity loaded(Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the latest dialog to be this screen's loading dialog, so some dialog must
                // already exist when this runs.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return screen;
    }

    private static void register(String email, String psw) throws Exception {
        RegistRequestEntity entity = new RegistRequestEntity();
        entity.appid = StandInServers.APP_ID;
        entity.type = 1;
        entity.username = email;
        entity.password = psw;
        entity.generateSign(StandInServers.APP_KEY);
        // No listener is passed; completion is detected by polling until the email has an account.
        SDKAPIServer.getServer().regist(entity, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServers.accountOf(email) != null;
            }
        });
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void clickToasts(Activity screen, int id, int text) {
        // The toast is read right after the click without waiting, so the check must toast
        // synchronously.
        screen.findViewById(id).performClick();
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the account screens: the account chooser, phone entry and the code or
 * password verify screen. Each test starts a fresh UnityPlayerActivity and drives login by sending
 * game events to it. Helpers follow the intent each screen starts and build the next screen from
 * it. They poll with waitFor for the asynchronous server replies, and read the game's login result
 * as JSON from UnityPlayer.sentMessages at an index taken before the action. StandInServers
 * provides SMS codes and account ids, and codeLogin is shared with UserCenterAndNoticesTest.
 */
package com.allelor.netApi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.netApi.R;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.BindAccountEntity;
import com.cylatra.IdealCity.gp.UnityPlayerActivity;
import com.cylatra.RunSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServers;

import static com.allelor.netApi.ui.EmailLoginAndRegistTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneAndChooseAccountTest extends RunSupport {
    private UnityPlayerActivity game;
    private AccountDBManager db;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The manager comes from the new game activity; tests read the stored accounts and current
        // login through it.
        db = AccountDBManager.getManager(game);
    }

    /** The chooser shows the last account, lists every stored one, picks and deletes through the dialog, then logs in the shown one by token. */
    @Test
    public void chooserListsPicksDeletesAndLogsIn() throws Exception {
        // On a fresh database the first login makes a guest account, whose id the chooser later
        // shows after "游客 ".
        String guestId = login().getString("accountId");
        Activity regist = loaded(Robolectric.buildActivity(EmailAccountRegistActivity.class).setup().get());
        type(regist, R.id.email_login_email_input, "ann@qq.com");
        type(regist, R.id.et_password_input, "pw123456");
        ((CheckBox) regist.findViewById(R.id.cb_comfirm_protocol)).setChecked(true);
        regist.findViewById(R.id.email_regist).performClick();
        // waitUntilLoggedIn needs both the username and a changed token, so a stale email login
        // cannot pass it.
        waitUntilLoggedIn("ann@qq.com");
        final Account email = db.getLoginAccount();
        // chooser logs out and in again, and with stored accounts the login opens
        // ChooseAccountActivity, which shows the latest login, the email account.
        ChooseAccountActivity chooser = chooser();
        assertShown(chooser, "邮箱 ann@qq.com", R.mipmap.email_account_icon);

        // The list holds both stored accounts, with the newer email login first and the guest
        // second.
        ListView list = dropdown(chooser, 2);
        assertEquals("邮箱 ann@qq.com", text(list.getChildAt(0), R.id.chose_account_item_name));
        assertEquals("游客 " + guestId, text(list.getChildAt(1), R.id.chose_account_item_name));
        // Picking row 1 switches the shown account to the guest, with the plain account icon.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertShown(chooser, "游客 " + guestId, R.drawable.chose_account_icon_acc_type);

        list = dropdown(chooser, 2);
        // tv_cancle_comfirm in the dialog carries out the deletion, as the count drops to 1; the
        // shown account falls back to the remaining email account.
        list.getChildAt(1).findViewById(R.id.ll_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle_comfirm).performClick();
        assertEquals(1, db.getAllAccount().size());
        assertShown(chooser, "邮箱 ann@qq.com", R.mipmap.email_account_icon);

        // Counting the messages first lets result read the first message sent after this login.
        int sent = UnityPlayer.sentMessages().size();
        chooser.findViewById(R.id.chose_account_login_btn).performClick();
        JSONObject result = result(sent);
        assertEquals(1, result.getInt("result"));
        assertEquals(email.getUserId(), result.getString("accountId"));
        // Logging in by token gives the stored account a new access token.
        assertNotEquals(email.getAccessToken(), db.getLoginAccount().getAccessToken());
        assertTrue(chooser.isFinishing());
    }

    /** After a deletion, and at start, a stored type-3 account shows the account label; deleting the last account leaves the prompt, and login then only toasts chose_a_account. */
    @Test
    public void deletingTheLastAccountLeavesThePrompt() throws Exception {
        login();
        // The type-3 account's timestamp of 1 makes it older than the guest just logged in, so it
        // is listed second and the guest is row 0.
        Account other = new Account();
        other.setUserId("100099");
        other.setUsername("player");
        other.setAccountType(3);
        other.setLastLoginTimeStamp(1);
        db.saveAccount(other);
        ChooseAccountActivity chooser = chooser();
        // Deleting row 0 removes the guest, and the chooser then shows the other account with the
        // "账号 " label.
        dropdown(chooser, 2).getChildAt(0).findViewById(R.id.ll_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle_comfirm).performClick();
        assertShown(chooser, "账号 player", R.drawable.chose_account_icon_acc_type);
        // A fresh chooser shows the same account at start, since it is now the only one stored.
        chooser = chooser();
        assertShown(chooser, "账号 player", R.drawable.chose_account_icon_acc_type);
        // With one account left the list has one row; deleting it empties the database and the
        // label falls back to chose_a_account.
        dropdown(chooser, 1).getChildAt(0).findViewById(R.id.ll_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle_comfirm).performClick();
        assertTrue(db.getAllAccount().isEmpty());
        assertShown(chooser, chooser.getString(R.string.chose_a_account), R.drawable.chose_account_icon_acc_type);
        // With nothing to log in, the button only toasts and the chooser stays open.
        chooser.findViewById(R.id.chose_account_login_btn).performClick();
        assertEquals(chooser.getString(R.string.chose_a_account), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
    }

    /** Other account -> phone -> verify screen (no password tab for a new number) -> code with countdown -> phone account stored, game told, dialogs closed. */
    @Test
    public void otherAccountLogsInByPhoneCode() throws Exception {
        login();
        ChooseAccountActivity chooser = chooser();
        chooser.findViewById(R.id.chose_account_user_other_account_login).performClick();
        PhoneLoginActivity phone = follow(chooser, PhoneLoginActivity.class);
        // A number not yet known gives status 0, and the password tab stays hidden for it.
        VerifyLoginOrPSWLoginActivity verify = verify(phone, "13800138000", 0);
        assertEquals(View.GONE, verify.findViewById(R.id.rg_password_login).getVisibility());
        assertEquals("当前手机号：13800138000", text(verify, R.id.tv_current_login_phone));

        int sent = UnityPlayer.sentMessages().size();
        codeLogin(verify, "13800138000");
        Account account = db.getLoginAccount();
        // A code login stores the account as type 0, the type shown with the phone account here.
        assertEquals(0, account.getAccountType());
        assertEquals(StandInServers.accountOf("13800138000"), account.getUserId());
        assertEquals(account.getUserId(), result(sent).getString("accountId"));
        // The login closes the chooser, the phone screen and the verify screen.
        assertTrue(chooser.isFinishing() && phone.isFinishing() && verify.isFinishing());
    }

    /** Empty and malformed numbers toast; the email link opens email login; the guest link logs in as guest and closes the screen. */
    @Test
    public void phoneScreenChecksAndLinks() throws Exception {
        final PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // An empty number toasts at once, so no wait is needed.
        phone.findViewById(R.id.phone_login_next_step).performClick();
        assertEquals(phone.getString(R.string.please_enter_phone), ShadowToast.getTextOfLatestToast());
        // A five-digit number is malformed; its toast arrives later, so it is polled, and no
        // screen opens.
        type(phone, R.id.phone_login_et_phone_input, "12345");
        phone.findViewById(R.id.phone_login_next_step).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.getString(R.string.please_input_right_phone_number).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(phone).getNextStartedActivity());

        phone.findViewById(R.id.btn_email_login).performClick();
        next(phone, EmailLoginActivity.class);
        // The guest link logs in a type-2 account and closes the phone screen.
        phone.findViewById(R.id.phone_login_tv_guest_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.getLoginAccount() != null;
            }
        });
        assertEquals(2, db.getLoginAccount().getAccountType());
        assertTrue(phone.isFinishing());
    }

    /** A number with a bound password opens the verify screen with status 3 and its password tab; empty password toasts; the password logs in. */
    @Test
    public void numberWithPasswordLogsInByPassword() throws Exception {
        // The first code login registers the number; the second entry below gives status 1, still
        // with no password tab.
        codeLogin(verify(newPhoneScreen(), "13900139000", 0), "13900139000");
        assertEquals(View.GONE, verify(newPhoneScreen(), "13900139000", 1).findViewById(R.id.rg_password_login).getVisibility());
        final boolean[] bound = {false};
        // Binding a password to the logged-in account changes the number's status; bound is set
        // only in onSuccess, and the wait below depends on it.
        SDKAPIServer.getServer().bindAccount(db.getLoginAccount().getUserId(), "13900139000", "pw654321", 0,
                new SDKAPIServer.NetWorkResultListener<BindAccountEntity>() {
                    @Override
                    public void onSuccess(BindAccountEntity response) {
                        bound[0] = true;
                    }

                    @Override
                    public void onFailer(Throwable t) {
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bound[0];
            }
        });

        // With a password bound the number gives status 3, and the password tab is shown.
        VerifyLoginOrPSWLoginActivity verify = verify(newPhoneScreen(), "13900139000", 3);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.rg_password_login).getVisibility());
        // Tapping the tab shows the password layout and hides the code layout.
        verify.findViewById(R.id.rg_password_login).performClick();
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_password_login_layout).getVisibility());
        assertEquals(View.GONE, verify.findViewById(R.id.ll_verify_code_login_layout).getVisibility());
        ((CheckBox) verify.findViewById(R.id.cb_comfirm_protocol)).setChecked(true);
        // With the protocol ticked but no password typed, the click only toasts
        // please_enter_password.
        verify.findViewById(R.id.password_login).performClick();
        assertEquals(verify.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_password_input, "pw654321");
        verify.findViewById(R.id.password_login).performClick();
        // The password login is done once the stored account holds the password.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "pw654321".equals(db.getLoginAccount().getPsw());
            }
        });
    }

    /** Unticked protocol and empty code toast; a wrong code toasts the server's msg; the protocol link opens the protocol page; a second tap on send starts no second countdown. */
    @Test
    public void verifyScreenChecks() throws Exception {
        final VerifyLoginOrPSWLoginActivity verify = verify(newPhoneScreen(), "13700137000", 0);
        // The protocol box is checked before the code, so an unticked box toasts even with an
        // empty code.
        verify.findViewById(R.id.verify_code_login).performClick();
        assertEquals(verify.getString(R.string.please_comfirm_the_user_protocol), ShadowToast.getTextOfLatestToast());
        ((CheckBox) verify.findViewById(R.id.cb_comfirm_protocol)).setChecked(true);
        verify.findViewById(R.id.verify_code_login).performClick();
        assertEquals(verify.getString(R.string.please_enter_verify_code), ShadowToast.getTextOfLatestToast());
        // A wrong code makes the screen toast the server's message, and nothing is stored as
        // logged in.
        type(verify, R.id.et_verify_code_input, "000000");
        verify.findViewById(R.id.verify_code_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(db.getLoginAccount());
        verify.findViewById(R.id.tv_user_protocol).performClick();
        next(verify, UserProtocolActivity.class);

        // Two quick taps on send; real time runs to 1.5 s after the first tap, then 100 ms of
        // main-looper clock delivers pending ticks, and the label must read send_again_after with
        // 59.
        long tapped = System.currentTimeMillis();
        verify.findViewById(R.id.tv_send_verify_code).performClick();
        verify.findViewById(R.id.tv_send_verify_code).performClick();
        Thread.sleep(Math.max(0, tapped + 1500 - System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(verify.getString(R.string.send_again_after, 59), text(verify, R.id.tv_send_verify_code));
    }

    private JSONObject login() throws Exception {
        // Counting the messages before the event lets result return this login's answer.
        int sent = UnityPlayer.sentMessages().size();
        game.doGameEvent("{\"eventName\":\"Login\"}");
        return result(sent);
    }

    /**
     * Waits for a message past index sent and parses that one; e.g. with sent = 3 it reads
     * sentMessages().get(3), even if more have arrived.
     */
    private JSONObject result(final int sent) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnityPlayer.sentMessages().size() > sent;
            }
        });
        return new JSONObject(UnityPlayer.sentMessages().get(sent));
    }

    /**
     * Logging out first makes the next login go through the chooser instead of ending quietly.
     */
    private ChooseAccountActivity chooser() throws Exception {
        game.doGameEvent("{\"eventName\":\"Logout\"}");
        game.doGameEvent("{\"eventName\":\"Login\"}");
        return follow(game, ChooseAccountActivity.class);
    }

    /**
     * The dropdown is the latest popup window's ListView; the wait needs exactly items child rows,
     * so the list count is checked as well.
     */
    private ListView dropdown(ChooseAccountActivity chooser, final int items) throws Exception {
        chooser.findViewById(R.id.rl_chose_account_login).performClick();
        final ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == items;
            }
        });
        return list;
    }

    private void assertShown(ChooseAccountActivity chooser, String label, int icon) {
        assertEquals(label, text(chooser, R.id.chose_account_name));
        // The icon is checked by the resource id its background drawable was created from.
        assertEquals(icon, shadowOf(chooser.findViewById(R.id.chose_account_type_icon).getBackground()).getCreatedFromResId());
    }

    private PhoneLoginActivity newPhoneScreen() {
        return Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
    }

    /**
     * The wait peeks so the intent stays queued; it must carry the expected PHONE_STATUE_KEY (-1
     * if absent) and the number, then follow uses it up to build the verify screen.
     */
    private VerifyLoginOrPSWLoginActivity verify(final PhoneLoginActivity phone, String number, int status) throws Exception {
        type(phone, R.id.phone_login_et_phone_input, number);
        phone.findViewById(R.id.phone_login_next_step).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(phone).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(phone).peekNextStartedActivity();
        assertEquals(status, intent.getIntExtra("PHONE_STATUE_KEY", -1));
        assertEquals(number, intent.getStringExtra("PHONE_KEY"));
        return follow(phone, VerifyLoginOrPSWLoginActivity.class);
    }

    /**
     * Package-visible for reuse; it waits until the server holds a code for the number and the
     * send label shows its countdown suffix, then types that code and ticks the protocol.
     */
    static void codeLogin(final VerifyLoginOrPSWLoginActivity verify, final String number) throws Exception {
        verify.findViewById(R.id.tv_send_verify_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServers.smsCode(number) != null && text(verify, R.id.tv_send_verify_code).endsWith("秒后重新发送");
            }
        });
        type(verify, R.id.et_verify_code_input, StandInServers.smsCode(number));
        ((CheckBox) verify.findViewById(R.id.cb_comfirm_protocol)).setChecked(true);
        verify.findViewById(R.id.verify_code_login).performClick();
        waitUntilLoggedIn(number);
    }

    private static void waitUntilLoggedIn(final String username) throws Exception {
        final AccountDBManager db = AccountDBManager.getManager(RuntimeEnvironment.getApplication());
        // The token held before the login; the wait below passes only on a different token, or on
        // any login when there was none.
        final String token = db.getLoginAccount() == null ? null : db.getLoginAccount().getAccessToken();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Account account = db.getLoginAccount();
                return account != null && username.equals(account.getUsername()) && !account.getAccessToken().equals(token);
            }
        });
    }

    /**
     * Takes the next intent from the source activity, checks its target and builds the screen
     * through setup.
     */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    private static Intent next(Activity from, Class<?> screen) {
        // Takes the intent out of the activity's queue, so each started screen is checked once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An overload for views such as list rows, which are not activities.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

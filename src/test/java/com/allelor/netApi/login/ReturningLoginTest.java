/*
 * Tests the game's Login event for a player who already has a stored account, reading each result
 * from the message sent to UnityPlayer. An email account registered through
 * EmailAccountRegistActivity logs in again with a new token, and after its token is replaced with
 * one the server never issued, Login answers result 0. A guest logs in again even with a stale
 * token. After Logout no account is logged in, so Login starts ChooseAccountActivity instead of
 * sending a result.
 */
package com.allelor.netApi.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.allelor.netApi.R;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.ui.ChooseAccountActivity;
import com.allelor.netApi.ui.EmailAccountRegistActivity;
import com.cylatra.IdealCity.gp.UnityPlayerActivity;
import com.cylatra.RunSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.allelor.netApi.ui.EmailLoginAndRegistTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReturningLoginTest extends RunSupport {
    private UnityPlayerActivity game;
    private AccountDBManager db;

    /**
     * Each test builds its own game activity, and db reads the accounts the SDK stores.
     */
    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        db = AccountDBManager.getManager(game);
    }

    /** A logged-in email account logs in again by token and keeps the new token; a token the server forgot fails with its msg. */
    @Test
    public void emailAccountLogsInAgainByToken() throws Exception {
        // loaded waits until the screen's loading dialog is gone before the fields are filled.
        Activity regist = loaded(Robolectric.buildActivity(EmailAccountRegistActivity.class).setup().get());
        ((EditText) regist.findViewById(R.id.email_login_email_input)).setText("ann@qq.com");
        ((EditText) regist.findViewById(R.id.et_password_input)).setText("pw123456");
        ((CheckBox) regist.findViewById(R.id.cb_comfirm_protocol)).setChecked(true);
        // Registering also logs the account in; the poll ends once the database has a logged-in
        // account.
        regist.findViewById(R.id.email_regist).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.getLoginAccount() != null;
            }
        });
        Account before = db.getLoginAccount();

        JSONObject result = login();
        Account after = db.getLoginAccount();
        assertEquals(1, result.getInt("result"));
        assertEquals(before.getUserId(), result.getString("accountId"));
        assertEquals(before.getUserId(), after.getUserId());
        assertEquals("ann@qq.com", after.getUsername());
        assertEquals(1, after.getAccountType());
        // A different token shows the second login went through the server rather than reusing the
        // stored one.
        assertNotEquals(before.getAccessToken(), after.getAccessToken());

        // The token is overwritten with one the server never issued, so the next login must fail
        // with result 0 and the server's msg.
        after.setAccessToken("forgotten");
        db.updateAccount(after);
        result = login();
        assertEquals(0, result.getInt("result"));
        assertEquals("登录已失效，请重新登录", result.getString("errorMsg"));
    }

    /** A guest logs in again by device id, not by its stored token; with every account logged out, Login opens ChooseAccountActivity. */
    @Test
    public void guestLogsInAgainByDeviceIdThenLoggedOutOpensChooser() throws Exception {
        JSONObject first = login();
        assertEquals(1, first.getInt("result"));
        Account guest = db.getLoginAccount();
        // The same stale token that fails for an email account; for a guest, the login still
        // succeeds with the same account id and a fresh token.
        guest.setAccessToken("forgotten");
        db.updateAccount(guest);

        JSONObject again = login();
        assertEquals(1, again.getInt("result"));
        assertEquals(first.getString("accountId"), again.getString("accountId"));
        assertNotEquals("forgotten", db.getLoginAccount().getAccessToken());

        game.doGameEvent("{\"eventName\":\"Logout\"}");
        assertNull(db.getLoginAccount());
        game.doGameEvent("{\"eventName\":\"Login\"}");
        // No result message is awaited here, because this Login starts the chooser screen instead.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ChooseAccountActivity.class.getName(), next.getComponent().getClassName());
    }

    private JSONObject login() throws Exception {
        // Messages are counted first, so the result taken is the first one sent after this Login
        // and older ones are ignored.
        final int sent = UnityPlayer.sentMessages().size();
        game.doGameEvent("{\"eventName\":\"Login\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnityPlayer.sentMessages().size() > sent;
            }
        });
        return new JSONObject(UnityPlayer.sentMessages().get(sent));
    }
}

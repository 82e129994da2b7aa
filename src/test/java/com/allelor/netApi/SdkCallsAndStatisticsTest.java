/*
 * Robolectric tests drive the SDK's statistics helpers, server calls and views against
 * StandInServers, which keeps statistics records, accounts and Google receipts that the tests read
 * back. Every asynchronous result is polled with waitFor from RunSupport: statistics by matching
 * kept records, server calls through the Answer listener, and the logo URL and image by their
 * fields. The tests share the HNSDK singleton, so statisticsHelpers replaces its configuration by
 * reflection only after its own records have arrived, and logoAndLoading unregisters the loading
 * listener it added.
 */
package com.allelor.netApi;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.BindAccountEntity;
import com.allelor.netApi.net.entity.GooglePayParamEntity;
import com.allelor.netApi.net.entity.PayGoogleParamEntity;
import com.allelor.netApi.net.entity.PaywayEntity;
import com.allelor.netApi.ui.PhoneLoginActivity;
import com.allelor.netApi.ui.StaticticsPresenter;
import com.allelor.netApi.ui.adapter.PayListAdapter;
import com.allelor.netApi.ui.adapter.PayWayListAdapter;
import com.allelor.netApi.ui.view.HNLogoImageView;
import com.cylatra.RunSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class SdkCallsAndStatisticsTest extends RunSupport {

    /**
     * The Robolectric application, passed as the context to the statistics helpers that take one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Every helper's record is kept by the stand-in (so its access_token was valid) with its fields; a non-decimal app id throws on the caller's thread. */
    @Test
    public void statisticsHelpers() throws Exception {
        Account account = new Account();
        account.setUserId("100123");
        // Each helper gets its own run of numbers (301…, 401…, 501…), so every record can be told
        // apart from the others by one field in expected.
        StaticticsPresenter.sdkLoginStatictics(app, account);
        StaticticsPresenter.registStatictics(app, account);
        StaticticsPresenter.loginStatistics(app, 301, "u302", 303, 304, 305, 306, 307, 308, 309);
        StaticticsPresenter.deviceActiveStatistics(401, app);
        StaticticsPresenter.statisticsRegisterProcess(app, 501, 502);
        StaticticsPresenter.statisticsPaylogProcess("cp601", "o602", 603L, "t604", "n605", 606, 607);
        StaticticsPresenter.statisticsBugReport(701, 702, "cp703", "d704", 705, 706, 707, 708, "p709", "e710", 711, 712, 713);
        StaticticsPresenter.statisticsOnline(801, 802, 803, 804, 805, 806, "p807");
        StaticticsPresenter.statisticsDayOnline(901, 902, 903, 904, 905, 906, 907, 908L);
        StaticticsPresenter.statisticsLevelProcess(1001, 1002, 1003, 1004, 1005, 1006, 1007, "d1008");
        StaticticsPresenter.statisticsCreateRole(1101, 1102, "n1103", 1104, 1105L, app);
        StaticticsPresenter.statisticsGameProcess(1201, "cp1202", 1203, 1204, 1205, 1206, 1207, 1208, 1209, app);
        StaticticsPresenter.statisticsClientBug("e1301", "d1302", 1303, app);
        StaticticsPresenter.statisticsDrops(1401, 1402, 1403, "n1404", 1405, "cp1406", "n1407", 1408, app);
        new StaticticsPresenter().statisticsUpgradeVip(1501, "cp1502", 1503, 1504, 1505, 1506, 1507, 1508, 1509, app);
        // Some events carry appid as a bare number and others as a quoted string, so each row
        // picks app10001 or the quoted form.
        String app10001 = "\"appid\":10001", ch = "\"channel\":\"1\"";
        // Each row is an event name followed by fragments that kept requires inside one record's
        // data; PaylogProcess has no appid fragment, and Bugreport, Online, GameProcess and
        // ClientBug have no channel fragment.
        final String[][] expected = {
                {"Sdklogin", "\"accountid\":100123", ch, app10001},
                {"Register", "\"accountid\":100123", ch, "\"appid\":\"10001\""},
                {"Login", "\"username\":\"u302\"", ch, app10001},
                {"DeviceActive", "\"serverid\":401", ch, "\"appid\":\"10001\""},
                {"Registerprocess", "\"type_id\":501,\"reason_id\":502", ch, app10001},
                {"PaylogProcess", "\"orderid\":\"o602\"", ch},
                {"Bugreport", "\"content\":\"d704\"", app10001},
                {"Online", "\"servername\":\"p807\"", app10001},
                {"DayOnline", "\"client_time\":908", ch, app10001},
                {"LevelProcess", "\"highest_level\":\"d1008\"", ch, app10001},
                {"CreateRole", "\"username\":\"n1103\"", ch, app10001},
                {"GameProcess", "\"server_name\":\"cp1202\"", app10001},
                {"ClientBug", "\"info\":\"d1302\"", app10001},
                {"Drops", "\"name\":\"n1404\"", ch, app10001},
                {"UpgradeVip", "\"username\":\"cp1502\"", ch, app10001}};
        // waitFor's AssertionError is rethrown with every record kept so far, so a timeout shows
        // what did arrive.
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (String[] record : expected) {
                        if (!kept(record)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("kept: " + StandInServers.statistics(), e);
        }

        // configuration is private in HNSDK, so it is replaced by reflection with one whose app id
        // has no digits.
        Field configuration = HNSDK.class.getDeclaredField("configuration");
        configuration.setAccessible(true);
        configuration.set(HNSDK.getInstance(), new SDKConfiguration.Builder(app).init("YOUR_APP_ID", "YOUR_APP_KEY").build());
        try {
            // The NumberFormatException must surface on this thread; reaching fail means the call
            // returned without the app id failing to parse.
            StaticticsPresenter.statisticsOnline(801, 802, 803, 804, 805, 806, "p807");
            fail("a non-decimal app id was sent");
        } catch (NumberFormatException expectedFailure) {
            assertEquals("For input string: \"YOUR_APP_ID\"", expectedFailure.getMessage());
        }
    }

    /** bindAccount, buildGooglePayParams and comfirmGooglePay reach the stand-in; answers and refusals reach the listener. */
    @Test
    public void bindAndGooglePay() throws Exception {
        // Login runs asynchronously; the poll waits until the login module has a current account,
        // whose user id the bind and pay calls then use.
        HNSDK.getInstance().beginLogin(app);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout() != null;
            }
        });
        String id = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout().getUserId();
        SDKAPIServer server = SDKAPIServer.getServer();
        // Each call gets its own Answer, and all of them are sent before any is awaited, so they
        // may finish in any order; value() and error() each wait on their own listener.
        Answer<BindAccountEntity> bound = new Answer<>(), unknown = new Answer<>();
        server.bindAccount(id, "13800000000", "pw123456", 0, bound);
        // User id 1 is not known to the server, so this bind must reach onFailer with the server's
        // msg as the exception message.
        server.bindAccount("1", "a@b.com", "", 1, unknown);
        Answer<PayGoogleParamEntity> params = new Answer<>(), badAmount = new Answer<>();
        server.buildGooglePayParams(id, "6", 1, "cp-9", "s1", params);
        // A negative amount is refused and arrives as an error, not as a success.
        server.buildGooglePayParams(id, "-1", 1, "cp-9", "s1", badAmount);
        Answer<GooglePayParamEntity> confirmed = new Answer<>(), empty = new Answer<>();
        // Marks the next Google receipt for verification, so the first comfirmGooglePay is
        // answered with success while the one with empty signature and data is refused.
        StandInServers.verifyNextGoogleReceipt();
        server.comfirmGooglePay("signature", "{\"orderId\":\"GPA.1\"}", confirmed);
        server.comfirmGooglePay("", "", empty);

        assertEquals("成功", bound.value().getMsg());
        // The bind is checked on the server side as well: the phone number now maps to the
        // logged-in user id.
        assertEquals(id, StandInServers.accountOf("13800000000"));
        assertEquals("账号不存在", unknown.error());
        assertEquals("成功", params.value().getMsg());
        assertEquals("订单金额错误", badAmount.error());
        assertEquals("验证成功", confirmed.value().getMsg());
        assertEquals("缺少支付凭据", empty.error());
    }

    /** getPayList's pay ways and goods as PayWayListAdapter and PayListAdapter show them. */
    @Test
    public void payListRenderedByTheAdapters() throws Exception {
        Answer<PaywayEntity> answer = new Answer<>();
        // One getPayList answer feeds both adapters: the pay ways in their list order, and the
        // goods of the second way.
        SDKAPIServer.getServer().getPayList(answer);
        List<PaywayEntity.DataBean> ways = answer.value().getData();
        FrameLayout parent = new FrameLayout(app);
        PayWayListAdapter wayAdapter = new PayWayListAdapter();
        wayAdapter.setPayWaies(ways);
        assertEquals("微信支付", text(wayAdapter.getView(0, null, parent), R.id.tv_pay_way_name));
        assertEquals("支付宝", text(wayAdapter.getView(1, null, parent), R.id.tv_pay_way_name));

        PayListAdapter goods = new PayListAdapter();
        goods.setFeeType("CNY");
        // Goods come from the way at index 1, so the names and prices checked below are that way's
        // items.
        goods.setPayItem(ways.get(1).getList());
        View item = goods.getView(2, null, parent);
        assertEquals("980钻石", text(item, R.id.goods_name));
        // The fee type picks the currency sign: with CNY the item at 2 shows ￥98, and with USD the
        // item at 0 shows $6.
        assertEquals("￥98", text(item, R.id.pay_money));
        // The fee type is changed after setPayItem, and the row built afterwards already uses the
        // new sign.
        goods.setFeeType("USD");
        assertEquals("$6", text(goods.getView(0, null, parent), R.id.pay_money));
    }

    /** setLogoHidden decides whether HNLogoImageView is gone or loads the init's logo; loading calls reach the listener. */
    @Test
    public void logoAndLoading() throws Exception {
        // Const.LOGO_IMAGE_URL is filled from the SDK's init answer, so the test waits for it
        // before building any login screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Const.LOGO_IMAGE_URL != null;
            }
        });
        assertEquals("http://127.0.0.1:18086/logo.png?appid=10001", Const.LOGO_IMAGE_URL);
        // Each setting is checked on a freshly built PhoneLoginActivity from logoOfPhoneLogin.
        HNSDK.getInstance().setLogoHidden(true);
        assertEquals(View.GONE, logoOfPhoneLogin().getVisibility());
        HNSDK.getInstance().setLogoHidden(false);
        final ImageView logo = logoOfPhoneLogin();
        assertEquals(View.VISIBLE, logo.getVisibility());
        // The image arrives asynchronously, so its width is read only once getDrawable is no
        // longer null.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logo.getDrawable() != null;
            }
        });
        assertEquals(48, logo.getDrawable().getIntrinsicWidth());

        // calls records the order in which the listener runs: startLoading and endLoading must
        // reach startLoading and hideLoading in turn.
        final List<String> calls = new ArrayList<>();
        HNSDK.getInstance().registCommontLoadingListener(new HNSDK.SDKLoadingListener() {
            @Override
            public void startLoading() {
                calls.add("start");
            }

            @Override
            public void hideLoading() {
                calls.add("hide");
            }
        });
        HNSDK.getInstance().startLoading();
        HNSDK.getInstance().endLoading();
        assertEquals("[start, hide]", calls.toString());
        // Unregistering with null keeps this listener, and the list it fills, from staying in the
        // HNSDK singleton for later tests.
        HNSDK.getInstance().registCommontLoadingListener(null);
    }

    /**
     * Takes the first child of the layout's root view as the logo; the cast fails if the layout
     * puts anything else first.
     */
    private static ImageView logoOfPhoneLogin() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ViewGroup content = login.findViewById(android.R.id.content);
        return (HNLogoImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * True when a single record has the row's name and contains every fragment; fragments spread
     * over two records do not count.
     */
    private boolean kept(String[] expected) {
        for (StandInServers.Record record : StandInServers.statistics()) {
            boolean all = record.name.equals(expected[0]);
            for (int i = 1; all && i < expected.length; i++) {
                all = record.data.contains(expected[i]);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A listener that keeps what the call answered. */
    private static class Answer<T> implements SDKAPIServer.NetWorkResultListener<T> {
        /**
         * Both fields are volatile because the callbacks may write them on a thread other than the
         * one polling in await.
         */
        private volatile T value;
        private volatile Throwable error;

        @Override
        public void onSuccess(T response) {
            value = response;
        }

        @Override
        public void onFailer(Throwable t) {
            error = t;
        }

        /**
         * Waits for either callback, then demands success; on failure the assertion message shows
         * the error.
         */
        T value() throws Exception {
            await();
            assertNotNull("failed: " + error, value);
            return value;
        }

        /**
         * The mirror of value(): demands a failure and returns its message, which these tests
         * compare with the server's msg.
         */
        String error() throws Exception {
            await();
            assertNotNull("no failure", error);
            return error.getMessage();
        }

        /**
         * Returns once either field is set; waitFor throws an AssertionError if neither arrives in
         * time.
         */
        private void await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value != null || error != null;
                }
            });
        }
    }
}

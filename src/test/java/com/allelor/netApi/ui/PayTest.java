/*
 * Robolectric tests of the payment flow, driven from a UnityPlayerActivity through the HNSDK
 * singleton: the first beginPay only logs in, and later calls start PayActivity, which each test
 * builds from the started intent. The tests tap confirm and then poll with waitFor until a toast,
 * a started activity or a login appears. For WeChat, installWeChat registers a package the WeChat
 * SDK accepts, and the test reads the PayReq back out of the intent sent to it. Replies come back
 * through the SDK's message channel into WXPayEntryActivity, and listen records what the game's
 * pay listener hears.
 */
package com.allelor.netApi.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.Util;
import com.allelor.wxapi.WXPayEntryActivity;
import com.cylatra.IdealCity.gp.UnityPlayerActivity;
import com.cylatra.RunSupport;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends RunSupport {

    /**
     * The shadow of this application queues the activities started through it; payWithWeChat reads
     * the WeChat intent from that queue and weChatPayResult reads the reply intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** beginPay logs in first; the screen shows goods and amount; WeChat without and with the app, its signed parameters kept out of the log; a refusal. */
    @Test
    public void payWithWeChat() throws Exception {
        // loggedInGame has already used the first beginPay for the login, so the beginPay in
        // openPay reaches the pay screen.
        Activity game = loggedInGame();
        PayActivity pay = openPay(game, "6");
        // The goods name and amount come from openPay's beginPay arguments: "60钻石" fills the
        // goods_name format and "6" is shown as "￥6".
        assertEquals(app.getString(R.string.goods_name, "60钻石"), text(pay, R.id.tv_goods_count));
        assertEquals("￥6", text(pay, R.id.tv_amount));
        // WeChat is ticked when the screen opens, so a confirm with no other change pays with
        // WeChat.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_wx_pay)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());

        // WeChat is not yet installed, so the confirm ends in the install toast, and the assertion
        // below checks that nothing was started.
        confirmAndWaitForToast(pay, app.getString(R.string.please_install_wechatapp));
        assertNull(shadowOf(app).getNextStartedActivity());

        installWeChat();
        // The confirm is clicked directly because success now starts WeChat instead of toasting;
        // the wait peeks so the intent stays queued for getNextStartedActivity.
        pay.findViewById(R.id.tv_comfirm_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        // fromBundle rebuilds the PayReq from the extras, so each field can be compared with what
        // the SDK sent.
        req.fromBundle(toWeChat.getExtras());
        assertEquals("wx4d3896610bbc0715", req.appId);
        assertEquals("1000010001", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The expected prepay id is built from a hash of "10001|<userId>|cp-1|6", with the order
        // id and amount passed to beginPay; the first 28 characters of the hash follow the prefix
        // "wx".
        String order = Util.md5("10001|" + HNSDK.getInstance().getConfiguration().getLoginModule()
                .getCurrentLoginAccout().getUserId() + "|cp-1|6");
        assertEquals("wx" + order.substring(0, 28), req.prepayId);
        // The sign is the uppercased md5 of the six fields joined as key=value pairs with & in
        // alphabetical key order (appid, noncestr, package, partnerid, prepayid, timestamp),
        // followed by &key=.
        assertEquals(Util.md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid="
                + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=YOUR_APP_KEY")
                .toUpperCase(), req.sign);
        assertNotLogged(req.sign);

        // The same flow with amount "0" opens a new pay screen, and its confirm ends in the amount
        // error toast rather than a WeChat start.
        confirmAndWaitForToast(openPay(game, "0"), "订单金额错误");
    }

    /** Ticking Alipay unticks WeChat; the stand-in's order string goes to PayTask, its sign kept out of the log; 9000 alone is paid, and the pay listener hears both. */
    @Test
    public void payWithAlipay() throws Exception {
        PayActivity pay = openPay(loggedInGame(), "6");
        // The listener is registered after the screen opens and before either confirm, so heard
        // gets both outcomes in order.
        List<String> heard = listen();
        // Ticking Alipay unticks WeChat, as the assertion below shows: only one method stays
        // chosen.
        pay.findViewById(R.id.cb_alipay).performClick();
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_wx_pay)).isChecked());

        // With no answer queued, PayTask returns 6001; the screen toasts failure and calls
        // payFailed with "6001" as the message.
        confirmAndWaitForToast(pay, "支付失败");
        String order = PayTask.lastOrder();
        assertTrue(order, order.startsWith("app_id=2021000000010001&biz_content="));
        // biz_content is URL-encoded JSON, and this fragment is
        // "out_trade_no":"cp-1","total_amount":"6" encoded.
        assertTrue(order, order.contains("%22out_trade_no%22%3A%22cp-1%22%2C%22total_amount%22%3A%226%22"));
        // The sign is the rest of the order string after "&sign=", which is six characters long.
        assertNotLogged(order.substring(order.indexOf("&sign=") + 6));

        // Only the next PayTask call gets 9000, and that result alone is reported as paid.
        PayTask.answerNext("9000");
        confirmAndWaitForToast(pay, "支付成功");
        assertEquals(Arrays.asList("payFailed 6001", "paySuccess"), heard);
    }

    /** WeChat's reply to the package's wxapi name through handleIntent: one toast per known code, none for others, always finished; the pay listener hears success, cancel or the failure's text. */
    @Test
    public void weChatPayResult() throws Exception {
        // Waits until HNSDK has loaded its WeChat config, which is ready only some time after
        // startup, before any reply reaches the entry activity.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HNSDK.getInstance().getWxConfig() != null;
            }
        });
        installWeChat();
        List<String> heard = listen();
        // codes and texts are read in pairs by index; 7 is not a known code, so its 0 means no
        // toast is expected and no listener call.
        int[] codes = {0, -1, -2, -3, -4, -5, -6, 7};
        int[] texts = {R.string.pay_success, R.string.pay_err_comm, R.string.pay_user_cancle, R.string.pay_send_failed,
                R.string.pay_auth_denied, R.string.pay_unsupport, R.string.pay_err_ban, 0};
        for (int i = 0; i < codes.length; i++) {
            // Resetting makes the latest toast belong to this round only; code 7 then expects
            // null.
            ShadowToast.reset();
            // WeChat's part: it answers through the SDK's own message channel, from package com.tencent.mm.
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            // The token key goes in the bundle beside the PayResp fields, as in what WeChat sends.
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            // The target is the app package's own wxapi name; the resolve check below shows that
            // it is an alias whose targetActivity is WXPayEntryActivity.
            args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
            args.bundle = bundle;
            // send takes the sender package from this context, so overriding getPackageName makes
            // the message come from com.tencent.mm.
            Context weChat = new ContextWrapper(app) {
                @Override
                public String getPackageName() {
                    return "com.tencent.mm";
                }
            };
            assertTrue(MMessageActV2.send(weChat, args));
            Intent reply = shadowOf(app).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), app.getPackageManager().resolveActivity(reply, 0).activityInfo.targetActivity);
            // Only create runs, and the toast, the finish and the listener call all appear by
            // then, so the reply is handled during onCreate.
            ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, reply).create();
            String text = texts[i] == 0 ? null : app.getString(texts[i]);
            assertEquals(text, ShadowToast.getTextOfLatestToast());
            assertTrue(entry.get().isFinishing());
            // 0 maps to paySuccess and -2 to payCancle; any other known code maps to payFailed
            // with its toast text, e.g. -1 becomes "payFailed " plus the pay_err_comm text.
            String expected = codes[i] == 0 ? "paySuccess" : codes[i] == -2 ? "payCancle" : "payFailed " + text;
            assertEquals(text == null ? "[]" : "[" + expected + "]", heard.toString());
            heard.clear();
        }
    }

    /** Registers a pay listener as a game does and returns what it hears. */
    private static List<String> listen() {
        // Callbacks append in the order they arrive, and tests compare the whole list, so an extra
        // or missing call fails.
        final List<String> heard = new ArrayList<>();
        HNSDK.getInstance().registPayListener(new HNSDK.SDKPayListener() {
            @Override
            public void paySuccess() {
                heard.add("paySuccess");
            }

            @Override
            public void payCancle() {
                heard.add("payCancle");
            }

            @Override
            public void payFailed(Throwable e) {
                heard.add("payFailed " + e.getMessage());
            }
        });
        return heard;
    }

    private Activity loggedInGame() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // With no login yet this beginPay only logs in; the wait polls the login module's current
        // account, and the assertion below checks that the login started no screen.
        HNSDK.getInstance().beginPay(game, "diamond_60", "60钻石", "6", "cp-1", "s1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout() != null;
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());
        return game;
    }

    private PayActivity openPay(Activity game, String amount) {
        HNSDK.getInstance().beginPay(game, "diamond_60", "60钻石", amount, "cp-1", "s1");
        // The pay intent is taken from the game's started-activity queue, so each call uses up the
        // intent its own beginPay made.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static void confirmAndWaitForToast(Activity pay, final String toast) throws Exception {
        // Resetting first stops an identical toast from an earlier confirm from meeting the wait
        // at once.
        ShadowToast.reset();
        pay.findViewById(R.id.tv_comfirm_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The device's part: WeChat installed, signed with the certificate the WeChat SDK checks, naming its pay entry. */
    private void installWeChat() throws Exception {
        // The SDK's private signature constant is read by reflection, so the installed package
        // carries the exact certificate the SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Acts as the single shared entry point through which a host app initialises the SDK, starts
 * login, logout, payment and the user center, and registers its callbacks. initConfigeration must
 * run once before the other calls: it stores the configuration, refreshes the URLs in Const,
 * reports device activation and starts two asynchronous requests that fill Const.LOGO_IMAGE_URL
 * and wxConfig. Login and logout go to the configuration's login module, with the registered
 * listeners wrapped in adapters that hold them through soft references. Payment opens PayActivity
 * with the order data as intent extras. Listeners are plain fields, so registering again replaces
 * the previous one.
 */
package com.allelor.netApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.exception.SDKInitAgainException;
import com.allelor.netApi.login.ILoginModule;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.LogoUrlEntity;
import com.allelor.netApi.net.entity.WxConfigParamEntity;
import com.allelor.netApi.pay.IPayModule;
import com.allelor.netApi.ui.PayActivity;
import com.allelor.netApi.ui.StaticticsPresenter;
import com.allelor.netApi.ui.UserCenterActivity;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Properties;

/**
 * description: SDK初始化管理/入口类，外部所有功能的使用入口
 */

public class HNSDK {
    private final static String TAG = "HNSDK";
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final HNSDK ourInstance = new HNSDK();

    /**
     * Null until initConfigeration. beginLogin, logout, setGoogleServerClientID, beginPay and
     * openUserCenter without a logged-in account all dereference it, so they require
     * initialisation first.
     */
    private SDKConfiguration configuration;
    /**
     * Starts empty so the first getChannel call resolves it; later calls return the cached value.
     */
    private String channelId = "";
    private boolean hideLogo;

    private SDKLoadingListener loadingListener;
    private SDKLoginListener loginListener;
    private SDKLogoutListener logoutListener;
    private SDKPayListener payListener;
    /**
     * Filled asynchronously with the appid from the server's WeChat config, so it stays null until
     * that request succeeds.
     */
    private String wxConfig;

    public String getWxConfig() {
        return wxConfig;
    }

    public void setWxConfig(String wxConfig) {
        this.wxConfig = wxConfig;
    }

    public static HNSDK getInstance() {
        return ourInstance;
    }

    private HNSDK() {

    }

    /**
     * 设置logo显示
     */
    public void setLogoHidden(boolean logoHidden) {
        this.hideLogo = logoHidden;
    }

    public boolean isLogoHide() {
        return hideLogo;
    }

    /**
     * 调用用户中心
     */
    public void openUserCenter(Context context) {
        // A missing logged-in account in the database sends the user to login instead of opening
        // the center.
        Account account = AccountDBManager.getManager(context).getLoginAccount();
        if (account == null) {
            beginLogin(context);
        } else {
            Intent intent = new Intent(context, UserCenterActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * 初始化配置
     */
    public void initConfigeration(SDKConfiguration configuration) throws SDKInitAgainException {
        // A second call throws even with the same configuration, and the first configuration stays
        // in effect.
        if (this.configuration != null) {
            throw new SDKInitAgainException();
        }
        this.configuration = configuration;
        // Must come after the assignment above, because initUrl reads the context through
        // getConfiguration().
        Const.initUrl();
        // 设备激活
        StaticticsPresenter.deviceActiveStatistics(0, configuration.getContext());
        //LOGO
        SDKAPIServer.getServer().getSDKLogo(new SDKAPIServer.NetWorkResultListener<LogoUrlEntity>() {
            @Override
            public void onSuccess(LogoUrlEntity entity) {
                // A response without data leaves LOGO_IMAGE_URL unchanged; both requests may
                // complete after this method has returned.
                LogoUrlEntity.DataBean data = entity.getData();
                if (data != null) {
                    Const.LOGO_IMAGE_URL = data.getLogo_url();
                    Log.i(TAG, "get logo url : " + Const.LOGO_IMAGE_URL);
                }
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        });

        //wxconfig
        SDKAPIServer.getServer().getWxConfig(new SDKAPIServer.NetWorkResultListener<WxConfigParamEntity>() {
            @Override
            public void onSuccess(WxConfigParamEntity entity) {
                WxConfigParamEntity.DataBean data = entity.getData();
                if (data != null) {
                    String appid = data.getAppid();
                    setWxConfig(appid);
                }
            }

            @Override
            public void onFailer(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        });
    }

    public SDKConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * get channel id from property and init value
     */
    public String getChannel() {
        // The asset's "channel" value wins when it is non-empty; otherwise the builder's value is
        // kept. For example, builder "a" with asset "b" gives "b", and an asset without the key
        // gives "a". If both are missing, channelId becomes null and the lookup repeats on the
        // next call. On an exception, whatever channelId holds at that point is returned.
        if (channelId == null || channelId.isEmpty()) {
            try {
                channelId = configuration.getChannel();
                InputStream is = configuration.getContext().getResources().getAssets().open("allelor.properties");
                if (is != null) {
                    Properties props = new Properties();
                    props.load(is);
                    is.close();
                    String channel = props.getProperty("channel");
                    if (channel != null && !channel.isEmpty()) {
                        channelId = channel;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelId;
    }

    public SDKPayListener getPayListener() {
        return payListener;
    }

    /**
     * 调用登录模块
     */
    public void beginLogin(Context context) {
        // The listener is captured now, so a login listener registered later is not seen by this
        // attempt. If none is registered, the login results are dropped.
        configuration.getLoginModule().beginLogin(context, new LoginModuleListener(loginListener));
    }

    /**
     * 调用登出模块
     */
    public void logout() {
        // Like login, this captures the current logout listener at call time.
        configuration.getLoginModule().logout(new LogoutListener(logoutListener));
    }

    /**
     * google登录的时候需要设置
     */
    public void setGoogleServerClientID(String clientId) {
        configuration.getLoginModule().setGoogleServerClientID(clientId);
    }


    /**
     * 调用支付模块
     *
     * @param gameCode  游戏编号
     * @param goodsName 商品名称
     * @param amount    购买金额
     * @param extension 自定义参数
     * @param serverId  服务器id
     */
    public void beginPay(Activity activity, String gameCode, @Nullable String goodsName, String amount, String extension, String serverId) {
        // Asks the login module for the current account; with none, login starts and the payment
        // is not resumed afterwards.
        Account account = this.getConfiguration().getLoginModule().getCurrentLoginAccout();
        if (account == null) {
            this.beginLogin(activity);
        } else {
            Intent intent = new Intent(activity, PayActivity.class);
            // extension travels under the key CP and serverId under CALLBACK, so the receiving
            // activity must read these same keys.
            intent.putExtra("PRODUCE_CODE", gameCode);
            intent.putExtra("GOODS_NAME", goodsName);
            intent.putExtra("AMOUNT", amount);
            intent.putExtra("CP", extension);
            intent.putExtra("CALLBACK", serverId);
            activity.startActivity(intent);
        }
    }

    /**
     * 展示加载loading
     */
    public void startLoading() {
        // Both loading calls do nothing until a loading listener is registered.
        if (loadingListener != null) {
            loadingListener.startLoading();
        }
    }

    /**
     * 取消加载loading
     */
    public void endLoading() {
        if (loadingListener != null) {
            loadingListener.hideLoading();
        }
    }

    /**
     * 注册登录监听
     */
    public void registLoginListener(SDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 注册注销监听
     */
    public void registLogoutListener(SDKLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * 注册支付监听
     */
    public void registPayListener(SDKPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 注册监听通用的公共loading
     */
    public void registCommontLoadingListener(SDKLoadingListener commontLoadingListener) {
        this.loadingListener = commontLoadingListener;
    }

    /**
     * 支付模块监听
     */
    public static class SDKPayModuleListener implements IPayModule.OnSDKPayListener {
        /**
         * A soft reference lets the listener be reclaimed under memory pressure. After that, each
         * callback finds get() null and is silently skipped.
         */
        private SoftReference<SDKPayListener> listenerSoftReference;

        public SDKPayModuleListener(SDKPayListener listener) {
            this.listenerSoftReference = new SoftReference<SDKPayListener>(listener);
        }

        @Override
        public void paySuccess() {
            if (listenerSoftReference != null && listenerSoftReference.get() != null) {
                listenerSoftReference.get().paySuccess();
            }
        }

        @Override
        public void payCancle() {
            if (listenerSoftReference != null && listenerSoftReference.get() != null) {
                listenerSoftReference.get().payCancle();
            }
        }

        @Override
        public void payFailed(Exception e) {
            // The module's Exception is passed on as the Throwable that SDKPayListener declares.
            if (listenerSoftReference != null && listenerSoftReference.get() != null) {
                listenerSoftReference.get().payFailed(e);
            }
        }
    }


    /**
     * 注销监听
     */
    static class LogoutListener implements ILoginModule.OnLogoutSuccessListener {
        private SoftReference<SDKLogoutListener> reference;

        public LogoutListener(SDKLogoutListener listener) {
            this.reference = new SoftReference<SDKLogoutListener>(listener);
        }

        @Override
        public void logoutSuccess() {
            // Reads the referent once, so the null check and the call use the same object.
            SDKLogoutListener listener = reference.get();
            if (listener != null) {
                listener.logoutSuccess();
            }
        }
    }

    /**
     * 登录模块监听
     */
    static class LoginModuleListener implements ILoginModule.OnSDKLoginListener {
        private SoftReference<SDKLoginListener> reference;

        public LoginModuleListener(SDKLoginListener listener) {
            this.reference = new SoftReference<SDKLoginListener>(listener);
        }

        @Override
        public void success(Account account) {
            if (reference.get() != null) {
                reference.get().loginSuccess(account);
            }
        }

        @Override
        public void cancle() {
            if (reference.get() != null) {
                reference.get().loginCancle();
            }

        }

        @Override
        public void failer(Throwable e) {
            if (reference.get() != null) {
                reference.get().loginErr(e);
            }
        }
    }

    /**
     * SDK 注册 登录监听 回调接口
     */
    public interface SDKLoginListener {
        void loginSuccess(Account account);

        void loginCancle();

        void loginErr(Throwable e);
    }

    /**
     * SDK 公共Loading
     */
    public interface SDKLoadingListener {
        void startLoading();

        void hideLoading();
    }

    /**
     * SDK 注册 登出监听 回调接口
     */
    public interface SDKLogoutListener {
        public void logoutSuccess();
    }

    /**
     * SDK 注册 支付监听 回调接口
     */
    public interface SDKPayListener {

        /**
         * 支付完成
         */
        public void paySuccess();

        /**
         * 支付取消
         */
        public void payCancle();

        /**
         * 支付失败
         */
        public void payFailed(Throwable e);

    }
}

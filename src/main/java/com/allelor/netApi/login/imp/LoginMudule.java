/*
 * Runs the SDK's login flow against the local account database and the login endpoint. beginLogin
 * picks a path from the stored account: a silent re-login with its saved token, a guest login
 * keyed by the device id, or the account chooser screen. Each network result goes to the module
 * held by the HNSDK configuration rather than straight to this instance. Here loginSuccess records
 * statistics, stores the account as logged in, shows a greeting toast, tells the listener kept
 * from beginLogin and may open a follow-up notice screen. logout only clears the stored login
 * flag.
 */
package com.allelor.netApi.login.imp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.SDKActivityManager;
import com.allelor.netApi.Util;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.login.ILoginModule;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.LoginEntity;
import com.allelor.netApi.net.request.LoginRequestEntity;
import com.allelor.netApi.ui.CertificationNotifyActivity;
import com.allelor.netApi.ui.ChooseAccountActivity;
import com.allelor.netApi.ui.GuestAccountBindingNotifyActivity;
import com.allelor.netApi.ui.StaticticsPresenter;

import java.util.List;

public class LoginMudule implements ILoginModule {
    private static final String TAG = "LoginMudule";
    /**
     * Set by beginLogin and replaced on each call; the success, cancel and failure hooks notify it
     * only when it is non-null, so results that arrive before any beginLogin reach no listener.
     */
    private ILoginModule.OnSDKLoginListener mLoginListener;
    /**
     * Context given at construction, used for the toast, the database lookup in loginSuccess and
     * the notice intents, while beginLogin and loginSuccess also take a context of their own.
     */
    private Context context;
    private AccountDBManager manager;
    /**
     * Only stored and returned by the setter and getServerClientID; nothing else in this class
     * reads it.
     */
    private String googleServerClientID;

    public LoginMudule(Context context) {
        this.context = context;
        manager = AccountDBManager.getManager(context);
    }

    /**
     * Builds a custom toast from toast_view_layout that greets the account, shown for the long
     * duration at the top centre, 50 px below the edge.
     */
    private void showLoginSuccessToast(Account account) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_layout, null);
        TextView userNameView = view.findViewById(R.id.tv_login_success_toast_user_name);
        // 游客账号(类型2)显示用户ID，其他账号显示用户名
        if (account.getAccountType() == 2){
            userNameView.setText(String.format(context.getString(R.string.dear), account.getUserId()));
        }else {
            userNameView.setText(String.format(context.getString(R.string.dear), account.getUsername()));
        }
        // Measures the greeting with the view's own paint and fixes the view to that width in
        // pixels, so it is exactly as wide as its text.
        int textWidth = (int) userNameView.getPaint().measureText(userNameView.getText().toString());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        userNameView.setLayoutParams(layoutParams);
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void fastLogin() {
        // Loading is started through the configured module's loginStart, and loginFailer ends it
        // if the request fails.
        HNSDK.getInstance().getConfiguration().getLoginModule().loginStart();
        LoginRequestEntity loginRequest = new LoginRequestEntity();
        loginRequest.appid = HNSDK.getInstance().getConfiguration().getAppId();
        loginRequest.type = LoginRequestEntity.GUEST_LOGIN;
        // The guest sends no credentials: the device's unique id from Util goes in the username
        // field.
        loginRequest.username = Util.getUniqueId(context);
        // The sign is generated with the app key only after appid, type and username are all set.
        loginRequest.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        SDKAPIServer.getServer().login(loginRequest, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity loginEntity) {
                Log.i("OVLoginActivity", "login success");
                LoginEntity.DataBean data = loginEntity.getData();
                // Builds a fresh account from the response: the server's account_id becomes the
                // userId, type 2 and login 1 are set here, and loginSuccess then stores it.
                Account account = new Account();
                account.setUserId(String.valueOf(data.getAccount_id()));
                account.setRealWay(loginEntity.getData().getIs_real_way());
                account.setAccessToken(data.getToken());
                account.setAccountType(2);
                account.setLogin(1);
                account.setIsNew(data.getIs_new());
                account.setIsRealName(data.getIs_real_name());
                account.setPayWay(data.getPay_way());
                HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(context, account);
            }

            @Override
            public void onFailer(Throwable t) {
                HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(t);
                t.printStackTrace();

            }
        });
    }

    @Override
    public void beginLogin(final Context context, OnSDKLoginListener listener) {
        this.mLoginListener = listener;
        final Account lastTimeLoginAccount = manager.getLoginAccount();
        // Only an account whose login flag is still set is re-logged silently; one cleared by
        // logout falls through to the else branch.
        if (lastTimeLoginAccount != null && lastTimeLoginAccount.isLogin()) {
            HNSDK.getInstance().startLoading();
            LoginRequestEntity loginRequest = new LoginRequestEntity();
            loginRequest.appid = HNSDK.getInstance().getConfiguration().getAppId();
            // For a re-login the stored access token, not a name or password, is sent in the
            // username field.
            loginRequest.username = lastTimeLoginAccount.getAccessToken();
            loginRequest.type = lastTimeLoginAccount.getAccountType();
            // A stored guest account is not re-logged by token; fastLogin runs instead and calls
            // loginStart itself.
            if (loginRequest.type == LoginRequestEntity.GUEST_LOGIN) {
                HNSDK.getInstance().getConfiguration().getLoginModule().fastLogin();
            } else {
                // 类型0、1、3、4都以token方式(类型5)重新登录
                if (loginRequest.type == LoginRequestEntity.PHONE_LOGIN || loginRequest.type == LoginRequestEntity.EMAIL_LOGIN) {
                    loginRequest.type = LoginRequestEntity.TOKEN_LOGIN;
                } else if (loginRequest.type == LoginRequestEntity.FACEBOOK_LOGIN || loginRequest.type == LoginRequestEntity.GOOGLE_LOGIN) {
                    loginRequest.type = LoginRequestEntity.TOKEN_LOGIN;
                }
                loginRequest.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                SDKAPIServer.getServer().login(loginRequest, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity) {
                        HNSDK.getInstance().endLoading();
                        LoginEntity.DataBean data = loginEntity.getData();
                        // The new account keeps the stored username, userId and type but takes the
                        // fresh token, real-name and pay settings from the response, so a re-login
                        // keeps the account's identity.
                        Account account = new Account();
                        account.setUsername(lastTimeLoginAccount.getUsername());
                        account.setUserId(lastTimeLoginAccount.userId);
                        account.setRealWay(loginEntity.getData().getIs_real_way());
                        account.setAccessToken(data.getToken());
                        account.setAccountType(lastTimeLoginAccount.getAccountType());
                        account.setLogin(1);
                        account.setIsNew(data.getIs_new());
                        account.setIsRealName(data.getIs_real_name());
                        account.setPayWay(data.getPay_way());
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(context, account);
                    }

                    @Override
                    public void onFailer(Throwable t) {
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(t);
                    }
                });
            }
        } else {
            // With no logged-in account, any stored account opens ChooseAccountActivity; a null or
            // empty list starts a guest login at once.
            List<Account> allAccount = manager.getAllAccount();
            if (allAccount != null && allAccount.size() > 0) {
                context.startActivity(new Intent(context, ChooseAccountActivity.class));
            } else {
                HNSDK.getInstance().getConfiguration().getLoginModule().fastLogin();
            }
        }
    }

    @Override
    public void logout(OnLogoutSuccessListener listener) {
        // Nothing happens, and the listener is not called, when no account is stored or it is
        // already logged out; the record is kept with only its login flag cleared.
        Account account = manager.lastTimeLoginAccount();
        if (account != null && account.isLogin()) {
            account.setLogin(0);
            manager.updateAccount(account);
            listener.logoutSuccess();
        }
    }

    @Override
    public void loginStart() {
        HNSDK.getInstance().startLoading();
    }

    @Override
    public void loginSuccess(final Context context, Account account) {
        // The SDK login statistic is sent for every success, the registration statistic only when
        // the server marked the account as new.
        StaticticsPresenter.sdkLoginStatictics(context, account);
        if (account.getIsNew() == 1) {
            StaticticsPresenter.registStatictics(context, account);
        }
        // If the previously logged-in user differs from the new one, HNSDK.logout runs first,
        // before the new account is saved as logged in.
        Account lastTimeLoginAccount = AccountDBManager.getManager(this.context).lastTimeLoginAccount();
        if (lastTimeLoginAccount != null && !lastTimeLoginAccount.getUserId().equals(account.getUserId())) {
            HNSDK.getInstance().logout();
        }
        account.setLogin(1);
        account.setLastLoginTimeStamp(System.currentTimeMillis());

        showLoginSuccessToast(account);
        // The account is written to the database before the caller hears of success.
        manager.saveAccount(account);
        // The listener is told before the SDK's activities are closed and before any follow-up
        // notice is opened.
        if (this.mLoginListener != null)
            this.mLoginListener.success(account);
        // Closes every activity tracked by SDKActivityManager, so the login screens are gone
        // before a notice screen may start.
        SDKActivityManager.getInstance().removeAllActivity();
        long differenceTime = System.currentTimeMillis() - account.getLastLoginTimeStamp();//计算登录时间离当前时间的差值
        if (account.getAccountType() == 2 && differenceTime > Const.THREE_DAYS_LATER) {//游客登录时间差大于三天，提醒游客绑定账号
            Intent intent = new Intent(this.context, GuestAccountBindingNotifyActivity.class);
            // NEW_TASK is set because the context may be the application context, and Android
            // needs this flag to start an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (account.getIsRealName() == 0 && (account.getRealWay() == 1 || account.getRealWay() == 2)) {//主动验证，未实名验证的其他用户
                Intent intent = new Intent(this.context, CertificationNotifyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The notice gets the real-name way as CERTIFICATE_WAY. Example: isRealName 0 with
                // realWay 2 opens it with extra 2, while realWay 0 or isRealName 1 opens nothing.
                intent.putExtra("CERTIFICATE_WAY", account.getRealWay());
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void loginCancle() {
        // Only forwards the cancel; unlike loginFailer it does not end the loading.
        if (this.mLoginListener != null)
            this.mLoginListener.cancle();
    }

    @Override
    public void loginFailer(Throwable throwable) {
        // Ends the loading that loginStart began.
        HNSDK.getInstance().endLoading();
        if (this.mLoginListener != null)
            this.mLoginListener.failer(throwable);
    }

    @Override
    public void setGoogleServerClientID(String googleServerClientID) {
        this.googleServerClientID = googleServerClientID;
    }

    @Override
    public String getServerClientID() {
        return googleServerClientID;
    }

    @Override
    public Account getCurrentLoginAccout() {
        // Read from the account database on each call, with nothing cached in this module.
        return manager.getLoginAccount();
    }
}

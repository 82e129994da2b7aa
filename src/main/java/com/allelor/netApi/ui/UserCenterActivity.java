/*
 * Hosts the account center web page in a bridged WebView and turns the page's named bridge calls
 * into native actions. These actions are closing or stepping back, opening email registration or
 * account choice, and logging in again after a phone or email bind, password reset or real-name
 * notice. initData builds the page URL from the current account, the app id and a sign made with
 * the app key, and a loading dialog stays up until page progress reaches 100. Login callbacks
 * build an Account from the server answer and hand it to the configured login module, which gets
 * loginFailer on errors. The activity registers with SDKActivityManager on create and unregisters
 * on destroy.
 */
package com.allelor.netApi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.SDKActivityManager;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.LoginEntity;
import com.allelor.netApi.net.js_brige.BridgeHandler;
import com.allelor.netApi.net.js_brige.BridgeWebView;
import com.allelor.netApi.net.js_brige.CallBackFunction;
import com.allelor.netApi.net.request.LoginRequestEntity;
import com.allelor.netApi.net.request.UserCenterRequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UserCenterActivity extends AppCompatActivity {
    /**
     * Extra key for an optional URL prefix. initData appends the signed query straight after it,
     * so the prefix must already end with its own "?" or "&".
     */
    public static final String JUMP_URL_KEY = "JUMP_URL_KEY";
    private static final String TAG = "UserCenterActivity";
    private BridgeWebView webView;
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so null means no dialog
     * is showing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Reuses the dialog when one exists, so repeated calls show one dialog instead of stacking
     * several.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Calling this with no dialog does nothing, which lets both the page-progress callback and
     * onDestroy call it freely.
     */
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration with SDKActivityManager lets switchAccount's removeAllActivity close this
        // screen too. initView must run before initData, because initData loads into the webView
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        SDKActivityManager.getInstance().addActivity(UserCenterActivity.this);
        initView();
        initData();
    }

    private void initView() {
        webView = findViewById(R.id.user_center_webview);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is reported many times per load, and only completion hides the dialog
                // that initData showed. A page that never reaches 100 keeps the dialog up until
                // onDestroy.
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });

        webView.registerHandler("finish", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes the screen whatever data the page sends. None of the handlers in this
                // activity answer through the callback function.
                Log.i(TAG, "finish: " + data);
                finish();
            }
        });

        //返回按钮
        webView.registerHandler("back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "back: " + data);
                // Same rule as onBackPressed: it steps back through page history first and closes
                // the screen only when there is no history left.
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
            }
        });

        //邮箱注册模块
        webView.registerHandler("mailReg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "mailReg");
                Intent intent = new Intent(UserCenterActivity.this, EmailAccountRegistActivity.class);
                startActivity(intent);
                // Finishing after startActivity takes the account center out of the back stack, so
                // leaving registration does not return here.
                finish();
            }
        });

        //绑定手机
        webView.registerHandler("bindPhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "bindPhone");
                // The page sends a JSON object with "phone" and an optional "password", and Gson
                // reads it into a string map.
                final Map<String, String> map = new Gson().fromJson(data, HashMap.class);
                final String phone = map.get("phone");
                final String psw = map.get("password");
                HNSDK.getInstance().logout();
                // The first stored account is taken as the one being bound. Before the new login,
                // an account of type 2 is deleted from the database.
                final Account currentLoginAccout = AccountDBManager.getManager(UserCenterActivity.this).getAllAccount().get(0);
                if (currentLoginAccout.getAccountType() == 2) {
                    AccountDBManager.getManager(UserCenterActivity.this).deleteAccount(currentLoginAccout);
                }
                //触发登录
                showLoading();
                LoginRequestEntity entity = new LoginRequestEntity();
                entity.type = LoginRequestEntity.PHONE_LOGIN;
                // An empty or missing password falls back to the stored one. For example,
                // {"phone":"x"} logs in as x with the current account's saved password.
                entity.password = TextUtils.isEmpty(psw) ? currentLoginAccout.getPsw() : psw;
                entity.username = phone;
                entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                SDKAPIServer.getServer().login(entity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity result) {
                        hideLoading();
                        // Builds a fresh account of type 0 marked as logged in (login 1), named by
                        // the phone, with token, user id and flags taken from the server answer.
                        Account account = new Account();
                        account.setPayWay(result.getData().getPay_way());
                        account.setIsRealName(result.getData().getIs_real_name());
                        account.setIsNew(result.getData().getIs_new());
                        account.setLogin(1);
                        account.setPsw(TextUtils.isEmpty(psw) ? currentLoginAccout.getPsw() : psw);
                        account.setUsername(phone);
                        account.setAccountType(0);
                        account.setAccessToken(result.getData().getToken());
                        account.setRealWay(result.getData().getIs_real_way());
                        account.setUserId(String.valueOf(result.getData().getAccount_id()));
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(UserCenterActivity.this, account);

                    }

                    @Override
                    public void onFailer(Throwable e) {
                        // On failure the dialog is closed, the error message is shown as a long
                        // toast and the error goes to the login module.
                        hideLoading();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(e);
                    }
                });
            }
        });

        //绑定邮箱
        webView.registerHandler("bindMail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "bindMail");
                // Same flow as bindPhone, using the "email" key, EMAIL_LOGIN and, on success,
                // account type 1.
                final Map<String, String> map = new Gson().fromJson(data, HashMap.class);
                final String email = map.get("email");
                final String psw = map.get("password");
                HNSDK.getInstance().logout();
                final Account currentLoginAccout = AccountDBManager.getManager(UserCenterActivity.this).getAllAccount().get(0);
                if (currentLoginAccout.getAccountType() == 2) {
                    AccountDBManager.getManager(UserCenterActivity.this).deleteAccount(currentLoginAccout);
                }
                showLoading();
                LoginRequestEntity entity = new LoginRequestEntity();
                entity.type = LoginRequestEntity.EMAIL_LOGIN;
                entity.password = TextUtils.isEmpty(psw) ? currentLoginAccout.getPsw() : psw;
                entity.username = email;
                entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                SDKAPIServer.getServer().login(entity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity result) {
                        hideLoading();
                        Account account = new Account();
                        account.setPayWay(result.getData().getPay_way());
                        account.setIsRealName(result.getData().getIs_real_name());
                        account.setIsNew(result.getData().getIs_new());
                        account.setLogin(1);
                        account.setPsw(TextUtils.isEmpty(psw) ? currentLoginAccout.getPsw() : psw);
                        account.setUsername(email);
                        account.setAccountType(1);
                        account.setRealWay(result.getData().getIs_real_way());
                        account.setAccessToken(result.getData().getToken());
                        account.setUserId(String.valueOf(result.getData().getAccount_id()));
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(UserCenterActivity.this, account);

                    }

                    @Override
                    public void onFailer(Throwable e) {
                        hideLoading();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(e);
                    }
                });
            }
        });

        //更换手机
        webView.registerHandler("changePhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "changePhone: " + data);
                // A local-only change with no server call: it rewrites the current account's
                // username in the database. An empty phone or no logged-in account ends silently.
                Map<String, String> map = new Gson().fromJson(data, HashMap.class);
                String phone = map.get("phone");
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                Account account = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout();
                if (account == null) {
                    return;
                }
                account.setUsername(phone);
                AccountDBManager.getManager(UserCenterActivity.this).updateAccount(account);

                Toast.makeText(UserCenterActivity.this, R.string.change_phone_success, Toast.LENGTH_LONG).show();
            }
        });

        //重置密码
        webView.registerHandler("resetPsw", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "resetPsw");
                Map<String, String> map = new Gson().fromJson(data, HashMap.class);
                // The password from the page is saved onto the current account before logout. The
                // account's own type then serves as the login type, so the relogin uses the same
                // kind of credentials the account was created with.
                String psw = map.get("password");
                final Account account = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout();
                if (account == null) {
                    return;
                }
                account.setPsw(psw);
                AccountDBManager.getManager(UserCenterActivity.this).updateAccount(account);

                HNSDK.getInstance().logout();
                //触发登录
                LoginRequestEntity entity = new LoginRequestEntity();
                entity.password = account.getPsw();
                entity.username = account.getUsername();
                entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                entity.type = account.getAccountType();
                entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                SDKAPIServer.getServer().login(entity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                    // Updates the same account object in place, so username, password and user id
                    // carry over from before the reset.
                    @Override
                    public void onSuccess(LoginEntity result) {
                        // The answer's token and flags replace the stored ones.
                        account.setAccessToken(result.getData().getToken());
                        account.setIsNew(result.getData().getIs_new());
                        account.setIsRealName(result.getData().getIs_real_name());
                        account.setRealWay(result.getData().getIs_real_way());
                        account.setPayWay(result.getData().getPay_way());
                        // 登录成功通知登录模块
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(UserCenterActivity.this, account);
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(e);
                    }
                });
            }
        });

        //点击切换账号
        webView.registerHandler("switchAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "switchAccount data :" + data);
                // Closes every tracked activity, this one included, then opens account choice from
                // the application context. FLAG_ACTIVITY_NEW_TASK is required when starting an
                // activity from a non-activity context.
                SDKActivityManager.getInstance().removeAllActivity();
                Intent intent = new Intent(UserCenterActivity.this, ChooseAccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            }
        });

        //实名认证通知
        webView.registerHandler("realWay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "realWay");
                // The last-logged-in account is read before logout so its details survive it. Type
                // 2 accounts go through fastLogin, and all other accounts renew by token.
                final Account certificateAccount = AccountDBManager.getManager(UserCenterActivity.this).lastTimeLoginAccount();
                HNSDK.getInstance().logout();
                if (certificateAccount.getAccountType() == 2) {
                    HNSDK.getInstance().getConfiguration().getLoginModule().fastLogin();
                } else {
                    // Renewed by token (type 5) as LoginMudule.beginLogin does: a code or returning
                    // login leaves no password stored.
                    LoginRequestEntity entity = new LoginRequestEntity();
                    entity.username = certificateAccount.getAccessToken();
                    entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                    entity.type = LoginRequestEntity.TOKEN_LOGIN;
                    entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                    SDKAPIServer.getServer().login(entity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                        @Override
                        public void onSuccess(LoginEntity result) {
                            hideLoading();
                            Account account = new Account();
                            account.setPayWay(result.getData().getPay_way());
                            account.setIsRealName(result.getData().getIs_real_name());
                            account.setIsNew(result.getData().getIs_new());
                            account.setLogin(1);
                            account.setPsw(certificateAccount.getPsw());
                            account.setUsername(certificateAccount.getUsername());
                            account.setAccountType(certificateAccount.getAccountType());
                            account.setRealWay(result.getData().getIs_real_way());
                            account.setAccessToken(result.getData().getToken());
                            account.setUserId(String.valueOf(result.getData().getAccount_id()));
                            HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(UserCenterActivity.this, account);

                        }

                        @Override
                        public void onFailer(Throwable e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(e);
                        }
                    });
                }
            }


        });

        // Only logs whatever the page sends.
        webView.registerHandler("tokenBind", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, data);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void initData() {
        // There are three cases. With no jumpUrl, the default personal page under BASE_URL is
        // loaded. With a jumpUrl and a logged-in account, the prefix gets a signed query that
        // includes the account id. With a jumpUrl and no login, the account id is left unset.
        Bundle bundle = getIntent().getExtras();
        String jumpUrl = null;
        if (bundle != null) {
            jumpUrl = bundle.getString(JUMP_URL_KEY);
        }
        Account currentLoginAccout = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout();
        if (TextUtils.isEmpty(jumpUrl)) {
            UserCenterRequestEntity entity = new UserCenterRequestEntity();
            // With no login the page gets an empty account id, as in the last branch.
            if (currentLoginAccout != null) {
                entity.account_id = currentLoginAccout.userId;
            }
            entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
            // generateSign must run after account_id and appid are set, so that the sign placed in
            // the URL matches the values next to it.
            entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
            showLoading();

            // For example, with account id 42 and app id 7 this gives BASE_URL +
            // "index/personal?account_id=42&appid=7&sign=<sign>&ver=<ver>", where ver comes from
            // the entity.
            String url = Const.BASE_URL + "index/personal?" + String.format("account_id=%s&appid=%s&sign=%s&ver=%s", entity.account_id, entity.appid, entity.sign, entity.ver);
            webView.loadUrl(url);
        } else if (currentLoginAccout != null) {
            UserCenterRequestEntity entity = new UserCenterRequestEntity();
            entity.account_id = currentLoginAccout.userId;
            entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
            entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
            showLoading();
            String url = jumpUrl + String.format("account_id=%s&appid=%s&sign=%s&ver=%s", entity.account_id, entity.appid, entity.sign, entity.ver);
            webView.loadUrl(url);
        } else {
            UserCenterRequestEntity entity = new UserCenterRequestEntity();
            entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
            entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
            showLoading();
            String url = jumpUrl + String.format("account_id=%s&appid=%s&sign=%s&ver=%s", entity.account_id, entity.appid, entity.sign, entity.ver);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still showing so it does not outlive the window, then unregisters this
        // screen from the activity manager.
        hideLoading();
        SDKActivityManager.getInstance().removeActivity(UserCenterActivity.this);
        super.onDestroy();
    }
}

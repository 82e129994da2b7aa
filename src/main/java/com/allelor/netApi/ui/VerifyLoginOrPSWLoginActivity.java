/*
 * Lets a user with a known phone number sign in with either an SMS verification code or a
 * password. initData reads the number and its registration state from the launching intent. It
 * shows the password option only for a state other than PHONE_NOT_REGIST and
 * PHONE_REGIST_WITHOUT_PSW. The radio group then sets loginType and swaps the two input layouts.
 * Tapping the send button starts a 60-second countdown on a single-thread scheduler and requests a
 * code, while either login button runs phoneLogin, which validates the form, sends a signed
 * request and hands the outcome to the SDK's login module.
 */
package com.allelor.netApi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.LoginEntity;
import com.allelor.netApi.net.entity.SendVerifyCodeEntity;
import com.allelor.netApi.net.request.LoginRequestEntity;
import com.allelor.netApi.net.request.SendVerifyCodeRequestEntity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerifyLoginOrPSWLoginActivity extends BaseDialogThemeActivity {

    /**
     * Registration state values passed in the intent extra under PHONE_STATUE_KEY; the value
     * decides whether the password option is offered.
     */
    public static final int PHONE_NOT_REGIST = 0;
    public static final String PHONE_STATUE_KEY= "PHONE_STATUE_KEY";


    /**
     * 手机号已经注册,但是未设置密码
     */
    public static final int PHONE_REGIST_WITHOUT_PSW = 1;

    /**
     * 手机号已经注册,设置了密码
     */
    public static final int PHONE_REGIST_WITH_PSW = 3;

    /**
     * Intent extra key for the phone number that is displayed and sent as the login username.
     */
    public static final String PHONE_KEY = "PHONE_KEY";

    /**
     * Seconds the send button stays in countdown, and the value currentCountDown is reset to when
     * a countdown ends.
     */
    private static final int DEFAULT_COUNT_DOWN = 60;


    /**
     * Written by the scheduler thread on each tick and read inside posted UI runnables to build
     * the button label.
     */
    private  int currentCountDown = DEFAULT_COUNT_DOWN;

    private TextView currentPhone;
    private TextView sendVerifyCodeBtn;
    private EditText phonePsw;
    private ImageView showPsw;

    private int loginType;//0代表验证码登录  1代表密码登录
    private String phoneNum;
    private int phoneType;//0 手机号还未注册   1 手机号已经注册过,但是未设置密码


    @Override
    protected int getContentViewID() {
        return R.layout.activity_verify_login_or_pswlogin;
    }

    @Override
    protected void initView() {
        currentPhone = findViewById(R.id.tv_current_login_phone);
        sendVerifyCodeBtn = findViewById(R.id.tv_send_verify_code);
        phonePsw = findViewById(R.id.et_password_input);
        showPsw = findViewById(R.id.is_show_psw);
        // Applies the same flip as the show-password click, so the eye icon and the field's
        // masking start out matching each other.
        if(phonePsw.getTransformationMethod() instanceof HideReturnsTransformationMethod){
            showPsw.setBackgroundResource(R.drawable.hide_password);
            phonePsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            showPsw.setBackgroundResource(R.drawable.show_password);
            phonePsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    protected void initData() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras holding
        // PHONE_KEY and PHONE_STATUE_KEY; a missing int state reads as 0, which equals
        // PHONE_NOT_REGIST.
        phoneNum = getIntent().getExtras().getString(PHONE_KEY);
        phoneType = getIntent().getExtras().getInt(PHONE_STATUE_KEY);
        currentPhone.setText(getResources().getString(R.string.current_phone_number)+ phoneNum);
        // Unregistered or password-less numbers can only use a code, so the password radio button
        // is hidden; loginType keeps its default 0 unless the other button gets checked.
        if (phoneType == PHONE_NOT_REGIST || phoneType == PHONE_REGIST_WITHOUT_PSW) {
            findViewById(R.id.rg_password_login).setVisibility(View.GONE);
        }else {
            findViewById(R.id.rg_password_login).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViewEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.verify_account_finish_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap flips the field between masked and plain text and swaps the icon to match.
        findViewById(R.id.show_psw_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phonePsw.getTransformationMethod() instanceof HideReturnsTransformationMethod){
                    showPsw.setBackgroundResource(R.drawable.hide_password);
                    phonePsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    showPsw.setBackgroundResource(R.drawable.show_password);
                    phonePsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });


        ((RadioGroup)findViewById(R.id.rg_chose_phone_login_way)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // loginType selects which field phoneLogin validates and sends: 0 for the
                // verification code, 1 for the password.
                if (checkedId == R.id.rg_verifycode_login) {
                    loginType = 0;
                    findViewById(R.id.ll_verify_code_login_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_password_login_layout).setVisibility(View.GONE);

                }else{
                    loginType = 1;
                    findViewById(R.id.ll_verify_code_login_layout).setVisibility(View.GONE);
                    findViewById(R.id.ll_password_login_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.tv_send_verify_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One countdown at a time: a second tap before its first tick starts none.
                if (service != null && !service.isShutdown()) return;
                // The countdown starts before the request and runs whether the send succeeds or
                // fails, so the button stays locked for the full period either way.
                beginSendVerify();
                // Both callback paths below call endLoading, pairing with this startLoading.
                HNSDK.getInstance().startLoading();
                SendVerifyCodeRequestEntity sendVerifyCodeRequsetEntity = new SendVerifyCodeRequestEntity();
                sendVerifyCodeRequsetEntity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                sendVerifyCodeRequsetEntity.phone = phoneNum;
                // Signed with the configured app key only after appid and phone are set.
                sendVerifyCodeRequsetEntity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                SDKAPIServer.getServer().sendVerifyCode(sendVerifyCodeRequsetEntity, new SDKAPIServer.NetWorkResultListener<SendVerifyCodeEntity>() {
                    @Override
                    public void onSuccess(SendVerifyCodeEntity response) {
                        Toast.makeText(VerifyLoginOrPSWLoginActivity.this,getResources().getString(R.string.send_verfify_code_success),Toast.LENGTH_LONG).show();
                        HNSDK.getInstance().endLoading();
                    }

                    @Override
                    public void onFailer(Throwable throwable) {
                        Log.e("VerifyActivity",new Gson().toJson(throwable));
                        Toast.makeText(VerifyLoginOrPSWLoginActivity.this,throwable.getMessage(),Toast.LENGTH_SHORT).show();
                        HNSDK.getInstance().endLoading();
                    }
                });
            }
        });

        // Both login buttons share phoneLogin; loginType, not the button pressed, decides between
        // code and password.
        findViewById(R.id.verify_code_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLogin();
            }
        });
        findViewById(R.id.password_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLogin();
            }
        });

        findViewById(R.id.tv_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyLoginOrPSWLoginActivity.this,UserProtocolActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Checks run in order: the protocol checkbox first, then only the field for the current mode,
     * and each failure shows a toast and sends nothing. For example, with loginType 1 an empty
     * code field is ignored, but an empty password stops here.
     */
    private void phoneLogin() {
        if(!((CheckBox)findViewById(R.id.cb_comfirm_protocol)).isChecked()){
            Toast.makeText(VerifyLoginOrPSWLoginActivity.this,getResources().getString(R.string.please_comfirm_the_user_protocol),Toast.LENGTH_LONG).show();
            return;
        }
        final String verifyCodeString = ((EditText)findViewById(R.id.et_verify_code_input)).getText().toString();
        final String password = phonePsw.getText().toString();
        if(loginType == 0){//验证码登录
            if (TextUtils.isEmpty(verifyCodeString)) {
                Toast.makeText(VerifyLoginOrPSWLoginActivity.this,getResources().getString(R.string.please_enter_verify_code),Toast.LENGTH_LONG).show();
                return;
            }
        }else{//密码登录
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(VerifyLoginOrPSWLoginActivity.this,getResources().getString(R.string.please_enter_password),Toast.LENGTH_LONG).show();
                return;
            }
        }
        // loginStart is reached only after validation passes, so rejected input never reaches the
        // login module.
        HNSDK.getInstance().getConfiguration().getLoginModule().loginStart();
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.appid = HNSDK.getInstance().getConfiguration().getAppId();
        // The phone number serves as the username, and only one of code or password is filled in,
        // matching loginType.
        loginRequestEntity.type = LoginRequestEntity.PHONE_LOGIN;
        loginRequestEntity.username = phoneNum;
        if (loginType == 0) {
            loginRequestEntity.code = verifyCodeString;
        }else{
            loginRequestEntity.password = password;
        }


        loginRequestEntity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
        SDKAPIServer.getServer().login(loginRequestEntity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity loginResponseEntity) {
                // Builds the saved account from the response data; accountType 0 marks it as a
                // phone account, which PopupWindowListViewAdapter labels with the phone icon.
                Account account = new Account();
                account.setPayWay(loginResponseEntity.getData().getPay_way());
                account.setIsRealName(loginResponseEntity.getData().getIs_real_name());
                account.setIsNew(loginResponseEntity.getData().getIs_new());
                account.setLogin(1);
                // Stores the password field's text in either mode, so after a code login it holds
                // whatever that hidden field contained, possibly empty.
                account.setPsw(password);
                account.setRealWay(loginResponseEntity.getData().getIs_real_way());
                account.setUsername(phoneNum);
                account.setAccountType(0);
                account.setAccessToken(loginResponseEntity.getData().getToken());

                // The numeric account id is kept as a string.
                account.setUserId(String.valueOf(loginResponseEntity.getData().getAccount_id()));
                HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(VerifyLoginOrPSWLoginActivity.this,account);
            }

            @Override
            public void onFailer(Throwable throwable) {
                // Failure shows the error message and forwards the throwable to the login module.
                Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_LONG).show();
                HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(throwable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the scheduler keeps ticks from posting label updates after the activity is
        // gone; service is still null if no code was ever requested.
        if(service!=null){
            service.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Non-null and not shut down while a countdown runs; the send button checks this to refuse a
     * second countdown.
     */
    private ScheduledExecutorService  service;

    /**
     * Creates a fresh scheduler for each countdown, ticking once a second with the first tick one
     * second after the tap. Starting from 60, the label reads 59, 58, and so on down to 0 over 60
     * ticks. The 61st tick finds 0, shuts the scheduler down, resets the count to 60 and restores
     * the original button text.
     */
    private void beginSendVerify() {
        service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {


                if (currentCountDown >0) {
                    currentCountDown--;
                    // Label changes are posted to the button because this code runs on the
                    // scheduler thread, not the UI thread.
                    sendVerifyCodeBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            sendVerifyCodeBtn.setText(String.format(getResources().getString(R.string.send_again_after),currentCountDown));
                        }
                    });
                }else{
                    // Shutting down first makes the send button's guard pass again, so a later tap
                    // can start a new countdown.
                    service.shutdownNow();
                    currentCountDown = DEFAULT_COUNT_DOWN;
                    sendVerifyCodeBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            sendVerifyCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                        }
                    });
                }
            }
        },1,1, TimeUnit.SECONDS);
    }
}

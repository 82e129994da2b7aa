/*
 * Runs the email login screen with the same suffix drop-down logic as the email sign-up screen:
 * suffixes are fetched on creation, the popup is built once they arrive, Done opens it, typing
 * refreshes it and a tap fills the field. The login button validates the email and password, sends
 * a signed email login, and passes either an Account built from the response or the error to the
 * SDK login module. The remaining buttons close the screen, toggle password visibility, open email
 * sign-up, or open the user center with a reset-password address.
 */
package com.allelor.netApi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allelor.netApi.Const;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.Util;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.EmailFormatListEntity;
import com.allelor.netApi.net.entity.LoginEntity;
import com.allelor.netApi.net.request.LoginRequestEntity;
import com.allelor.netApi.ui.adapter.EmailFormatPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/*邮箱登录界面*/
public class EmailLoginActivity extends BaseDialogThemeActivity {
    private EditText emailPswEditText;
    private ImageView showPsw;
    private EditText emailInput;
    private RelativeLayout emailHolder;
    /**
     * Null until the suffix request succeeds; the Done and text listeners check it before use.
     */
    private PopupWindow window;
    private ListView listView;
    private EmailFormatPopupWindowAdapter adapter;
    /**
     * Suffixes appended to the typed email to build candidates; set only on a successful fetch.
     */
    private List<EmailFormatListEntity.DataBean> emailFormat;

    @Override
    protected void initView() {
        emailPswEditText = findViewById(R.id.et_password_input);
        showPsw = findViewById(R.id.iv_email_login_showPsw);
        emailInput = findViewById(R.id.email_login_input);
        emailHolder = findViewById(R.id.email_input_holder);
        // Inverts the layout's initial transformation; the icon is set in the same branch, so it
        // matches the mode shown.
        if (emailPswEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
            //设置显示为密文
            showPsw.setBackgroundResource(R.drawable.hide_password);
            emailPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            //设置显示为明文
            showPsw.setBackgroundResource(R.drawable.show_password);
            emailPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_email_login;
    }

    @Override
    protected void initData() {
        // Hidden again in both callbacks, so the indicator ends with the request either way.
        showLoading();
        SDKAPIServer.getServer().getEmailFormat(new SDKAPIServer.NetWorkResultListener<EmailFormatListEntity>() {
            @Override
            public void onSuccess(EmailFormatListEntity entity) {
                emailFormat = entity.getData();
                // Built only after emailFormat is stored, since the candidate loop reads it.
                initEmailFormatPopupWindow();
                hideLoading();
            }

            @Override
            public void onFailer(Throwable e) {
                // On failure window stays null, leaving the login form usable without suggestions.
                Toast.makeText(EmailLoginActivity.this, getString(R.string.get_email_f_err), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });

    }

    //邮件后缀的弹窗
    private void initEmailFormatPopupWindow() {
        listView = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_window_listview_layout, null, false);
        adapter = new EmailFormatPopupWindowAdapter();
        listView.setAdapter(adapter);
        List<String> emails = new ArrayList<>();
        for (int i = 0; i < emailFormat.size(); i++) {
            emails.add(emailInput.getText().toString() + emailFormat.get(i).getSuffix());
        }
        adapter.setData(emails);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String email = (String) parent.getItemAtPosition(position);
                // setText triggers afterTextChanged while the popup is still open, so the adapter
                // refreshes before the window is dismissed.
                emailInput.setText(email);
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // Sized to the holder's measured width at response time so the list aligns under the
        // field.
        window = new PopupWindow(listView, emailHolder.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(false);
        // Not focusable, so typing continues in the email field while the list is open.
        window.setFocusable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    protected void initViewEvent() {
        /*监听输入框输入结束点击事件*/
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The suffix list and its window exist once the suffix request succeeded.
                if (actionId == EditorInfo.IME_ACTION_DONE && window != null) {
                    // Already on the UI thread here, so runOnUiThread runs the Runnable
                    // immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {     //需要在UI线程里执行的逻辑
                            /*处理邮箱后缀*/
                            if (!TextUtils.isEmpty(v.getText().toString())) {
                                List<String> emailS = new ArrayList<>();
                                for (int i = 0; i < emailFormat.size(); i++) {
                                    emailS.add(v.getText().toString() + emailFormat.get(i).getSuffix());
                                }
                                adapter.setData(emailS);
                                // An open popup simply takes the new data without being shown
                                // again.
                                if (window.isShowing()) {
                                    return;
                                }
                                // Drops below the holder, left-aligned, with a 3 pixel gap.
                                window.showAsDropDown(emailHolder, 0, 3);
                            } else {
                                window.dismiss();
                            }
                        }
                    });
                }
                // False leaves the Done action unconsumed so the editor's default handling
                // continues.
                return false;
            }
        });
        /*监听输入框输入内容变化*/
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes only an open list; opening happens solely on Done, and the null check
                // covers a failed suffix fetch.
                if (window != null && window.isShowing()) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        List<String> emailEnd = new ArrayList<>();
                        for (int i = 0; i < emailFormat.size(); i++) {
                            emailEnd.add(s.toString() + emailFormat.get(i).getSuffix());
                        }
                        adapter.setData(emailEnd);
                    } else {
                        window.dismiss();
                    }
                }
            }
        });
        // Closes the login screen.
        findViewById(R.id.finish_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /*此监听会被下方“忘记密码”的监听替换*/
        findViewById(R.id.forget_password_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes by whether the login module has a current account: none opens phone
                // login, otherwise the user center.
                if (HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout() == null) {
                    Intent intent = new Intent(EmailLoginActivity.this, PhoneLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(EmailLoginActivity.this, UserCenterActivity.class);
                    startActivity(intent);
                }

            }
        });
        /*显示或隐藏密码*/
        findViewById(R.id.show_psw_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emailPswEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    //设置显示为密文
                    showPsw.setBackgroundResource(R.drawable.hide_password);
                    emailPswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //设置显示为明文
                    showPsw.setBackgroundResource(R.drawable.show_password);
                    emailPswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        /* 邮箱登录*/
        findViewById(R.id.email_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the same views as emailPswEditText and emailInput, looked up again by id.
                final String email = ((EditText) findViewById(R.id.email_login_input)).getText().toString();
                final String psw = ((EditText) findViewById(R.id.et_password_input)).getText().toString();
                // Order is empty email, email format, empty password; the first failing check
                // toasts and returns before any request is built.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(view.getContext(), getResources().getString(R.string.please_enter_email), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Util.isEmail(email)) {
                    Toast.makeText(view.getContext(), getString(R.string.please_enter_right_email), Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    Toast.makeText(view.getContext(), getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
                    return;
                }
                LoginRequestEntity entity = new LoginRequestEntity();
                entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                entity.type = LoginRequestEntity.EMAIL_LOGIN;
                entity.username = email;
                entity.password = psw;
                // Signed with the app key once appid, type, username and password are all set.
                entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                SDKAPIServer.getServer().login(entity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity entity) {
                        Log.i("EmailLoginActivity", "login success");
                        LoginEntity.DataBean data = entity.getData();
                        Account account = new Account();
                        // The Account mixes server data (id, token, flags) with the typed email
                        // and password; type 1 and login 1 match the sign-up flow's values.
                        account.setUserId(String.valueOf(data.getAccount_id()));
                        account.setPsw(psw);
                        account.setAccessToken(data.getToken());
                        account.setAccountType(1);
                        account.setUsername(email);
                        account.setRealWay(entity.getData().getIs_real_way());
                        account.setLogin(1);
                        account.setIsNew(data.getIs_new());
                        account.setIsRealName(data.getIs_real_name());
                        account.setPayWay(data.getPay_way());
                        // Hands the account to the configured login module, which decides what
                        // happens next.
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(EmailLoginActivity.this, account);
                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.i("EmailLoginActivity", new Gson().toJson(e));
                        // Unlike sign-up, a failed login shows no toast here; the error is logged
                        // and passed to the login module's loginFailer.
                        HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(e);
                    }
                });
            }
        });
        /*邮箱账号注册*/
        findViewById(R.id.btn_email_account_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens email sign-up on top of this screen without finishing it, so going back
                // returns here.
                Intent intent = new Intent(EmailLoginActivity.this, EmailAccountRegistActivity.class);
                startActivity(intent);
            }
        });
        /*忘记密码*/
        findViewById(R.id.forget_password_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user center with JUMP_URL_KEY set to the reset-password URL constant
                // from Const.
                Intent intent = new Intent(EmailLoginActivity.this, UserCenterActivity.class);
                intent.putExtra("JUMP_URL_KEY", Const.BASE_RESET_PSW_URL);
                startActivity(intent);
            }
        });
    }
}

/*
 * Runs the email sign-up screen: on creation it fetches the list of email suffixes from the server
 * and, once they arrive, builds a drop-down that offers the typed text joined to each suffix.
 * Pressing Done on the email field opens the drop-down, typing refreshes it while it is open, and
 * tapping an entry fills the field. The register button checks the protocol box, the email and the
 * password, then sends a signed register request. On success it sends a signed email login with
 * the same credentials and passes the resulting Account to the SDK login module and the statistics
 * presenter. The suffix list, adapter and popup are shared by these callbacks and stay null until
 * the suffix request succeeds.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.Util;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.EmailFormatListEntity;
import com.allelor.netApi.net.entity.LoginEntity;
import com.allelor.netApi.net.entity.RegistEntity;
import com.allelor.netApi.net.request.LoginRequestEntity;
import com.allelor.netApi.net.request.RegistRequestEntity;
import com.allelor.netApi.ui.adapter.EmailFormatPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseDialogThemeActivity for the layout and the hooks overridden below; showLoading and
 * hideLoading also come from it.
 */
public class EmailAccountRegistActivity extends BaseDialogThemeActivity {
    private EditText emailEditText;                           //邮箱输入框
    private EditText emailPswEditText;                        //邮箱密码输入框
    private ImageView showPsw;                                //显示密码图标
    private CheckBox checkBox;                                //勾选框
    private RelativeLayout emailHolder;                       //输入框父布局
    /**
     * Null until getEmailFormat succeeds; each entry's suffix is appended to whatever is typed to
     * form a candidate address.
     */
    private List<EmailFormatListEntity.DataBean> emailFormat; //邮箱后缀数组
    /**
     * Stays null when the suffix request fails, which is why the Done and text listeners check it
     * before touching it.
     */
    private PopupWindow window;                               //邮箱后缀弹窗
    private ListView listView;                                //邮箱后缀列表视图
    private EmailFormatPopupWindowAdapter adapter;            //邮箱后缀适配器对象

    @Override
    protected int getContentViewID() {
        return R.layout.activity_email_account_binding;
    }

    @Override
    protected void initView() {
        emailEditText = findViewById(R.id.email_login_email_input);
        emailPswEditText = findViewById(R.id.et_password_input);
        showPsw = findViewById(R.id.iv_email_regist_icon);
        checkBox = findViewById(R.id.cb_comfirm_protocol);
        emailHolder = findViewById(R.id.rl_email_input_holder);
        // Inverts the transformation the layout gave the password field: plain text becomes masked
        // with the hide icon, anything else becomes plain with the show icon. The icon is set in
        // the same branch as the mode, so the two stay in step, and the same toggle runs on each
        // tap of show_psw_word.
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
    protected void initData() {
        // The loading indicator is hidden again in both the success and the failure callback.
        showLoading();
        SDKAPIServer.getServer().getEmailFormat(new SDKAPIServer.NetWorkResultListener<EmailFormatListEntity>() {
            @Override
            public void onSuccess(EmailFormatListEntity entity) {
                // Stored before the popup is built because initEmailFormatPopupWindow loops over
                // this list.
                emailFormat = entity.getData();
                initEmailFormatPopupWindow();
                hideLoading();
            }

            @Override
            public void onFailer(Throwable e) {
                // On failure the popup is never built and window stays null, so the form still
                // works, just without suffix suggestions.
                Toast.makeText(EmailAccountRegistActivity.this, getString(R.string.get_email_f_err), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });

    }

    //邮件后缀的弹窗
    private void initEmailFormatPopupWindow() {
        // Inflated with a null parent because a PopupWindow, not a layout, will host the list.
        listView = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_window_listview_layout, null, false);
        adapter = new EmailFormatPopupWindowAdapter();
        listView.setAdapter(adapter);
        List<String> emails = new ArrayList<>();
        for (int i = 0; i < emailFormat.size(); i++) {
            emails.add(emailEditText.getText().toString() + emailFormat.get(i).getSuffix());
        }
        adapter.setData(emails);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds complete candidate strings, so the tapped row can be written
                // back to the field as is.
                String email = (String) parent.getItemAtPosition(position);
                // setText fires afterTextChanged while the popup is still showing, so the adapter
                // is rebuilt from the chosen address before the dismiss below.
                emailEditText.setText(email);
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // Width is the input holder's measured width at the moment the response arrives, so the
        // drop-down lines up with the field.
        window = new PopupWindow(listView, emailHolder.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(false);
        // Not focusable, so focus and the keyboard stay on the email field while the list is
        // shown; the transparent drawable keeps the window from drawing a frame of its own.
        window.setFocusable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    protected void initViewEvent() {
        /*监听输入框输入结束点击事件*/
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The suffix list and its window exist once the suffix request succeeded.
                if (actionId == EditorInfo.IME_ACTION_DONE && window != null) {
                    // onEditorAction already runs on the UI thread, where runOnUiThread executes
                    // the Runnable immediately instead of posting it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {     //需要在UI线程里执行的逻辑
                            /*处理邮箱后缀*/
                            if (!TextUtils.isEmpty(v.getText().toString())) {
                                List<String> emailS = new ArrayList<>();
                                // Candidates are rebuilt from the text at the moment Done is
                                // pressed, e.g. "amy" and two suffixes give two rows.
                                for (int i = 0; i < emailFormat.size(); i++) {
                                    emailS.add(v.getText().toString() + emailFormat.get(i).getSuffix());
                                }
                                adapter.setData(emailS);
                                // An already open popup only needs the new data, so showing it
                                // again is skipped.
                                if (window.isShowing()) {
                                    return;
                                }
                                // Anchored below the input holder, left edges aligned and 3 pixels
                                // down.
                                window.showAsDropDown(emailHolder, 0, 3);
                            } else {
                                // An empty field hides the list instead of offering bare suffixes.
                                window.dismiss();
                            }
                        }
                    });
                }
                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling still runs.
                return false;
            }
        });
        /*监听输入框输入内容变化*/
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an open list is refreshed; typing never opens it, only Done does. The null
                // check covers a failed suffix request.
                if (window != null && window.isShowing()) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        List<String> emailEnd = new ArrayList<>();
                        for (int i = 0; i < emailFormat.size(); i++) {
                            emailEnd.add(s.toString() + emailFormat.get(i).getSuffix());
                        }
                        adapter.setData(emailEnd);
                    } else {
                        // Clearing the field closes the list.
                        window.dismiss();
                    }
                }
            }
        });
        // The back and close icons both just finish this activity, returning to whatever started
        // it.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        /*注册*/
        findViewById(R.id.email_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order protocol box, empty email, email format, empty password;
                // the first failure shows a toast and returns, so no request is sent.
                if (!checkBox.isChecked()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_comfirm_the_user_protocol), Toast.LENGTH_LONG).show();
                    return;
                }
                // Kept final so the nested callbacks can reuse the typed values for the follow-up
                // login and the stored Account.
                final String email = emailEditText.getText().toString();
                final String psw = emailPswEditText.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(EmailAccountRegistActivity.this, getString(R.string.please_enter_email), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Util.isEmail(email)) {
                    Toast.makeText(EmailAccountRegistActivity.this, getString(R.string.please_enter_right_email), Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    Toast.makeText(EmailAccountRegistActivity.this, getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
                    return;
                }

                RegistRequestEntity registRequestEntity = new RegistRequestEntity();
                registRequestEntity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                registRequestEntity.username = email;
                registRequestEntity.password = psw;
                registRequestEntity.type = RegistRequestEntity.EMAIL_REGIST;
                // Signed with the configured app key, called only after appid, username, password
                // and type are assigned.
                registRequestEntity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                SDKAPIServer.getServer().regist(registRequestEntity, new SDKAPIServer.NetWorkResultListener<RegistEntity>() {
                    @Override
                    public void onSuccess(RegistEntity entity) {
                        // The register response is only logged; none of its fields are read.
                        Log.i("RegistActivity", new Gson().toJson(entity));
                        // A successful registration is followed at once by a login with the same
                        // email and password, so the user ends up signed in without another
                        // screen.
                        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
                        loginRequestEntity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                        loginRequestEntity.username = email;
                        loginRequestEntity.password = psw;
                        loginRequestEntity.type = LoginRequestEntity.EMAIL_LOGIN;
                        loginRequestEntity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                        SDKAPIServer.getServer().login(loginRequestEntity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                            @Override
                            public void onSuccess(LoginEntity entity) {
                                // The Account combines login response data with the typed
                                // credentials; account type 1 and login flag 1 are the same values
                                // the email login screen sets.
                                Account account = new Account();
                                account.setPayWay(entity.getData().getPay_way());
                                account.setIsRealName(entity.getData().getIs_real_name());
                                account.setIsNew(entity.getData().getIs_new());
                                account.setLogin(1);
                                account.setRealWay(entity.getData().getIs_real_way());
                                account.setPsw(psw);
                                account.setUsername(email);
                                account.setAccountType(1);
                                account.setAccessToken(entity.getData().getToken());
                                account.setUserId(String.valueOf(entity.getData().getAccount_id()));
                                // The login module is informed first, then the registration is
                                // reported to the statistics presenter with the same Account.
                                HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(EmailAccountRegistActivity.this, account);
                                StaticticsPresenter.registStatictics(EmailAccountRegistActivity.this, account);
                            }

                            @Override
                            public void onFailer(Throwable e) {
                                Log.i(EmailAccountRegistActivity.this.getClass().getSimpleName(), new Gson().toJson(e));
                                // Both failure paths toast the exception message and leave the
                                // user on this screen to retry.
                                Toast.makeText(EmailAccountRegistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                    @Override
                    public void onFailer(Throwable e) {
                        Log.i(EmailAccountRegistActivity.this.getClass().getSimpleName(), new Gson().toJson(e));
                        Toast.makeText(EmailAccountRegistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        /*用户协议文字*/
        findViewById(R.id.protocol_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user protocol page that the check box asks the user to accept.
                Intent openPage = new Intent(EmailAccountRegistActivity.this, UserProtocolActivity.class);
                startActivity(openPage);
            }
        });
    }
}

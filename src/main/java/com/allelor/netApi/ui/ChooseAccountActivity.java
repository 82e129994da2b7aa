/*
 * Lets the user pick a stored account and log in with it. initData shows the account reported by
 * the login module, or else the first account from the local account database, and stores it in
 * currentChosed. The dropdown built by showAllAccount replaces that choice, and refresh recomputes
 * it after an account is deleted from the list. The login button sends a visitor account to the
 * login module's fast login, and any other type to a token login request whose result is passed
 * back to the login module.
 */
package com.allelor.netApi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.db.AccountDBManager;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.LoginEntity;
import com.allelor.netApi.net.request.LoginRequestEntity;
import com.allelor.netApi.ui.adapter.PopupWindowListViewAdapter;

import java.util.List;

public class ChooseAccountActivity extends BaseDialogThemeActivity {
    /**
     * The account the login button acts on. It is set by initData, by a dropdown item click and by
     * refresh, and stays null when no account is found.
     */
    private Account currentChosed;

    /**
     * The dropdown created by showAllAccount; it is set back to null when an item is picked.
     */
    private PopupWindow window;

    /**
     * Icon and label showing the current choice. They are looked up in initView, and initData,
     * refresh and the dropdown write to them, so initView must have run first.
     */
    private ImageView lastTimeLoginAccountTypeIcon;
    private TextView lastTimeLoginAccountName;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_choose_account;
    }

    @Override
    protected void initView() {
        lastTimeLoginAccountTypeIcon = findViewById(R.id.chose_account_type_icon);
        lastTimeLoginAccountName = findViewById(R.id.chose_account_name);
    }

    @Override
    protected void initData() {
        //展示上一次登录的账号
        Account currentLoginAccout = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout();
        // Fallback: with no account from the login module, take the first stored account. A null
        // or empty list leaves the account null.
        if (currentLoginAccout == null) {
            List<Account> allAccount = AccountDBManager.getManager(this).getAllAccount();
            if (allAccount != null && allAccount.size() > 0) {
                currentLoginAccout = allAccount.get(0);
            }
        }
        if (currentLoginAccout == null) {
            // With no account at all, the label and icon keep their layout defaults and
            // currentChosed stays null, so the login button only shows a toast.
            return;
        }
        currentChosed = currentLoginAccout;
        // Type 0 is phone, 1 is email and 2 is visitor; 3 and 4 share the generic account label.
        // Visitors are labelled by user id rather than username. Any other type leaves the label
        // and icon unchanged.
        switch (currentLoginAccout.getAccountType()) {
            case 0: // 电话
                lastTimeLoginAccountName.setText("电话 " + currentLoginAccout.getUsername());
                lastTimeLoginAccountTypeIcon.setBackgroundResource(R.mipmap.login_phone_icon);
                break;
            case 1: // 邮箱
                lastTimeLoginAccountName.setText("邮箱 " + currentLoginAccout.getUsername());
                lastTimeLoginAccountTypeIcon.setBackgroundResource(R.mipmap.email_account_icon);
                break;
            case 3:
            case 4:
                lastTimeLoginAccountName.setText(getString(R.string.account) + currentLoginAccout.getUsername());
                lastTimeLoginAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                break;
            case 2: // 游客
                lastTimeLoginAccountName.setText("游客 " + currentLoginAccout.getUserId());
                lastTimeLoginAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                break;
        }
    }

    @Override
    protected void initViewEvent() {
        // Closes the chooser without logging in.
        findViewById(R.id.chose_account_finish_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.chose_account_user_other_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the phone login screen; this activity is not finished here, so it stays
                // underneath.
                Intent intent = new Intent(ChooseAccountActivity.this, PhoneLoginActivity.class);
                startActivity(intent);
            }
        });

       findViewById(R.id.rl_chose_account_login).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Passes the clicked row so the dropdown can match its width and hang below it.
               showAllAccount(view);
           }
       });

       findViewById(R.id.chose_account_login_btn).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Covers the case where initData found no account, or refresh cleared the choice
               // after the last account was deleted.
               if (ChooseAccountActivity.this.currentChosed == null) {
                   Toast.makeText(ChooseAccountActivity.this,getResources().getString(R.string.chose_a_account),Toast.LENGTH_LONG).show();
                   return;
               }
               // Type 2 is the visitor type, which goes through fast login with no token request;
               // on this path the activity is not finished.
               if (currentChosed.getAccountType() == 2) {
                   HNSDK.getInstance().getConfiguration().getLoginModule().fastLogin();
               } else {
                   // The login module is told the login has started before the request is built
                   // and sent.
                   HNSDK.getInstance().getConfiguration().getLoginModule().loginStart();
                   LoginRequestEntity entity = new LoginRequestEntity();
                   entity.appid = HNSDK.getInstance().getConfiguration().getAppId();
                   entity.type = LoginRequestEntity.TOKEN_LOGIN;
                   // Token login puts the stored access token in the username field, not the
                   // user's name.
                   entity.username = currentChosed.getAccessToken();
                   // Signing is done after appid, type and username are filled, using the
                   // configured app key.
                   entity.generateSign(HNSDK.getInstance().getConfiguration().getAppKey());
                   SDKAPIServer.getServer().login(entity, new SDKAPIServer.NetWorkResultListener<LoginEntity>() {
                       @Override
                       public void onSuccess(LoginEntity loginEntity) {
                           Log.i("OVLoginActivity", "login success");
                           LoginEntity.DataBean data = loginEntity.getData();
                           // Builds a new account: username, user id and type are copied from the
                           // chosen one, while the token, real-name flags, new flag and pay way
                           // come from the server reply, and login is set to 1.
                           Account account = new Account();
                           account.setUsername(currentChosed.getUsername());
                           account.setUserId(currentChosed.getUserId());
                           account.setAccessToken(data.getToken());
                           account.setRealWay(loginEntity.getData().getIs_real_way());
                           account.setAccountType(currentChosed.getAccountType());
                           account.setLogin(1);
                           account.setIsNew(data.getIs_new());
                           account.setIsRealName(data.getIs_real_name());
                           account.setPayWay(data.getPay_way());

                           HNSDK.getInstance().getConfiguration().getLoginModule().loginSuccess(ChooseAccountActivity.this,account);
                       }

                       @Override
                       public void onFailer(Throwable e) {
                           // Failures are handed to the login module and printed; this screen
                           // shows nothing for them.
                           HNSDK.getInstance().getConfiguration().getLoginModule().loginFailer(e);
                           e.printStackTrace();
                       }
                   });
                   // Runs as soon as the request is issued, without waiting for either callback.
                   finish();
               }
           }
       });
    }

    /**
     * Shows every stored account in a dropdown under the given view, and shows nothing for a null
     * or empty list. Picking a row makes it the current choice and sets the icon and label like
     * initData, but the label prefixes come from string resources. A delete through the adapter
     * calls refresh.
     */
    private void showAllAccount(View convertView) {
        List<Account> allAccount = AccountDBManager.getManager(this).getAllAccount();
        if (allAccount != null && allAccount.size() > 0) {
            ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_window_listview_layout,null,false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item is cast to Account, which holds because the adapter is filled only
                    // through setAccounts with the stored accounts.
                    Account itemAtPosition = (Account) adapterView.getItemAtPosition(i);
                    currentChosed = itemAtPosition;
                    // 判断账号类型切换图标
                    switch (itemAtPosition.getAccountType()) {
                        case 0: // 电话
                            lastTimeLoginAccountName.setText(getString(R.string.tel) + itemAtPosition.getUsername());
                            lastTimeLoginAccountTypeIcon.setBackgroundResource(R.mipmap.login_phone_icon);
                            break;
                        case 1: // 邮箱
                            lastTimeLoginAccountName.setText(getString(R.string.email_account) + itemAtPosition.getUsername());
                            lastTimeLoginAccountTypeIcon.setBackgroundResource(R.mipmap.email_account_icon);
                            break;
                        case 3:
                        case 4:
                            lastTimeLoginAccountName.setText(getString(R.string.account) + itemAtPosition.getUsername());
                            lastTimeLoginAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                            break;
                        case 2: // 游客
                            lastTimeLoginAccountName.setText(getString(R.string.visitor) + itemAtPosition.getUserId());
                            lastTimeLoginAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                            break;
                    }
                    // Closes and drops the popup, so the next click on the row builds a new one
                    // from a fresh database read.
                    ChooseAccountActivity.this.window.dismiss();
                    ChooseAccountActivity.this.window = null;
                }
            });
            PopupWindowListViewAdapter listViewAdapter = new PopupWindowListViewAdapter();
            listView.setAdapter(listViewAdapter);
            listViewAdapter.setAccounts(allAccount);
            listViewAdapter.setOnDeleteAccountListener(new PopupWindowListViewAdapter.OnDeleteAccountListener() {
                @Override
                public void deleted() {
                    // The choice is recomputed after a delete, because the deleted account may be
                    // the one currently chosen.
                    refresh();
                }
            });
            // The width is the anchor's measured width, so the anchor must already be laid out;
            // the height wraps the list.
            window = new PopupWindow(listView,convertView.getMeasuredWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches, focus and a transparent background together let a tap outside the
            // list close the popup.
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Drops the list 3 pixels below the anchor with no horizontal offset.
            window.showAsDropDown(convertView,0,3);
        }
    }

    /**
     * Repeats initData's choice of account after a delete. Unlike initData, when no account
     * remains it clears currentChosed and resets the label to the prompt to choose an account.
     */
    private void refresh() {
        //展示上一次登录的账号
        Account currentLoginAccout = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout();
        if (currentLoginAccout == null) {
            List<Account> allAccount = AccountDBManager.getManager(this).getAllAccount();
            if (allAccount != null && allAccount.size() > 0) {
                currentLoginAccout = allAccount.get(0);
            }
        }
        if (currentLoginAccout != null) {
            currentChosed = currentLoginAccout;
            switch (currentLoginAccout.getAccountType()) {
                case 0: // 电话
                    lastTimeLoginAccountName.setText("电话 " + currentLoginAccout.getUsername());
                    lastTimeLoginAccountTypeIcon.setBackgroundResource(R.mipmap.login_phone_icon);
                    break;
                case 1: // 邮箱
                    lastTimeLoginAccountName.setText("邮箱 " + currentLoginAccout.getUsername());
                    lastTimeLoginAccountTypeIcon.setBackgroundResource(R.mipmap.email_account_icon);
                    break;
                case 3:
                case 4:
                    lastTimeLoginAccountName.setText(getString(R.string.account) + currentLoginAccout.getUsername());
                    lastTimeLoginAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                    break;
                case 2: // 游客
                    lastTimeLoginAccountName.setText("游客 " + currentLoginAccout.getUserId());
                    lastTimeLoginAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
                    break;

            }
        } else {
            currentChosed = null;
            lastTimeLoginAccountName.setText(getString(R.string.chose_a_account));
            lastTimeLoginAccountTypeIcon.setBackgroundResource(R.drawable.chose_account_icon_acc_type);
        }
    }
}

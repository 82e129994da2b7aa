/*
 * Contract for a login module: beginLogin takes the listener that later hears of success, cancel
 * or failure, the loginStart, loginSuccess, loginCancle and loginFailer hooks drive those
 * outcomes, and logout reports through its own callback.
 */
package com.allelor.netApi.login;

import android.content.Context;

import com.allelor.netApi.db.model.Account;

public interface ILoginModule {
    void beginLogin(Context context, OnSDKLoginListener listener);

    void fastLogin();

    void logout(OnLogoutSuccessListener listener);

    void loginStart();

    void loginSuccess(Context context, Account account);

    void loginCancle();

    void loginFailer(Throwable throwable);

    void setGoogleServerClientID(String googleServerClientID);

    String getServerClientID();

    Account getCurrentLoginAccout();


    interface OnSDKLoginListener {
        void success(Account account);

        void cancle();

        void failer(Throwable throwable);
    }

    interface OnLogoutSuccessListener {
        void logoutSuccess();
    }
}

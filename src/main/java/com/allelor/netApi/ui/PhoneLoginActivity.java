/*
 * Collects a phone number, asks the SDK server whether it is registered, and then opens
 * VerifyLoginOrPSWLoginActivity with the server's type value and the number. An empty entry is
 * rejected before any request. The Util.isMobileNO format check runs inside the success callback,
 * after the server has answered. The other buttons open the email login screen, or start a guest
 * fast login and close this screen.
 */
package com.allelor.netApi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.Util;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.PhoneStatusEntity;

public class PhoneLoginActivity extends BaseDialogThemeActivity {
    @Override
    protected int getContentViewID() {
        return R.layout.activity_phone_login;
    }

    private EditText phoneEt;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initViewEvent() {
        phoneEt = findViewById(R.id.phone_login_et_phone_input);
        findViewById(R.id.phone_login_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = phoneEt.getText().toString();
                // Only zero-length text is stopped here; text made only of spaces passes on to the
                // request.
                if(TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(view.getContext(), getResources().getString(R.string.please_enter_phone), Toast.LENGTH_LONG).show();
                    return;
                }

                // The loading dialog shown here is hidden in each of the two callbacks below.
                showLoading();
                SDKAPIServer.getServer().isPhoneRegist(phoneNumber,new SDKAPIServer.NetWorkResultListener<PhoneStatusEntity>() {
                    @Override
                    public void onSuccess(PhoneStatusEntity result) {
                        hideLoading();

                        // Assumes the response carries data. The type is read before the format
                        // check and passed on unchanged under PHONE_STATUE_KEY; its values are not
                        // interpreted in this class.
                        int isRegister = result.getData().getType();

                        // A number that fails isMobileNO stops here with a message, even though
                        // the server has already answered.
                        if(!Util.isMobileNO(phoneNumber)){
                            Toast.makeText(PhoneLoginActivity.this,getString(R.string.please_input_right_phone_number),Toast.LENGTH_LONG).show();
                            return;
                        }

                        // This screen is not finished, so pressing back in the next screen returns
                        // here.
                        Intent intent = new Intent(PhoneLoginActivity.this,VerifyLoginOrPSWLoginActivity.class);
                        intent.putExtra("PHONE_STATUE_KEY",isRegister);
                        // The number sent on is the one that was checked, whatever is typed now.
                        intent.putExtra("PHONE_KEY",phoneNumber);
                        startActivity(intent);

                    }

                    @Override
                    public void onFailer(Throwable e) {
                        hideLoading();
                        Toast.makeText(PhoneLoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        findViewById(R.id.btn_email_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailLoginIntent = new Intent(PhoneLoginActivity.this,EmailLoginActivity.class);
                startActivity(emailLoginIntent);
            }
        });
        findViewById(R.id.phone_login_tv_guest_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest path starts fastLogin and closes this screen, while the email button
                // leaves it open.
                HNSDK.getInstance().getConfiguration().getLoginModule().fastLogin();
                PhoneLoginActivity.this.finish();
            }
        });
    }
}

/*
 * Shows a real-name certification notice on a dialog-styled screen whose base onCreate calls
 * initData before initViewEvent, so certificateWay is read from the intent before any click or key
 * handler can test it. The go button opens UserCenterActivity at the certification URL and closes
 * this screen. When certification is required, the later button is removed and both back paths do
 * nothing, so the go button is the only way out.
 */
package com.allelor.netApi.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.allelor.netApi.Const;
import com.allelor.netApi.R;

/**
 * Real-name notice opened by loginSuccess with extra CERTIFICATE_WAY. Way 1 lets the user go to
 * the certification page or put it off; way 2 must certify, so "later" is hidden and back is
 * swallowed.
 */
public class CertificationNotifyActivity extends BaseDialogThemeActivity {
    private static final String CERTIFICATE_WAY_KEY = "CERTIFICATE_WAY";
    /**
     * 2: 必须实名认证
     */
    private static final int MUST_CERTIFICATE = 2;

    private int certificateWay;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_certification_notify;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 1, so only an explicit 2 makes certification compulsory.
        certificateWay = getIntent().getIntExtra(CERTIFICATE_WAY_KEY, 1);
        if (certificateWay == MUST_CERTIFICATE) {
            findViewById(R.id.certification_later).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewEvent() {
        findViewById(R.id.certification_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificationNotifyActivity.this, UserCenterActivity.class);
                intent.putExtra(UserCenterActivity.JUMP_URL_KEY, Const.BASE_CERTIFICATION_URL);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.certification_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both onKeyDown and onBackPressed are guarded, since either path could otherwise close
        // the compulsory notice.
        if (keyCode == KeyEvent.KEYCODE_BACK && certificateWay == MUST_CERTIFICATE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (certificateWay == MUST_CERTIFICATE) {
            return;
        }
        super.onBackPressed();
    }
}

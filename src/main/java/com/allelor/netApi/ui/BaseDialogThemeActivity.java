package com.allelor.netApi.ui;

import android.app.Activity;
import android.os.Bundle;

import com.allelor.netApi.SDKActivityManager;

/**
 * Base of the SDK's dialog-styled screens. onCreate sets the layout, joins SDKActivityManager (so
 * a login success closes the screen), then calls initView, initData and initViewEvent in that
 * order.
 */
public abstract class BaseDialogThemeActivity extends Activity {
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        SDKActivityManager.getInstance().addActivity(this);
        initView();
        initData();
        initViewEvent();
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        SDKActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getContentViewID();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initViewEvent();
}

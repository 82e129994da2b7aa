/*
 * Shows the user protocol web page in a dialog-themed activity and closes when the confirm button
 * is pressed. initData shows a loading dialog and loads BASE_PROTOCOL_URL, and the progress
 * callback set up in initView hides the dialog when loading completes.
 */
package com.allelor.netApi.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.allelor.netApi.Const;
import com.allelor.netApi.R;

public class UserProtocolActivity extends BaseDialogThemeActivity {
    private WebView webView;
    /**
     * Created lazily and set back to null when hidden, so null means no dialog is showing.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    @Override
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv_user_protocol_wv);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only completion hides the dialog shown by initData.
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        webView.loadUrl(Const.BASE_PROTOCOL_URL);
    }

    @Override
    protected void initViewEvent() {
        findViewById(R.id.protocol_comfirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only closes the screen; nothing about acceptance is recorded here.
                finish();
            }
        });
    }
}

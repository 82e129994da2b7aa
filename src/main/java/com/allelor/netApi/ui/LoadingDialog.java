/*
 * Modal loading indicator built on R.style.basedialog and the loading layout.
 */
package com.allelor.netApi.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.allelor.netApi.R;

public class LoadingDialog extends Dialog{

    public LoadingDialog(@NonNull Context context) {
        super(context,R.style.basedialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog_layout);
        // With both flags off, neither a tap outside nor the back key closes it; only a caller's
        // dismiss() does, as PayActivity.hideLoading does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}

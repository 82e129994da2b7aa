/*
 * Shows a centred confirmation dialog for deleting an account, styled with the basedialog theme.
 * onCreate sizes the window from the display, then wires two text views to the listener's cancle
 * and delete callbacks, each of which also dismisses the dialog.
 */
package com.allelor.netApi.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.allelor.netApi.R;

public class ComfirmDeleteAccountDialog extends Dialog {
    private static final String TAG = "ComfirmDeleteAccountDialog";
    /**
     * Read at click time; with no listener set, neither button calls back or dismisses the dialog.
     */
    private AccountOperationListener listener;

    public void setAccountOperationListener(AccountOperationListener listener) {
        this.listener = listener;
    }

    public interface AccountOperationListener {
        void cancle();
        void delete();
    }
    public ComfirmDeleteAccountDialog(@NonNull Context context) {
        super(context, R.style.basedialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_dialog_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        int width = display.getWidth();
        int height = display.getHeight();

        Log.i(TAG, "width:" + width + "height:" + height);
        // 横屏时宽度取屏幕的 70%，竖屏时铺满屏幕宽度
        if (width > height) {
            // For a 1920 by 1080 display the width becomes (int)(1920 * 0.7) = 1344; in portrait
            // the full display width is used.
            params.width = (int) (display.getWidth() * 0.7);
            getWindow().setAttributes(params);
        } else {
            params.width = display.getWidth();
            getWindow().setAttributes(params);
        }
        window.setAttributes(params);
        // Listeners are attached after setContentView, since findViewById needs the inflated
        // layout.
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.tv_cancle_delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancle();
                    dismiss();
                }
            }
        });

        // The confirm button: it calls delete and then dismisses.
        findViewById(R.id.tv_cancle_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.delete();
                    dismiss();
                }
            }
        });
    }
}

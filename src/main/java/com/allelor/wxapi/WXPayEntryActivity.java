/*
 * Receives payment results through IWXAPI: onCreate, and onNewIntent when the activity is reused,
 * hand the intent to handleIntent, which calls back onReq or onResp on this object. onResp turns
 * the result code into a toast and one call on an SDKPayModuleListener built around the listener
 * HNSDK holds, then finishes the activity.
 */
package com.allelor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The payment SDK starts this activity with the payment result. It shows one toast per known error
 * code, tells the registered pay listener, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The app id comes from HNSDK's configuration; handleIntent parses the launching intent
        // and dispatches to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, HNSDK.getInstance().getWxConfig());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled when the existing
        // instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from the payment app are only logged.
        Log.d(TAG, "onReq  " + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        // A new wrapper is made for each response, around whatever pay listener HNSDK holds at
        // this moment.
        HNSDK.SDKPayModuleListener payListener = new HNSDK.SDKPayModuleListener(HNSDK.getInstance().getPayListener());
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_LONG).show();
                payListener.paySuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, getString(R.string.pay_user_cancle), Toast.LENGTH_LONG).show();
                payListener.payCancle();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Toast.makeText(this, getString(R.string.pay_send_failed), Toast.LENGTH_LONG).show();
                // Each failure case passes an Exception whose message is the same localized string
                // as its toast.
                payListener.payFailed(new Exception(getString(R.string.pay_send_failed)));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, getString(R.string.pay_auth_denied), Toast.LENGTH_LONG).show();
                payListener.payFailed(new Exception(getString(R.string.pay_auth_denied)));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, getString(R.string.pay_unsupport), Toast.LENGTH_LONG).show();
                payListener.payFailed(new Exception(getString(R.string.pay_unsupport)));
                break;
            case BaseResp.ErrCode.ERR_BAN:
                Toast.makeText(this, getString(R.string.pay_err_ban), Toast.LENGTH_LONG).show();
                payListener.payFailed(new Exception(getString(R.string.pay_err_ban)));
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Toast.makeText(this, getString(R.string.pay_err_comm), Toast.LENGTH_LONG).show();
                payListener.payFailed(new Exception(getString(R.string.pay_err_comm)));
                break;
            // Unlisted codes show no toast and call no listener, but the activity still finishes
            // below.
            default:
                break;
        }
        // finish runs for every code, so the activity does not stay open after a result.
        finish();
    }
}

/*
 * Reads an order from the launching Intent and lets the user pick WeChat or Alipay. It then asks
 * the SDK server for payment parameters and hands them to the chosen payment SDK. The two check
 * boxes act as a radio pair that sets mPayWay, and the confirm button reads that field. Each
 * server request shows a LoadingDialog that both callbacks hide. An Alipay result comes back from
 * a worker thread through mHandler and is reported to the SDK's pay listener on the main thread;
 * for WeChat this class only sends the request and receives no result.
 */
package com.allelor.netApi.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;
import com.allelor.netApi.db.model.Account;
import com.allelor.netApi.net.PayResult;
import com.allelor.netApi.net.SDKAPIServer;
import com.allelor.netApi.net.entity.PayParamEntity;
import com.allelor.netApi.net.entity.PayWinxinParamEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayActivity extends AppCompatActivity {
    /**
     * Message code the Alipay worker thread sends and mHandler matches. It shares the value 1 with
     * WX_PAY, but the two are used in different switches.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int WX_PAY = 1;
    private static final int ALI_PAY = 2;
    /**
     * Stays 0 until a box is checked, and a 0 matches no case in the confirm switch. onCreate
     * checks wx_pay at its end, so the confirm button starts out on WX_PAY.
     */
    private int mPayWay;
    private CheckBox wx_pay;
    private CheckBox ali_pay;

    private String produceName;
    private String produceCode;
    private String amount;
    private String cp;
    private String callBackInfo;
    private TextView tvAmount,goodsName;

    /**
     * <pre>
     * 商品名称      GOODS_NAME
     * 商品编码      PRODUCE_CODE
     * 金额          AMOUNT
     * CP标识        CP
     * 透传信息      CALLBACK
     * </pre>
     */
    public static final String PRODUCE_NAME = "GOODS_NAME";
    public static final String PRODUCE_CODE = "PRODUCE_CODE";
    public static final String AMOUNT = "AMOUNT";
    public static final String CP = "CP";
    public static final String CALLBACK = "CALLBACK";

    private LoadingDialog loadingDialog;

    /**
     * Reuses the dialog while a reference is held. hideLoading dismisses the dialog and drops the
     * reference, so the next showLoading builds a fresh one.
     */
    protected void showLoading() {
        if(loadingDialog==null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }else{
            loadingDialog.show();
        }
    }
    protected void hideLoading() {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cn);
        // getExtras() must be non-null, so the Intent has to carry extras. A missing key gives
        // null, which is sent as is and which String.format below shows as the text null.
        produceName = getIntent().getExtras().getString(PRODUCE_NAME);
        produceCode = getIntent().getExtras().getString(PRODUCE_CODE);
        amount = getIntent().getExtras().getString(AMOUNT);
        cp = getIntent().getExtras().getString(CP);
        callBackInfo = getIntent().getExtras().getString(CALLBACK);

        findViewById(R.id.pay_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_comfirm_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mPayWay) {
                    case WX_PAY:
                        wxPay();
                        break;
                    case ALI_PAY:
                        aliPay();
                        break;
                }
            }
        });

        goodsName = findViewById(R.id.tv_goods_count);
        tvAmount = findViewById(R.id.tv_amount);
        goodsName.setText(String.format(getString(R.string.goods_name),produceName));
        // The amount string is shown unparsed, so AMOUNT "6" reads ￥6, and the same string is sent
        // to the server.
        tvAmount.setText(String.format("￥%s", amount));

        wx_pay = findViewById(R.id.cb_wx_pay);
        // Only the checked branch acts. Checking one box unchecks the other, whose listener then
        // fires with false and does nothing, so mPayWay keeps the way of the box checked most
        // recently, even if the user later unchecks it.
        wx_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mPayWay = WX_PAY;
                    ali_pay.setChecked(false);
                }
            }
        });
        ali_pay = findViewById(R.id.cb_alipay);
        ali_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mPayWay = ALI_PAY;
                    wx_pay.setChecked(false);
                }
            }
        });
        // Runs after ali_pay is assigned and both listeners are attached, because the wx_pay
        // listener calls ali_pay.setChecked and would fail on a null field.
        wx_pay.setChecked(true);
    }

    private void aliPay() {
        showLoading();
        // The login module must return a current account here. Its user id goes into the request
        // with the fixed value 3 and the order fields taken from the Intent.
        Account currentLoginAccout = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout();
        SDKAPIServer.getServer().buildAliPayParams(currentLoginAccout.getUserId(), produceCode, produceName, amount, 3, cp, callBackInfo, new SDKAPIServer.NetWorkResultListener<PayParamEntity>() {
            @Override
            public void onSuccess(PayParamEntity result) {
                hideLoading();
                // The server's data string is the order string handed to PayTask.
                alipay(result.getData());
            }

            @Override
            public void onFailer(Throwable e) {
                hideLoading();
                Toast.makeText(PayActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Each result gets a new SDKPayModuleListener that wraps the pay listener
                    // currently registered on HNSDK.
                    HNSDK.SDKPayModuleListener payListener = new HNSDK.SDKPayModuleListener(HNSDK.getInstance().getPayListener());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        payListener.paySuccess();
                    } else {
                        Toast.makeText(PayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        payListener.payFailed(new Exception(resultStatus));
                    }
                    break;
                }
            }
        }
    };

    private void alipay(final String payParam) {
        // payV2 blocks until the payment flow ends, so it runs on a separate thread, and its
        // result map travels back to mHandler as msg.obj.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(payParam, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wxPay() {
        showLoading();
        Account currentLoginAccout = HNSDK.getInstance().getConfiguration().getLoginModule().getCurrentLoginAccout();
        // Same flow as aliPay, but with the fixed value 2 and a WeChat parameter entity.
        SDKAPIServer.getServer().buildWinxinPayParams(currentLoginAccout.getUserId(), produceCode, produceName, amount, 2, cp, callBackInfo, new SDKAPIServer.NetWorkResultListener<PayWinxinParamEntity>() {
            @Override
            public void onSuccess(PayWinxinParamEntity result) {
                hideLoading();
                weixinpay(result.getData());
            }

            @Override
            public void onFailer(Throwable e) {
                hideLoading();
                Toast.makeText(PayActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    private void weixinpay(PayWinxinParamEntity.DataBean data) {
        // The app id comes from the server response and is used to create the API, register it and
        // fill the request.
        IWXAPI api = WXAPIFactory.createWXAPI(this, data.getAppid(), true);
        // Without WeChat installed, a message is shown and nothing is sent; the pay listener is
        // not called on this path.
        if(!api.isWXAppInstalled()){
            Toast.makeText(this,getString(R.string.please_install_wechatapp),Toast.LENGTH_LONG).show();
            return;
        }
        // 将该app注册到微信
        api.registerApp(data.getAppid());
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId= data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr= data.getNoncestr();
        // PayReq takes its fields as strings, so the numeric timestamp is converted with
        // String.valueOf.
        request.timeStamp= String.valueOf(data.getTimestamp());
        request.sign= data.getSign();
        // sendReq only starts the payment; nothing here waits for the outcome or reports it to the
        // pay listener.
        api.sendReq(request);
    }
}

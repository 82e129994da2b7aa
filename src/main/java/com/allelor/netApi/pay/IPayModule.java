/*
 * Payment outcome callback: success, cancel, or failure carrying the exception.
 */
package com.allelor.netApi.pay;

/**
 * description: 支付模块
 */
public interface IPayModule {

    /**
     * 支付结果监听
     */
    interface OnSDKPayListener {
        void paySuccess();

        void payCancle();

        void payFailed(Exception e);
    }
}

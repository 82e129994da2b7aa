/*
 * Pulls the resultStatus and result strings out of an Alipay payV2 result map once, at
 * construction.
 */
package com.allelor.netApi.net;

import java.util.Map;

/**
 * Alipay's payV2 result map. resultStatus "9000" means the payment succeeded.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A missing key leaves the field null; the map itself must not be null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Stand-in: the result of an Alipay payment. Payment is a billing service that is not part of
 * this build; PayUtils only ever hands back an unpaid result.
 */
package com.belvaren.ttsd.pay.alipay;

/**
 * An Alipay result status: "9000" paid, "8000" being confirmed, "6001" cancelled by the user,
 * "4000" failed.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

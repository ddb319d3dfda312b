/*
 * Single-method callback that receives an integer result code, an oid string and a message.
 */
package com.cmcm.sdk.weixinpay;

public interface IPayCallBack {
    public void onPayCallBack(int res_code, String oid, String msg);
}

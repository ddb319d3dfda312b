/*
 * Single-method callback that receives an integer result code and a message string.
 */
package com.cmcm.sdk.weixinpay;

public interface IProductCallBack {
    public void onProductCallBack(int res_code, String msg);
}

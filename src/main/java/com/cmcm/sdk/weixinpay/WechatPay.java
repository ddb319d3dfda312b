package com.cmcm.sdk.weixinpay;

import android.content.Context;

public class WechatPay {
    private static final WechatPay mInstance = new WechatPay();

    private Context mContext;

    public static WechatPay getInstance() {
        return mInstance;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context context) {
        mContext = context.getApplicationContext();
    }
}

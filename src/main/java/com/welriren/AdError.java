package com.welriren;

public final class AdError {

    public static final AdError NO_NETWORK = new AdError(1000, "no network");
    public static final AdError NO_APPKEY = new AdError(1001, "no app key");
    public static final AdError NO_MATERIAL = new AdError(1002, "no material");
    public static final AdError NO_OFFERS = new AdError(1003, "no offers");
    public static final AdError SERVER_ERROR = new AdError(1004, "server error");
    public static final AdError ALL_ADS_COMSUMED = new AdError(1005, "all ads consumed");

    private final int errorCode;
    private final String msg;

    private AdError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}

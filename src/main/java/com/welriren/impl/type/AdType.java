package com.welriren.impl.type;

public enum AdType {
    NATIVEAD(1),
    INTERSTITIALAD(2);

    public final int code;

    AdType(int code) {
        this.code = code;
    }
}

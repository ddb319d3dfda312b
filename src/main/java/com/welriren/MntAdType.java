package com.welriren;

import com.welriren.impl.type.AdType;

public enum MntAdType {
    NATIVE(AdType.NATIVEAD.code),
    INTERSTITIAL_320X480(AdType.INTERSTITIALAD.code);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

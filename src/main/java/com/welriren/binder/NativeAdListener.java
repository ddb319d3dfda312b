package com.welriren.binder;

import com.welriren.Ad;
import com.welriren.AdError;

import java.util.List;

public interface NativeAdListener {

    void onAdsLoaded(List<Ad> ads);

    void onError(AdError error);

    void onAdShown(Ad ad);

    void onAdClicked(Ad ad);
}

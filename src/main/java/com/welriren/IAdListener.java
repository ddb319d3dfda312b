package com.welriren;

public interface IAdListener {

    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}

package com.welriren.impl.ad;

public interface LoadCallback {

    void onLoaded(String key);

    void onFailed();
}

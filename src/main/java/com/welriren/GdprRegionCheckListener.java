/*
 * Receives a region check's outcome: a GDPR-region verdict, or failure.
 */
package com.welriren;

public interface GdprRegionCheckListener {
    // 检测成功（返回是否为受欧盟监管）
    void onCheckSuccess(boolean isGdprRegion);

    // 检测失败
    void onCheckFailed();
}

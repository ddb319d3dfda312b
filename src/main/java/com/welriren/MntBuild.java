package com.welriren;

import android.content.Context;

public final class MntBuild {

    /** Hears when an ad's click link is being followed and when it is done. */
    public interface ClickUrlListener {
        void onAnalysisStart();

        void onAnalysisFinish();
    }

    public String mPlacementId;
    public String mCreatives;
    public int mAdsNum;
    public int mAdType;
    public IAdListener mAdListener;
    public ClickUrlListener mClickUrl;
    private Context mContext;

    private MntBuild(Builder builder) {
        mContext = builder.mContext;
        mPlacementId = builder.mPlacementId;
        mAdType = builder.mAdType;
        mAdListener = builder.mAdListener;
        mCreatives = Ad.AD_CREATIVE_SIZE_1200x627;
    }

    public Context getContext() {
        return mContext;
    }

    public static final class Builder {
        private Context mContext;
        private String mPlacementId;
        private int mAdType;
        private IAdListener mAdListener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            mContext = context;
            mPlacementId = placementId;
            mAdType = adType;
            mAdListener = listener;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}

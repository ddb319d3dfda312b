package com.welriren.impl.ui;

final class ShimmerStartTask implements Runnable {

    private final AdDisplayActivity activity;

    ShimmerStartTask(AdDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.shimmerLayout.startShimmerAnimation();
    }
}

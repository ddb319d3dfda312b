package com.lannozo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DFPAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
        @Override public void onAdOpened() { calls.add("opened"); }
        @Override public void onAdClicked() { calls.add("clicked"); }
        @Override public void onAdClosed() { calls.add("closed"); }
    };
    private final DFPAdapter adapter = new DFPAdapter();

    @Test
    public void loadsTheAdUnitAndShowsIt() {
        adapter.requestInterstitialAd(RuntimeEnvironment.getApplication(), listener, "/6499/example/interstitial", null, null);
        assertEquals(Arrays.asList("loaded"), calls);
        adapter.showInterstitial();
        assertEquals(Arrays.asList("loaded", "closed"), calls);
    }

    @Test
    public void emptyAdUnitFailsAsInvalidRequest() {
        adapter.requestInterstitialAd(RuntimeEnvironment.getApplication(), listener, "", null, null);
        adapter.showInterstitial();
        assertEquals(Arrays.asList("failed 1"), calls);
    }
}

package com.welriren;

import static com.lannozo.BatMobiAdapterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lannozo.BatMobiAdapter;
import com.welriren.impl.Constants;
import com.welriren.impl.view.AdCloseView;

import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MntInterstitialDspTest.LastWebView.class)
public class MntInterstitialDspTest {
    /** Keeps the web view given markup: the test plays the engine that finishes its page. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        static WebView last;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history) {
            last = (WebView) realView;
            super.loadDataWithBaseURL(base, data, mime, encoding, history);
        }
    }

    private static final String MARKUP = "<a href=\"http://ads.example/land\">Play</a>";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls();
    private final BatMobiAdapter adapter = new BatMobiAdapter();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        Constants.SERVER_URL = server.url("");
        BatMobiAdapter.IsConsent = true;
        BatMobiAdapter.InterstitialAd = null;
        BatMobiAdapter.mAppKey = "key";
        BatMobiAdapter.mPlacementKey = "place";
        MntLib.init(app, "key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheDspAdKeepsItOnRotationAndAClickOpensTheStore() {
        server.answer("/dsp", dsp(5, 1));
        WebView web = load();
        assertEquals(MARKUP, shadowOf(web).getLastLoadDataWithBaseURL().data);

        ActivityController<MntActivity> screen = show(adapter);
        assertSame(web, views(root(screen), WebView.class).get(0));
        int side = Math.round(320 * app.getResources().getDisplayMetrics().density);
        assertEquals(side, ((View) web.getParent()).getLayoutParams().width);
        assertEquals(Arrays.asList("\u2715", "AdChoices"), texts(screen));
        await(() -> server.requests("/d/imp").size() == 1 && server.requests("/d/show?placement=place").size() == 1);

        screen.recreate();
        assertSame(web, views(root(screen), WebView.class).get(0));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/land");
        assertTrue(screen.get().isFinishing());
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
        await(() -> server.requests("/d/click").size() == 1);
        assertEquals(1, server.requests("/d/imp").size());
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), calls);
    }

    @Test
    public void closeEndsTheAdAfterABreakAndTheNextAdsPlainLinkOpensTheBrowser() {
        server.answer("/dsp", dsp(0, 0));
        WebView old = load();
        ActivityController<MntActivity> screen = show(adapter);
        assertEquals(Arrays.asList("\u2715"), texts(screen));
        screen.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        views(root(screen), AdCloseView.class).get(0).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertTrue(show(adapter).get().isFinishing());

        WebView web = load();
        screen = show(adapter);
        assertSame(web, views(root(screen), WebView.class).get(0));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/land");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("http://ads.example/land", open.getDataString());
        assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Arrays.asList("loaded", "opened", "closed", "opened", "closed", "loaded", "opened", "clicked"), calls);
    }

    @Test
    public void noOfferFailsAndAnyOtherAnswerFallsBackToTheNativeAd() {
        server.answer("/dsp", "{'code':204}");
        adapter.requestInterstitialAd(app, calls, "key;place", null, null);
        await(() -> calls.size() == 1);
        assertEquals(0, server.requests("/ad").size());
        server.answer("/dsp", 500, "");
        adapter.requestInterstitialAd(app, calls, "key;place", null, null);
        await(() -> calls.size() == 2);
        assertEquals(1, server.requests("/ad?app_key=key&placement=place").size());
        assertEquals(Arrays.asList("failed 1003", "failed 1004"), calls);
    }

    private WebView load() {
        LastWebView.last = null;
        int before = calls.size();
        adapter.requestInterstitialAd(app, calls, "key;place", null, null);
        await(() -> LastWebView.last != null);
        WebView web = LastWebView.last;
        assertEquals(before, calls.size());
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals("loaded", calls.get(calls.size() - 1));
        return web;
    }

    private String dsp(int linkType, int choices) {
        String s = server.url("/d/");
        return "{'ad':{'markup':'" + MARKUP + "','link_type':" + linkType + ",'link_target':'com.example.game','choices':"
                + choices + ",'imp_url':'" + s + "imp','click_url':'" + s + "click','show_url':'" + s + "show'}}";
    }
}

package com.welriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.welriren.impl.Constants;
import com.welriren.impl.view.exposure.ViewExposureTracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MntNativeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("mnt_sdk", Context.MODE_PRIVATE);
    private final List<String> heard = new ArrayList<>();
    private StandInServer server;
    private MntNative mnt;

    private final IAdListener listener = new IAdListener() {
        @Override public void onAdLoadFinish(Object ad) { mnt = (MntNative) ad; heard.add("loaded " + mnt.getAds().size()); }
        @Override public void onAdError(AdError error) { heard.add("error " + error.getErrorCode()); }
        @Override public void onAdShowed() { heard.add("shown"); }
        @Override public void onAdClicked() { heard.add("clicked"); }
        @Override public void onAdClosed() { }
    };

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        Constants.SERVER_URL = server.url("");
        ViewExposureTracker.ownerMap.clear();
        MntLib.init(app, "key");
    }

    @After
    public void stop() {
        server.stop();
    }

    private String ad(String id, String pkg, String size) {
        String s = server.url("/");
        return "{'id':'" + id + "','pkg':'" + pkg + "','creatives':{'" + size + "':['" + s + "img']},'click_url':'" + s + "click/" + id
                + "','click_report':'" + s + "report/click','imp_report':'" + s + "report/imp','action':2,'extra_imps':'" + s + "ximp|" + s + "ximp'}";
    }

    private String config(long retry, String... ads) {
        return "{'code':200,'retry_interval':" + retry + ",'endpoint':{'host':'" + server.url("/report/request") + "'},'ads':[" + String.join(",", ads) + "]}";
    }

    private String load(String placement, int adsNum) throws Exception {
        MntBuild build = new MntBuild.Builder(app, placement, MntAdType.NATIVE.getType(), listener).build();
        build.mAdsNum = adsNum;
        int before = heard.size();
        MntLib.load(build);
        waitFor(() -> heard.size() > before);
        return heard.get(heard.size() - 1);
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void onScreenFor(View view, int visibility) {
        view.setVisibility(visibility);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newUserLoadsOneThenTwoShowsTapsAndReleases() throws Exception {
        server.answer("/ad", config(3600000, ad("c1", "com.example.one", "1200x627"), ad("c2", "com.example.two", "1200x627")));
        server.answer("/offers", config(3600000, ad("c1", "com.example.one", "1200x627")));
        assertEquals("loaded 1", load("p1", 0));
        // fetchConfig with no offers kept loads them; with fresh ones kept, it reports them
        waitFor(() -> app.getSharedPreferences("mnt_offers", Context.MODE_PRIVATE).contains("json"));
        assertEquals("loaded 2", load("p1", 2));
        waitFor(() -> server.requests("/report/request?cached=0").size() == 1
                && server.requests("/report/request?placement=p1").size() == 2);
        assertTrue(server.requests("/report/request?placement=p1").get(1).endsWith("camp=c1%2Cc2&ads_num=2&result_size=2&creatives=1200x627"));

        Ad ad = mnt.getAds().get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        mnt.registerView(view, ad);
        onScreenFor(view, View.VISIBLE);
        onScreenFor(view, View.GONE);
        onScreenFor(view, View.VISIBLE);
        waitFor(() -> server.requests("/ximp").size() == 2 && server.requests("/report/imp").size() == 1);
        assertTrue(server.requests("/report/imp").get(0).matches("/report/imp\\?placement=p1&request=[-0-9a-f]{36}&camp=c1"));

        view.performClick();
        assertEquals(server.url("/click/c1"), shadowOf(app).getNextStartedActivity().getDataString());
        waitFor(() -> server.requests("/report/click?placement=p1").size() == 1);
        assertEquals(Arrays.asList("loaded 1", "loaded 2", "shown", "clicked"), heard);

        mnt.release();
        assertNull(mnt.getAds());
        view.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(4, heard.size());
    }

    @Test
    public void aViewTakenOverByAnotherLoadLeavesTheImpressionForTheAdsNextView() throws Exception {
        server.answer("/ad", config(3600000, ad("c1", "com.example.one", "1200x627")));
        load("p1", 0);
        MntNative first = mnt;
        load("p2", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        View shared = new View(activity);
        View next = new View(activity);
        list.addView(shared);
        activity.setContentView(list);
        first.registerView(shared, first.getAds().get(0));
        mnt.registerView(shared, mnt.getAds().get(0));
        onScreenFor(shared, View.VISIBLE);
        list.addView(next);
        first.registerView(next, first.getAds().get(0));
        onScreenFor(next, View.VISIBLE);
        waitFor(() -> server.requests("/report/imp?placement=p1").size() == 1);
        assertEquals(1, server.requests("/report/imp?placement=p2").size());
    }

    @Test
    public void withoutAnAdAnswerUsesTheKeptOffersUntilTheyExpire() throws Exception {
        server.answer("/ad", 500, "");
        server.answer("/offers", config(1, ad("c1", "com.example.one", "1200x627")));
        prefs.edit().putInt("request_errors", 3).commit();
        assertEquals("loaded 1", load("p1", 0));
        assertEquals(0, prefs.getInt("request_errors", -1));

        server.answer("/offers", config(3600000, ad("c1", "com.example.one", "1200x627")));
        Thread.sleep(5);
        assertEquals("loaded 1", load("p1", 0));
        assertEquals(2, server.requests("/offers").size());
        assertEquals("loaded 1", load("p1", 0));
        assertEquals(2, server.requests("/offers").size());
        waitFor(() -> server.requests("/report/request?cached=1").size() == 1);
    }

    @Test
    public void eachFailureReachesTheListenerAsItsError() throws Exception {
        assertEquals("error 1002", load(null, 0));
        server.answer("/ad", config(0, ad("c1", "com.example.one", "320x50")));
        assertEquals("error 1003", load("p1", 0));
        server.answer("/ad", config(0, ad("c1", app.getPackageName(), "1200x627"), ad("c2", "com.example.two", "320x50")));
        assertEquals("error 1005", load("p1", 2));

        server.answer("/ad", "{\"code\":300}");
        server.answer("/offers", "{\"code\":500}");
        assertEquals("error 1004", load("p1", 0));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("error 1000", load("p1", 0));
        MntLib.init(app, "");
        assertEquals("error 1001", load("p1", 0));
    }
}

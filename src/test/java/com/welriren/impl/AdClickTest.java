package com.welriren.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.welriren.*;
import com.welriren.impl.db.ReportDatabase;
import com.welriren.impl.db.ReportDbHelper;
import com.welriren.impl.model.TrackingEvent;
import com.welriren.impl.params.db.CacheStore;
import com.welriren.impl.view.InternalBroadcastReceiver;

import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    final Application app = RuntimeEnvironment.getApplication();
    final StandInServer server;
    final List<Object> calls = new ArrayList<>();

    public AdClickTest() throws Exception {
        server = new StandInServer();
    }

    @Before
    public void reset() {
        reset(app, server);
    }

    /** The SDK's static state that outlives a test: server URL, pending click, the database's tables. */
    static void reset(Application app, StandInServer server) {
        Constants.SERVER_URL = server.url("");
        InternalBroadcastReceiver.clearPendingEntry();
        ReportDatabase.getInstance(app).getHelper().getWritableDatabase().delete(ReportDbHelper.TABLE_CAMPAIGNS, null, null);
        ReportDatabase.getInstance(app).getHelper().getWritableDatabase().delete(ReportDbHelper.TABLE_REPORTS, null, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An offer whose click link redirects twice, the second time to its store page. */
    static String ad(StandInServer s, String id, int action, long expire) {
        s.redirect("/click/" + id, "/r/" + id).redirect("/r/" + id, "market://details?id=app." + id);
        return "{\"id\":\"" + id + "\",\"pkg\":\"app." + id + "\",\"creatives\":{\"1200x627\":[\"i\"]},\"click_url\":\""
                + s.url("/click/" + id) + "\",\"click_report\":\"" + s.url("/cr") + "\",\"install_report\":\""
                + s.url("/ir") + "\",\"expire\":" + expire + ",\"action\":" + action
                + ",\"extra_clicks\":\"" + s.url("/x1") + "|" + s.url("/x2") + "\"}";
    }

    static MntBuild build(Application app, List<Object> calls) {
        return new MntBuild.Builder(app, "p1", MntAdType.NATIVE.getType(), new IAdListener() {
            public void onAdLoadFinish(Object ad) { calls.add(ad); }
            public void onAdError(AdError e) { calls.add(e.getMsg()); }
            public void onAdShowed() { }
            public void onAdClicked() { calls.add("clicked"); }
            public void onAdClosed() { }
        }).build();
    }

    /** Loads the offers through MntLib; each is registered on a view of its own. */
    static List<View> load(StandInServer s, MntBuild b, List<Object> calls, String... ads) throws Exception {
        MntLib.init(b.getContext(), "key1");
        s.answer("/ad", "{\"code\":200,\"ads\":[" + String.join(",", ads) + "]}");
        b.mAdsNum = ads.length;
        calls.clear();
        MntLib.load(b);
        until(() -> !calls.isEmpty());
        MntNative nat = (MntNative) calls.remove(0);
        List<View> views = new ArrayList<>();
        for (Ad ad : nat.getAds()) {
            views.add(new View(b.getContext()));
            nat.registerView(views.get(views.size() - 1), ad);
        }
        return views;
    }

    static String opened(Application app) {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getDataString() + (i.hasCategory(Intent.CATEGORY_BROWSABLE) ? " (browser)" : "");
    }

    @Test
    public void clickShowsAdActivityWhichOpensTheStoreAtTheEndOfTheRedirects() throws Exception {
        load(server, build(app, calls), calls, ad(server, "a", 0, 60000)).get(0).performClick();
        assertEquals(List.of("clicked"), calls);
        TrackingEvent kept = CacheStore.getInstance(app).loadCampaign("app.a");
        assertEquals(server.url("/ir") + "|p1|" + server.url("/click/a") + "|60000|0",
                kept.installReportUrl + "|" + kept.placementId + "|" + kept.url + "|" + kept.expireTime + "|" + kept.action);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(MntActivity.class.getName(), screen.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(MntActivity.class, screen).setup().get();
        until(shown::isFinishing);
        assertEquals("market://details?id=app.a", opened(app));
        until(() -> server.requests("/x").size() == 2 && server.requests("/cr").size() == 1);
        assertEquals("/cr?placement=p1&request=" + kept.requestId, server.requests("/cr").get(0));
    }

    @Test
    public void eachClickActionOpensItsLink() throws Exception {
        MntBuild b = build(app, calls);
        b.mClickUrl = new MntBuild.ClickUrlListener() {
            public void onAnalysisStart() { calls.add("start"); }
            public void onAnalysisFinish() { calls.add("finish"); }
        };
        List<View> v = load(server, b, calls, ad(server, "c0", 0, 0), ad(server, "n0", 0, 0),
                ad(server, "a1", 1, 60000), ad(server, "a2", 2, 60000), ad(server, "a5", 5, 60000));
        v.get(0).performClick();
        assertEquals(List.of("start", "clicked"), calls);
        until(() -> calls.size() == 3);
        assertEquals("finish", calls.get(2));
        assertEquals("market://details?id=app.c0", opened(app));
        assertNull(opened(app));

        b.mClickUrl = null;
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, MntActivity.class));
        v.get(1).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=app.n0", opened(app));

        String link = server.url("/click/");
        v.get(2).performClick();
        assertEquals(link + "a1 (browser)", opened(app));
        until(() -> server.requests().contains("/r/a1"));
        v.get(2).performClick();
        assertEquals("market://details?id=app.a1", opened(app));
        v.get(3).performClick();
        assertEquals(link + "a2 (browser)", opened(app));
        v.get(4).performClick();
        assertEquals(link + "a5 (browser)", opened(app));
        until(() -> server.requests().contains("/r/a5"));
        assertEquals(List.of("/click/c0", "/click/n0", "/click/a1", "/click/a5"), server.requests("/click"));
    }

    @Test
    public void clickKeepsThePendingEntryOnlyWhenAppsMayComeFromOutsideTheStore() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        List<View> v = load(server, build(app, calls), calls, ad(server, "b", 2, 0));
        v.get(0).performClick();
        assertEquals("app.b", InternalBroadcastReceiver.pendingEntry.packageName);
        assertEquals(server.url("/click/b"), InternalBroadcastReceiver.pendingEntry.url);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        v = load(server, build(app, calls), calls, ad(server, "b", 2, 0));
        v.get(0).performClick();
        assertNull(InternalBroadcastReceiver.pendingEntry);
    }
}

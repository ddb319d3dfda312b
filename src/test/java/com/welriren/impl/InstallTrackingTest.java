package com.welriren.impl;

import static com.welriren.impl.AdClickTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.welriren.MntLib;
import com.welriren.impl.db.ReportDatabase;
import com.welriren.impl.db.ReportDbHelper;
import com.welriren.impl.view.InternalBroadcastReceiver;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
    final Application app = RuntimeEnvironment.getApplication();
    final StandInServer server;
    final List<Object> calls = new ArrayList<>();
    final String run = "t" + System.nanoTime();

    public InstallTrackingTest() throws Exception {
        server = new StandInServer();
    }

    @Before
    public void setUp() {
        reset(app, server);
        // Robolectric registers the manifest's receivers with their actions only: add the <data> it drops
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof InternalBroadcastReceiver && w.intentFilter.countDataSchemes() == 0) {
                w.intentFilter.addDataScheme("package");
            }
        }
        server.answer("/config", "{\"mode\":0}").answer("/ir", "").answer("/offers", "{\"code\":200}");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Clicks offers of this run (action 2: the browser, nothing resolved; "old": expired at once) via MntLib. */
    void click(String... ids) throws Exception {
        String[] ads = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ads[i] = ad(server, run + ids[i], 2, ids[i].equals("old") ? 1 : 60000);
        }
        for (android.view.View v : load(server, build(app, calls), calls, ads)) {
            v.performClick();
        }
        until(() -> server.requests("/cr").size() == ids.length && server.requests("/offers").size() == 1);
    }

    void install(String id) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:app." + run + id)));
    }

    long rows(String id) {
        return DatabaseUtils.queryNumEntries(ReportDatabase.getInstance(app).getHelper().getReadableDatabase(),
                ReportDbHelper.TABLE_REPORTS, "package_name = ?", new String[]{"app." + run + id});
    }

    @Test
    public void installOfAClickedAppSendsItsInstallReport() throws Exception {
        click("a");
        String clickReport = server.requests("/cr").get(0);
        install("a");
        until(() -> !server.requests("/ir").isEmpty());
        assertEquals(clickReport.replace("/cr", "/ir"), server.requests("/ir").get(0));
        assertEquals(1, rows("a"));
    }

    @Test
    public void keptClicksAndTheRemoteConfigDecideWhatFollowsAnInstall() throws Exception {
        click("a", "m", "old"); // the load fetched /offers once
        install("never"); // no kept click: the offers are fetched anew, no install report
        until(() -> server.requests("/offers").size() == 2);
        install("old"); // its click has expired: the same
        until(() -> server.requests("/offers").size() == 3);
        install("a");
        until(() -> server.requests("/ir").size() == 1);
        install("a"); // just tracked: recorded, not reported again
        until(() -> rows("a") == 2);
        server.answer("/config", "{\"mode\":2}"); // merge mode: reported and fetched anew
        install("m");
        until(() -> server.requests("/offers").size() == 4 && server.requests("/ir").size() == 2);
        server.answer("/config", "{\"mode\":1}"); // enable mode: tracked again in the background instead
        install("enabled");
        until(() -> rows("enabled") == 2);
        assertEquals(4, server.requests("/offers").size());
        assertEquals(2, server.requests("/ir").size());
    }

    @Test
    public void flushTrackingResendsAFailedReport() throws Exception {
        server.answer("/ir", 500, "");
        click("f");
        install("f");
        until(() -> server.requests("/ir").size() == 1);
        server.answer("/ir", "");
        until(() -> {
            AdInitializer.flushTracking(app);
            return server.requests("/ir").size() == 2;
        });
        assertEquals(server.requests("/ir").get(0), server.requests("/ir").get(1));
    }

    @Test
    public void placeholderAppKeyCountsAsEmpty() {
        assertTrue(AdInitializer.isEmptyAppKey(app));
        AdInitializer.initialize(app);
        assertTrue(AdInitializer.isEmptyAppKey(app));
        MntLib.init(app, "key1");
        assertFalse(AdInitializer.isEmptyAppKey(app));
    }
}

package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLibTest {
    private static final String LINK = "myapp://open?campaign=spring&media=mail";
    private final Context app = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    private final CountDownLatch done = new CountDownLatch(1);
    private Map<String, String> data;
    private String failure;

    public AppsFlyerLibTest() throws Exception {
        AttributionLookup.lookupUrl = server.url("/attribution");
        AppsFlyerLib.getInstance().registerConversionListener(new AppsFlyerConversionListener() {
            @Override public void onAppOpenAttribution(Map<String, String> map) { data = map; done.countDown(); }
            @Override public void onAttributionFailure(String message) { failure = message; done.countDown(); }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject sendAndKept() throws Exception {
        AppsFlyerLib.getInstance().sendDeepLinkData(app, Uri.parse(LINK));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return new JSONObject(app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", null));
    }

    @Test
    public void mergesTheLookupIntoTheLinkData() throws Exception {
        server.answer("/attribution", "{\"media_source\":\"mail\",\"campaign_id\":\"42\"}");
        JSONObject kept = sendAndKept();
        assertEquals("/attribution?link=" + Uri.encode(LINK), server.requests().get(0));
        assertEquals("spring", data.get("campaign"));
        assertEquals("mail", data.get("media"));
        assertEquals("mail", data.get("media_source"));
        assertEquals("42", data.get("campaign_id"));
        assertEquals(LINK, data.get("link"));
        assertEquals(new JSONObject(data).toString(), kept.toString());
    }

    @Test
    public void failedLookupKeepsTheLinkData() throws Exception {
        server.answer("/attribution", 500, "");
        JSONObject kept = sendAndKept();
        assertEquals("Attribution lookup failed: HTTP 500", failure);
        assertEquals("spring", kept.getString("campaign"));
        assertEquals(LINK, kept.getString("link"));
    }
}

package com.lannozo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.welriren.MntActivity;
import com.welriren.impl.Constants;
import com.welriren.impl.view.AdCloseView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BatMobiAdapterTest {
    public static class Calls extends ArrayList<String> implements CustomEventInterstitialListener {
        @Override public void onAdLoaded() { add("loaded"); }
        @Override public void onAdFailedToLoad(int code) { add("failed " + code); }
        @Override public void onAdOpened() { add("opened"); }
        @Override public void onAdClicked() { add("clicked"); }
        @Override public void onAdClosed() { add("closed"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls();
    private final BatMobiAdapter adapter = new BatMobiAdapter();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        Constants.SERVER_URL = server.url("");
        BatMobiAdapter.isInited = false;
        BatMobiAdapter.IsConsent = true;
        BatMobiAdapter.InterstitialAd = null;
        server.answer("/i/icon.png", 200, Files.readAllBytes(Paths.get("example/icon1.png")))
                .answer("/i/main.png", 200, Files.readAllBytes(Paths.get("example/main1.png")));
        PackageInfo had = new PackageInfo();
        had.packageName = "com.example.had";
        shadowOf(app.getPackageManager()).installPackage(had);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsShowsAndClosesTheInterstitialAndATapOpensTheResolvedLink() {
        server.answer("/ad", config(200, camp("had", "main"), camp("game", "main")));
        server.redirect("/click/game", "market://details?id=com.example.game");
        assertEquals("loaded", request());
        await(() -> server.requests("/r/request").size() == 1);
        assertTrue(server.requests("/r/request").toString().matches("\\[/r/request\\?placement=place&request=[-0-9a-f]+&camp=game&ads_num=1&result_size=1&creatives=1200x627]"));

        ActivityController<MntActivity> screen = show(adapter);
        assertEquals(Arrays.asList("AdChoices", "\u2715", "T game", "D game", "Install"), texts(screen));
        List<ImageView> images = views(root(screen), ImageView.class);
        await(() -> images.get(0).getDrawable() != null && images.get(1).getDrawable() != null);
        await(() -> server.requests("/r/imp?placement=place&request=").size() == 1);
        screen.recreate();
        views(root(screen), AdCloseView.class).get(0).performClick();
        assertTrue(screen.get().isFinishing());

        screen = show(adapter);
        views(root(screen), Button.class).get(0).performClick();
        assertTrue(screen.get().isFinishing());
        await(() -> server.requests("/r/click?placement=place&request=").size() == 1);
        Robolectric.buildActivity(MntActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
        show(adapter).get().onBackPressed();
        assertEquals(Arrays.asList("loaded", "opened", "closed", "opened", "clicked", "opened", "closed"), calls);
        await(() -> server.requests("/r/imp").size() >= 3);
        assertEquals(3, server.requests("/r/imp").size());
    }

    @Test
    public void takesOffersFromTheKeptOrFetchedListWhenTheAdRequestGivesNone() {
        server.answer("/ad", 500, "").answer("/offers", config(200, camp("game", "main")));
        assertEquals("loaded", request());
        assertEquals(1, server.requests("/offers").size());
        assertEquals("loaded", request());
        await(() -> server.requests("/r/request?cached=1").size() == 1);
        server.answer("/ad", config(300, camp("game", "main")));
        assertEquals("loaded", request());
        assertEquals(1, server.requests("/offers").size());
        await(() -> server.requests("/r/request?placement").size() == 3);
        assertTrue(server.requests("/r/request?placement").get(2).endsWith("&camp=game&cached_ads_num=1&cached_result_size=1&cached_creatives=1200x627"));
    }

    @Test
    public void reportsEachFailureWithItsCode() {
        BatMobiAdapter.IsConsent = false;
        assertEquals("failed 1", request());
        BatMobiAdapter.IsConsent = true;
        assertEquals("failed 1001", request(";place"));
        BatMobiAdapter.isInited = false;
        server.answer("/ad", 500, "").answer("/offers", 500, "");
        assertEquals("failed 1004", request());
        server.answer("/ad", config(200));
        assertEquals("failed 1003", request());
        server.answer("/ad", config(200, camp("had", "main")));
        assertEquals("failed 1005", request());
        server.answer("/ad", config(200, camp("game", "gone")));
        assertEquals("failed 1003", request());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("failed 1000", request());
        assertEquals(7, calls.size());
    }

    private String request() {
        return request("key;place");
    }

    private String request(String keys) {
        int before = calls.size();
        adapter.requestInterstitialAd(app, calls, keys, null, null);
        await(() -> calls.size() > before);
        return calls.get(calls.size() - 1);
    }

    private String camp(String id, String image) {
        String s = server.url("");
        return "{'id':'" + id + "','pkg':'com.example." + id + "','title':'T " + id + "','desc':'D " + id + "','cta':'Install',"
                + "'icon':'" + s + "/i/icon.png','creatives':{'1200x627':['" + s + "/i/" + image + ".png']},'click_url':'" + s
                + "/click/" + id + "','click_report':'" + s + "/r/click','imp_report':'" + s + "/r/imp','action':0,'choices':1}";
    }

    private String config(int code, String... ads) {
        return "{'code':" + code + ",'retry_interval':3600000,'endpoint':{'host':'" + server.url("/r/request") + "'},'ads':["
                + String.join(",", ads) + "]}";
    }

    public static ActivityController<MntActivity> show(BatMobiAdapter adapter) {
        adapter.showInterstitial();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MntActivity.class, shown).setup();
    }

    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static View root(ActivityController<MntActivity> screen) {
        return screen.get().getWindow().getDecorView();
    }

    public static List<String> texts(ActivityController<MntActivity> screen) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root(screen), TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    public static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}

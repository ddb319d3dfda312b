import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cmcm.sdk.weixinpay.HttpGetUtil;
import com.cmcm.sdk.weixinpay.WechatPay;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.lannozo.BatMobiAdapter;
import com.lannozo.DFPAdapter;
import com.welriren.AdError;
import com.welriren.IAdListener;
import com.welriren.MntActivity;
import com.welriren.MntAdType;
import com.welriren.MntBuild;
import com.welriren.MntLib;
import com.welriren.MntNative;
import com.welriren.impl.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import standin.StandInServer;

/**
 * The example: Robolectric plays Android and this class the hosts (AdMob, the game) — it starts the
 * stand-in server, points the settings at it, and calls each entry point once, printing what comes back.
 * Run: mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder done = new StringBuilder();

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        Constants.SERVER_URL = server.url("");
        String campaigns = new String(Files.readAllBytes(Paths.get("example/campaigns.json")), StandardCharsets.UTF_8);
        server.answer("/offers", campaigns.replace("SERVER", server.url("")));
        server.answer("/ad", "{\"code\": 500}");
        for (String image : new String[]{"icon1.png", "main1.png"}) {
            server.answer("/img/" + image, 200, Files.readAllBytes(Paths.get("example/" + image)));
        }

        // AdMob asks the BatMobi custom event for an interstitial, then shows it
        BatMobiAdapter batMobi = new BatMobiAdapter();
        batMobi.requestInterstitialAd(app, admob("BatMobi"), "demo-app-key;demo-placement", null, null);
        waitFor("BatMobi: loaded");
        batMobi.showInterstitial();
        Intent shown = shadowOf(app).getNextStartedActivity();
        ActivityController<MntActivity> screen = Robolectric.buildActivity(MntActivity.class, shown).setup();
        System.out.println("interstitial screen shows: " + texts(screen.get().getWindow().getDecorView()));
        screen.get().onBackPressed();

        // AdMob asks the DFP custom event
        DFPAdapter dfp = new DFPAdapter();
        dfp.requestInterstitialAd(app, admob("DFP"), "/6499/example/interstitial", null, null);
        dfp.showInterstitial();

        // native ads
        MntBuild build = new MntBuild.Builder(app, "demo-native", MntAdType.NATIVE.getType(), new IAdListener() {
            public void onAdLoadFinish(Object ad) {
                print("native: " + ((MntNative) ad).getAds().size() + " ad(s), first: " + ((MntNative) ad).getAds().get(0).getName());
            }
            public void onAdError(AdError error) {
                print("native: error " + error.getMsg());
            }
            public void onAdShowed() {
            }
            public void onAdClicked() {
            }
            public void onAdClosed() {
            }
        }).build();
        MntLib.load(build);
        waitFor("native:");

        // the pay server's product list
        server.answer("/routerjson", "{\"res_code\": 0, \"data\": {\"products\": [{\"id\": \"coins_100\", \"price\": 600}]}}");
        HttpGetUtil.GET_ORDER_URL = server.url("/routerjson?");
        WechatPay.getInstance().setmContext(app);
        HttpGetUtil.httpGetRequestProductList("method=product.list", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                print("pay server: what=" + msg.what + " obj=" + msg.obj);
            }
        });
        waitFor("pay server:");

        // a deep link's attribution
        server.answer("/attribution", "{\"media_source\": \"mail\", \"campaign_id\": \"42\"}");
        com.appsflyer.AttributionLookup.lookupUrl = server.url("/attribution");
        AppsFlyerLib.getInstance().registerConversionListener(new AppsFlyerConversionListener() {
            public void onAppOpenAttribution(Map<String, String> data) {
                print("attribution: " + data);
            }
            public void onAttributionFailure(String message) {
                print("attribution failed: " + message);
            }
        });
        AppsFlyerLib.getInstance().sendDeepLinkData(app, Uri.parse("linemusic://open?level=3&ref=friend"));
        waitFor("attribution");

        System.out.println("requests the stand-in server saw: " + server.requests());
        server.stop();
    }

    private CustomEventInterstitialListener admob(final String name) {
        return new CustomEventInterstitialListener() {
            public void onAdLoaded() {
                print(name + ": loaded");
            }
            public void onAdFailedToLoad(int code) {
                print(name + ": failed " + code);
            }
            public void onAdOpened() {
                print(name + ": opened");
            }
            public void onAdClicked() {
                print(name + ": clicked");
            }
            public void onAdClosed() {
                print(name + ": closed");
            }
        };
    }

    private synchronized void print(String line) {
        System.out.println(line);
        done.append(line).append('\n');
    }

    private void waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                if (done.indexOf(line) >= 0) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        print("(no answer: " + line + ")");
    }

    private static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}

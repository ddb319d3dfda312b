package com.cmcm.sdk.weixinpay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mGot = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mGot.add(msg.what + (msg.obj == null ? "" : " " + msg.obj));
        }
    };
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new StandInServer();
        HttpGetUtil.GET_ORDER_URL = mServer.url("/routerjson?");
        WechatPay.getInstance().setmContext(mApp);
        setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private List<String> callAll() {
        mGot.clear();
        HttpGetUtil.httpGetRequestProductList("m=list", mHandler);
        HttpGetUtil.httpGetRequestGetOrdid("p1", "m=order", mHandler);
        HttpGetUtil.httpGetRequestCheckOrdid("o1", "m=check", mHandler);
        HttpGetUtil.httpGetRequestRepairOrdid("o1", "m=repair", mHandler);
        shadowOf(Looper.getMainLooper()).idle();
        return mGot;
    }

    private void setNetwork(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name); // the shadow leaves it null
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(name == null ? null : info);
    }

    @Test
    public void eachCallPassesTheServersDataToItsHandler() {
        mServer.answer("/routerjson", "{\"res_code\":0,\"data\":{\"id\":7}}");
        assertEquals(asList("14 {\"id\":7}", "11 {\"id\":7}", "12 {\"id\":7}", "13 {\"id\":7}"), callAll());
        assertEquals(asList("/routerjson?m=list", "/routerjson?m=order", "/routerjson?m=check",
                "/routerjson?m=repair"), mServer.requests());
    }

    @Test
    public void followsA302() {
        mServer.redirect("/routerjson", mServer.url("/moved"));
        mServer.answer("/moved", "{\"res_code\":0,\"data\":{}}");
        assertEquals(asList("14 {}", "11 {}", "12 {}", "13 {}"), callAll());
        assertEquals(asList("/routerjson?m=list", "/moved"), mServer.requests().subList(0, 2));
        assertTrue(HttpURLConnection.getFollowRedirects());
    }

    @Test
    public void refusalsAndFailuresGiveEachCallsOwnCode() {
        mServer.answer("/routerjson", "{\"res_code\":2}");
        assertEquals(asList("141", "2", "2", "21"), callAll());
        mServer.answer("/routerjson", "{\"res_code\":1}");
        assertEquals(asList("141", "3", "3", "21"), callAll());
        mServer.answer("/routerjson", 200, "");
        assertEquals(asList("141", "2", "2", "21"), callAll());
        mServer.answer("/routerjson", 500, "oops");
        assertEquals(asList("141", "3", "3", "21"), callAll());
        mServer.stop();
        assertEquals(asList("141", "3", "3", "21"), callAll());
    }

    @Test
    public void aFailureIsReportedWithTheNetworkType() throws Exception {
        mServer.answer("/routerjson", "{\"res_code\":1}");
        HttpGetUtil.httpGetRequestGetOrdid("p1", "m=order", mHandler);
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundThread.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KInfoc");
        String record = logs.get(logs.size() - 1).msg; // earlier tests' reports may land first
        assertTrue(record, record.matches(
                "dancingline_sdk_wechatpay action=1&id_data=p1&remark=102&uptime=\\d+&network=4"));
    }

    @Test
    public void networkTypeAndIpFollowTheActiveNetwork() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals(4, IpUtil.getNetWorkType(mApp));
        assertEquals("192.168.1.20", IpUtil.getIpAdress(mApp));

        TelephonyManager phone = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(3, IpUtil.getNetWorkType(mApp));
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        assertEquals(2, IpUtil.getNetWorkType(mApp));
        setNetwork(0, null);
        assertEquals(0, IpUtil.getNetWorkType(mApp));
    }
}

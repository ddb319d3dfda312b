/*
 * Provides the SDK's debug logging, device network classification, local IP lookup and analytics
 * reporting. getNetWorkType maps the active connection to a small integer code. getIpAdress uses
 * that code to choose between the Wi-Fi manager's address and a scan of network interfaces,
 * falling back to "none". reportWeixinSdkApp, called by the HTTP helpers on each failure, builds a
 * key=value record including that network code and posts it from a background thread to the KInfoc
 * reporting client.
 */
package com.cmcm.sdk.weixinpay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmplay.kinfoc.report.KInfocReportClient;
import com.cmplay.kinfoc.report.KInfocReportManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IpUtil {

    /**
     * Logging is off by default. Setting it true sends every showLog message to logcat under TAG.
     * It is static, so the switch applies to all callers at once.
     */
    public static boolean isLog = false;

    /**
     * Codes returned by getNetWorkType and sent as the "network" report field. -1 means connected
     * over some transport that is neither WIFI nor MOBILE.
     */
    private static final int NETWORKTYPE_WIFI = 4;
    private static final int NETWORKTYPE_INVALID = 0;
    private static final int NETWORKTYPE_2G = 2;
    private static final int NETWORKTYPE_3G = 3;
    private static final int NETWORKTYPE_WAP = 1;
    private static final String TAG = "paysdk_weixin";

    public static void showLog(String loginfo) {
        if (isLog) {
            Log.d(TAG, loginfo);
        }
    }

    /**
     * Wi-Fi uses the Wi-Fi manager's address. Any other code except -1, including 0 for not
     * connected, scans the interfaces. Code -1 and any exception give "none".
     */
    public static String getIpAdress(Context mContext) {
        String ip = "none";
        try {
            final int netType = getNetWorkType(mContext);
            if (netType == NETWORKTYPE_WIFI) {
                ip = getWIFILocalIpAdress(mContext);
            } else if (netType != -1) {
                ip = getGPRSLocalIpAddress();
            }

        } catch (Exception ex) {
            System.out.println("eeeeeeeeeee" + ex.getMessage());
            ip = "none";
        }
        return ip;
    }

    private static String getWIFILocalIpAdress(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // Turns the Wi-Fi radio on as a side effect when it is off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAdress = wifiInfo.getIpAddress();
        String ip = formatIpAddress(ipAdress);
        if (!isIp(ip))
            ip = "none";

        return ip;
    }

    private static String formatIpAddress(int ipAdress) {
        return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."
                + ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback address, in enumeration order, that passes isIp. IPv6 text
     * fails isIp, so only an IPv4 string or "none" comes back.
     */
    private static String getGPRSLocalIpAddress() throws Exception {
        for (Enumeration<NetworkInterface> en = NetworkInterface
                .getNetworkInterfaces(); en.hasMoreElements();) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf
                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (!inetAddress.isLoopbackAddress()) {
                    String ip = inetAddress.getHostAddress();
                    if (isIp(ip))
                        return ip;
                }
            }
        }
        return "none";
    }

    private static boolean isIp(String IP) {
        boolean b = false;
        if (TextUtils.isEmpty(IP))
            return b;
        IP = IP.trim();
        if (IP
                .matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String s[] = IP.split("\\.");
            if (Integer.parseInt(s[0]) < 255) {
                if (Integer.parseInt(s[1]) < 255) {
                    if (Integer.parseInt(s[2]) < 255) {
                        if (Integer.parseInt(s[3]) < 255)
                            b = true;
                    }
                }
            }
        }
        return b;
    }

    // 已连接但既非WIFI也非MOBILE时返回-1
    public static int getNetWorkType(Context context) {
        // Returns 0 when there is no active network or it is not connected, and 4 for WIFI. MOBILE
        // gives 1 if a default proxy host is set, otherwise 3 for fast radio types and 2 for the
        // rest. Other type names keep -1.
        int mNetWorkType = -1;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();

                mNetWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? NETWORKTYPE_3G
                        : NETWORKTYPE_2G)
                        : NETWORKTYPE_WAP;
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }

        return mNetWorkType;
    }

    private static boolean isFastMobileNetwork(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The listed UMTS/HSPA, EVDO, eHRPD and LTE types count as fast (code 3). Every other
        // value, including unknown, maps to 2G.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            default:
                return false;
        }
    }

    /**
     * @param action 下单=1, 检查=3, 修复=4, 商品列表=5
     * @param id_data 商品号或订单号
     * @param remark 详细类型
     */
    public static void reportWeixinSdkApp(final byte action, final String id_data, final String remark) {
        // Posting to a background thread keeps the caller from waiting on the reporting client,
        // and any exception inside is only printed. A resulting record looks like
        // "action=1&id_data=p1&remark=104-500&uptime=<seconds>&network=4".
        BackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                try {
                    final String name = "dancingline_sdk_wechatpay";
                    KInfocReportClient mClient = KInfocReportManager.getInstance().CreateClient();
                    mClient.SetTable(name);
                    // Seconds since the epoch, truncated by integer division of the millisecond
                    // clock.
                    final String uptime = "&uptime=" + (System.currentTimeMillis() / 1000);
                    final String network =
                            "&network=" + IpUtil.getNetWorkType(WechatPay.getInstance().getmContext());
                    final String info =
                            "action=" + action + "&id_data=" + id_data + "&remark=" + remark + uptime + network;
                    mClient.AddInfo(info);
                    KInfocReportManager.getInstance().Report(mClient);
                    showLog("Kinfoc = " + name + "  strTableName:" + info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

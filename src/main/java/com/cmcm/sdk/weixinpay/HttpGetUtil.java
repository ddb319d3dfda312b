/*
 * Requests order, order-check, order-repair and product-list data from one payment HTTP endpoint,
 * and hands each result to the caller as an Android Message. Each of the four methods runs the
 * same blocking flow. It builds a GET URL from GET_ORDER_URL plus the caller's query, follows at
 * most one 302 by hand, reads a 200 body as UTF-8 JSON and branches on its "res_code". It then
 * sends exactly one Message to the given Handler, with a distinct "what" code for success.
 * Failures are also logged and reported through IpUtil.reportWeixinSdkApp with an action byte and
 * a remark code, so the caller's Handler and the analytics report each see the outcome.
 */
package com.cmcm.sdk.weixinpay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpGetUtil {
    public static final String mAppID = "YOUR_WECHAT_APP_ID";
    /**
     * Ends with '?' because every method appends strParam directly, so strParam must be a ready
     * query string without a leading '?'. It is public and non-final, so reassigning it redirects
     * all four methods for every later call.
     */
    public static String GET_ORDER_URL = "https://api.gamepay.example/routerjson?";

    /**
     * Blocks the calling thread for network I/O, up to 20000 ms to connect and 20000 ms to read on
     * each hop. On success the message has what 11 and obj set to the response's "data" object as
     * a string. A res_code of 2 or an empty body gives what 2. Any other res_code, a non-200
     * status or an exception gives what 3. Each failure also reports action 1 with pro_id.
     */
    public static void httpGetRequestGetOrdid(String pro_id, String strParam,
            Handler mResponseHandler) {
        HttpURLConnection mConnection = null;
        // Obtained before the try so every path, the catch included, fills this same message. The
        // Handler is dereferenced here, so it must not be null.
        Message hMsg = mResponseHandler.obtainMessage();
        try {
            IpUtil.showLog("httpGetRequest url = " + GET_ORDER_URL + strParam);
            URL mURL = new URL(GET_ORDER_URL + strParam);
            mConnection = (HttpURLConnection) mURL.openConnection();
            mConnection.setUseCaches(false);
            mConnection.setConnectTimeout(20 * 1000);
            mConnection.setReadTimeout(20 * 1000);
            mConnection.setRequestMethod("GET");
            // Automatic redirects are off so a 302 can be logged and followed below; only a single
            // hop is handled this way.
            mConnection.setInstanceFollowRedirects(false);
            mConnection.connect();
            // 302跳转，重新连接
            int resCode = mConnection.getResponseCode();
            // Only 302 is followed. Other statuses such as 301 fall through to the non-200 branch,
            // for example reporting "104-301". A missing Location header makes new URL throw,
            // which ends in the catch with remark "105".
            if (resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String locationUrl = mConnection.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = " + locationUrl);
                mURL = new URL(locationUrl);
                mConnection.disconnect();

                // The second connection does not turn off redirect following, so it keeps
                // HttpURLConnection's default behaviour.
                mConnection = (HttpURLConnection) mURL.openConnection();
                mConnection.setUseCaches(false);
                mConnection.setConnectTimeout(20 * 1000);
                mConnection.setReadTimeout(20 * 1000);
                mConnection.setRequestMethod("GET");
                mConnection.connect();
            }

            // Read again so the status checked below comes from the redirected connection when a
            // 302 was followed.
            resCode = mConnection.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = " + resCode);
            if (resCode == HttpURLConnection.HTTP_OK) {
                String sData = null;
                StringBuffer data = new StringBuffer();
                // readLine strips line breaks, so a multi-line body is joined with no separators;
                // this is harmless for JSON syntax.
                InputStreamReader in = new InputStreamReader(mConnection.getInputStream(), "UTF-8");
                BufferedReader buffer = new BufferedReader(in, 8192);
                while ((sData = buffer.readLine()) != null) {
                    data.append(sData);
                }
                buffer.close();
                mConnection.disconnect();

                sData = data.toString();
                IpUtil.showLog("服务器返回 data  = " + sData);
                if (!TextUtils.isEmpty(sData)) {
                    JSONObject object = new JSONObject(sData);
                    // optInt returns 0 when "res_code" is absent or not numeric, so such a body
                    // takes the success branch. There getJSONObject throws if "data" is missing,
                    // which lands in the catch with what 3.
                    int code = object.optInt("res_code");
                    if (code == 0) { // 成功
                        object = object.getJSONObject("data");
                        // Only the inner "data" object, re-serialized, is passed on, not the whole
                        // response.
                        hMsg.obj = object.toString();
                        hMsg.what = 11;
                    } else if (code == 2) {
                        IpUtil.showLog("code  = " + code);
                        // Remark codes for this method: 101 for res_code 2, 102 for other codes,
                        // 103 for an empty body, "104-" plus the HTTP status (e.g. "104-500"), and
                        // 105 for an exception.
                        IpUtil.reportWeixinSdkApp((byte) 1, pro_id, "101");
                        hMsg.what = 2;
                    } else {
                        IpUtil.reportWeixinSdkApp((byte) 1, pro_id, "102");
                        hMsg.what = 3;
                    }
                } else {
                    IpUtil.reportWeixinSdkApp((byte) 1, pro_id, "103");
                    IpUtil.showLog("data  = " + sData);
                    hMsg.what = 2;

                }
            } else {
                IpUtil.reportWeixinSdkApp((byte) 1, pro_id, "104-" + resCode);
                IpUtil.showLog("responseCode  = " + resCode);
                hMsg.what = 3;

            }
        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 1, pro_id, "105");
            IpUtil.showLog("httpGetRequest exception = " + e.toString());
            hMsg.what = 3;

            e.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released even when reading or JSON parsing
            // throws.
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
        // Sent after the finally block, so the caller receives exactly one message per call, after
        // the connection has been released.
        mResponseHandler.sendMessage(hMsg);

    }

    // 检查订单,订单号oid用于数据上报
    public static void httpGetRequestCheckOrdid(String oid, String strParam,
            Handler mResponseHandler) {
        // Same flow as the order request, but success gives what 12. Res_code 2 or an empty body
        // gives what 2, and other failures give what 3. Failures report action 3 with the order id
        // oid and remarks 301–305, where 304 carries the HTTP status, e.g. "304-404".
        HttpURLConnection mConnection = null;
        Message hMsg = mResponseHandler.obtainMessage();
        try {
            IpUtil.showLog("httpGetRequest url = " + GET_ORDER_URL + strParam);
            URL mURL = new URL(GET_ORDER_URL + strParam);
            mConnection = (HttpURLConnection) mURL.openConnection();
            mConnection.setUseCaches(false);
            mConnection.setConnectTimeout(20 * 1000);
            mConnection.setReadTimeout(20 * 1000);
            mConnection.setRequestMethod("GET");
            mConnection.setInstanceFollowRedirects(false);
            mConnection.connect();
            // 302跳转，重新连接
            int resCode = mConnection.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String locationUrl = mConnection.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = " + locationUrl);
                mURL = new URL(locationUrl);
                mConnection.disconnect();

                mConnection = (HttpURLConnection) mURL.openConnection();
                mConnection.setUseCaches(false);
                mConnection.setConnectTimeout(20 * 1000);
                mConnection.setReadTimeout(20 * 1000);
                mConnection.setRequestMethod("GET");
                mConnection.connect();
            }

            resCode = mConnection.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = " + resCode);
            if (resCode == HttpURLConnection.HTTP_OK) {
                String sData = null;
                StringBuffer data = new StringBuffer();
                InputStreamReader in = new InputStreamReader(mConnection.getInputStream(), "UTF-8");
                BufferedReader buffer = new BufferedReader(in, 8192);
                while ((sData = buffer.readLine()) != null) {
                    data.append(sData);
                }
                buffer.close();
                mConnection.disconnect();

                sData = data.toString();
                IpUtil.showLog("服务器返回 data  = " + sData);
                if (!TextUtils.isEmpty(sData)) {
                    JSONObject object = new JSONObject(sData);
                    int code = object.optInt("res_code");
                    if (code == 0) { // 成功
                        JSONObject subObject = object.getJSONObject("data");
                        if (mResponseHandler != null) {

                            hMsg.obj = subObject.toString();
                            hMsg.what = 12;
                        }

                    } else if (code == 2) {
                        IpUtil.reportWeixinSdkApp((byte) 3, oid, "301");
                        IpUtil.showLog("code  = " + code);
                        hMsg.what = 2;

                    } else {
                        IpUtil.reportWeixinSdkApp((byte) 3, oid, "302");
                        hMsg.what = 3;
                    }
                } else {
                    IpUtil.reportWeixinSdkApp((byte) 3, oid, "303");
                    IpUtil.showLog("data  = " + sData);
                    hMsg.what = 2;
                }
            } else {
                IpUtil.reportWeixinSdkApp((byte) 3, oid, "304-" + resCode);
                IpUtil.showLog("responseCode  = " + resCode);
                hMsg.what = 3;

            }
        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 3, oid, "305");
            IpUtil.showLog("httpGetRequest exception = " + e.toString());
            hMsg.what = 3;

            e.printStackTrace();
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
        mResponseHandler.sendMessage(hMsg);

    }

    // 修复订单,订单号oid用于数据上报
    public static void httpGetRequestRepairOrdid(String oid, String strParam,
            Handler mResponseHandler) {
        // Same flow again, with success giving what 13. Every failure kind maps to the single what
        // 21, so only the reported remark (401–405, with "404-" plus the status for non-200
        // responses) tells them apart.
        HttpURLConnection mConnection = null;
        Message hMsg = mResponseHandler.obtainMessage();
        try {
            IpUtil.showLog("httpGetRequest url = " + GET_ORDER_URL + strParam);
            URL mURL = new URL(GET_ORDER_URL + strParam);
            mConnection = (HttpURLConnection) mURL.openConnection();
            mConnection.setUseCaches(false);
            mConnection.setConnectTimeout(20 * 1000);
            mConnection.setReadTimeout(20 * 1000);
            mConnection.setRequestMethod("GET");
            mConnection.setInstanceFollowRedirects(false);
            mConnection.connect();
            // 302跳转，重新连接
            int resCode = mConnection.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String locationUrl = mConnection.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = " + locationUrl);
                mURL = new URL(locationUrl);
                mConnection.disconnect();

                mConnection = (HttpURLConnection) mURL.openConnection();
                mConnection.setUseCaches(false);
                mConnection.setConnectTimeout(20 * 1000);
                mConnection.setReadTimeout(20 * 1000);
                mConnection.setRequestMethod("GET");
                mConnection.connect();
            }

            resCode = mConnection.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = " + resCode);
            if (resCode == HttpURLConnection.HTTP_OK) {
                String sData = null;
                StringBuffer data = new StringBuffer();
                InputStreamReader in = new InputStreamReader(mConnection.getInputStream(), "UTF-8");
                BufferedReader buffer = new BufferedReader(in, 8192);
                while ((sData = buffer.readLine()) != null) {
                    data.append(sData);
                }
                buffer.close();
                mConnection.disconnect();

                sData = data.toString();
                IpUtil.showLog("服务器返回 data  = " + sData);
                if (!TextUtils.isEmpty(sData)) {
                    JSONObject object = new JSONObject(sData);
                    int code = object.optInt("res_code");
                    if (code == 0) { // 成功
                        JSONObject subObject = object.getJSONObject("data");
                        if (mResponseHandler != null) {
                            hMsg.obj = subObject.toString();
                            hMsg.what = 13;
                        }

                    } else if (code == 2) {
                        // Res_code 2 and any other nonzero code both yield 21. They differ only in
                        // remark, 401 versus 402.
                        IpUtil.reportWeixinSdkApp((byte) 4, oid, "401");
                        IpUtil.showLog("code  = " + code);
                        hMsg.what = 21;

                    } else {
                        IpUtil.reportWeixinSdkApp((byte) 4, oid, "402");
                        hMsg.what = 21;
                    }
                } else {
                    IpUtil.reportWeixinSdkApp((byte) 4, oid, "403");
                    IpUtil.showLog("data  = " + sData);
                    hMsg.what = 21;
                }
            } else {
                IpUtil.reportWeixinSdkApp((byte) 4, oid, "404-" + resCode);
                IpUtil.showLog("responseCode  = " + resCode);
                hMsg.what = 21;

            }
        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 4, oid, "405");
            IpUtil.showLog("httpGetRequest exception = " + e.toString());
            hMsg.what = 21;

            e.printStackTrace();
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
        mResponseHandler.sendMessage(hMsg);

    }

    /**
     * Same flow. Success gives what 14 with the "data" object. Every failure gives 141 and reports
     * action 5 with an empty id. There is no special case for res_code 2, and the catch here does
     * not log the exception.
     */
    public static void httpGetRequestProductList(String strParam, Handler mResponseHandler) {
        HttpURLConnection mConnection = null;
        Message hMsg = mResponseHandler.obtainMessage();
        try {
            IpUtil.showLog("httpGetRequest url = " + GET_ORDER_URL + strParam);
            URL mURL = new URL(GET_ORDER_URL + strParam);
            mConnection = (HttpURLConnection) mURL.openConnection();
            mConnection.setUseCaches(false);
            mConnection.setConnectTimeout(20 * 1000);
            mConnection.setReadTimeout(20 * 1000);
            mConnection.setRequestMethod("GET");
            mConnection.setInstanceFollowRedirects(false);
            mConnection.connect();
            // 302跳转，重新连接
            int resCode = mConnection.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String locationUrl = mConnection.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = " + locationUrl);
                mURL = new URL(locationUrl);
                mConnection.disconnect();

                mConnection = (HttpURLConnection) mURL.openConnection();
                mConnection.setUseCaches(false);
                mConnection.setConnectTimeout(20 * 1000);
                mConnection.setReadTimeout(20 * 1000);
                mConnection.setRequestMethod("GET");
                mConnection.connect();
            }

            resCode = mConnection.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = " + resCode);
            if (resCode == HttpURLConnection.HTTP_OK) {
                String sData = null;
                StringBuffer data = new StringBuffer();
                InputStreamReader in = new InputStreamReader(mConnection.getInputStream(), "UTF-8");
                BufferedReader buffer = new BufferedReader(in, 8192);
                while ((sData = buffer.readLine()) != null) {
                    data.append(sData);
                }
                buffer.close();
                mConnection.disconnect();

                sData = data.toString();
                IpUtil.showLog("服务器返回 data  = " + sData);
                if (!TextUtils.isEmpty(sData)) {
                    JSONObject object = new JSONObject(sData);
                    int code = object.optInt("res_code");
                    if (code == 0) { // 成功
                        JSONObject subObject = object.getJSONObject("data");
                        if (mResponseHandler != null) {
                            hMsg.obj = subObject.toString();
                            hMsg.what = 14;
                        }

                    } else {
                        // Any nonzero res_code takes this branch with remark 501.
                        IpUtil.reportWeixinSdkApp((byte) 5, "", "501");
                        hMsg.what = 141;
                    }
                } else {
                    IpUtil.reportWeixinSdkApp((byte) 5, "", "502");
                    IpUtil.showLog("data  = " + sData);
                    hMsg.what = 141;

                }
            } else {
                // Unlike the other three methods, the HTTP status is not appended to the remark
                // and is not logged.
                IpUtil.reportWeixinSdkApp((byte) 5, "", "503");
                hMsg.what = 141;

            }
        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 5, "", "504");
            hMsg.what = 141;

            e.printStackTrace();
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
        mResponseHandler.sendMessage(hMsg);

    }

}

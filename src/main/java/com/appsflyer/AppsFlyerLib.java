package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib
{
  private static final AppsFlyerLib instance = new AppsFlyerLib();
  static AppsFlyerConversionListener conversionListener;
  
  public static AppsFlyerLib getInstance()
  {
    return instance;
  }
  
  public void registerConversionListener(AppsFlyerConversionListener listener)
  {
    conversionListener = listener;
  }
  
  /** Looks up the attribution behind the deep link, off the main thread; the listener gets the answer. */
  public void sendDeepLinkData(Context context, Uri uri)
  {
    Map<String, String> data = new HashMap<>();
    for (String name : uri.getQueryParameterNames()) {
      data.put(name, uri.getQueryParameter(name));
    }
    data.put("link", uri.toString());
    new Thread(new AttributionLookup(uri.toString(), new AppsFlyerLibClosure(this, data, new WeakReference<>(context)))).start();
  }
  
  static void saveData(Context context, String key, String value)
  {
    context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }
  
  static void notifyAppOpenAttribution(Map<String, String> data)
  {
    if (conversionListener != null) {
      conversionListener.onAppOpenAttribution(data);
    }
  }
}

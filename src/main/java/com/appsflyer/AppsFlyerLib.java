package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib
{
  private static final AppsFlyerLib instance = new AppsFlyerLib();
  static AppsFlyerConversionListener ˏॱ;
  
  public static AppsFlyerLib getInstance()
  {
    return instance;
  }
  
  public void registerConversionListener(AppsFlyerConversionListener paramAppsFlyerConversionListener)
  {
    ˏॱ = paramAppsFlyerConversionListener;
  }
  
  /** Looks up the attribution behind the deep link, off the main thread; the listener gets the answer. */
  public void sendDeepLinkData(Context paramContext, Uri paramUri)
  {
    Map<String, String> localMap = new HashMap<>();
    for (String str : paramUri.getQueryParameterNames()) {
      localMap.put(str, paramUri.getQueryParameter(str));
    }
    localMap.put("link", paramUri.toString());
    new Thread(new s(paramUri.toString(), new AppsFlyerLibClosure(this, localMap, new WeakReference<>(paramContext)))).start();
  }
  
  static void access$7200(Context paramContext, String paramString1, String paramString2)
  {
    paramContext.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(paramString1, paramString2).apply();
  }
  
  static void access$8800(Map<String, String> paramMap)
  {
    if (ˏॱ != null) {
      ˏॱ.onAppOpenAttribution(paramMap);
    }
  }
}

package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibClosure
  implements s.b
{
  private AppsFlyerLib appsFlyerLib;
  private Map conversionData;
  private WeakReference contextRef;
  
  AppsFlyerLibClosure(AppsFlyerLib paramAppsFlyerLib, Map paramMap, WeakReference paramWeakReference)
  {
    this.appsFlyerLib = paramAppsFlyerLib;
    this.conversionData = paramMap;
    this.contextRef = paramWeakReference;
  }
  
  private void cacheDeepLinkAttribution(Map<String, String> paramMap)
  {
    if (this.contextRef.get() != null) {
      AppsFlyerLib.access$7200((Context)this.contextRef.get(), "deeplinkAttribution", new JSONObject(paramMap).toString());
    }
  }
  
  @Override
  public final void ॱ(String paramString)
  {
    if (AppsFlyerLib.ˏॱ != null)
    {
      cacheDeepLinkAttribution(this.conversionData);
      AppsFlyerLib.ˏॱ.onAttributionFailure(paramString);
    }
  }
  
  @Override
  public final void ॱ(Map<String, String> paramMap)
  {
    for (String str : paramMap.keySet())
    {
      this.conversionData.put(str, paramMap.get(str));
    }
    cacheDeepLinkAttribution(this.conversionData);
    AppsFlyerLib.access$8800(this.conversionData);
  }
}

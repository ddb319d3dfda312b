package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibClosure
  implements AttributionLookup.Listener
{
  private AppsFlyerLib appsFlyerLib;
  private Map<String, String> conversionData;
  private WeakReference<Context> contextRef;
  
  AppsFlyerLibClosure(AppsFlyerLib appsFlyerLib, Map<String, String> conversionData, WeakReference<Context> contextRef)
  {
    this.appsFlyerLib = appsFlyerLib;
    this.conversionData = conversionData;
    this.contextRef = contextRef;
  }
  
  private void cacheDeepLinkAttribution(Map<String, String> data)
  {
    if (this.contextRef.get() != null) {
      AppsFlyerLib.saveData(this.contextRef.get(), "deeplinkAttribution", new JSONObject(data).toString());
    }
  }
  
  @Override
  public final void onFailure(String message)
  {
    if (AppsFlyerLib.conversionListener != null)
    {
      cacheDeepLinkAttribution(this.conversionData);
      AppsFlyerLib.conversionListener.onAttributionFailure(message);
    }
  }
  
  @Override
  public final void onSuccess(Map<String, String> data)
  {
    for (String key : data.keySet())
    {
      this.conversionData.put(key, data.get(key));
    }
    cacheDeepLinkAttribution(this.conversionData);
    AppsFlyerLib.notifyAppOpenAttribution(this.conversionData);
  }
}

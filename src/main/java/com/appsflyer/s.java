package com.appsflyer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/** The attribution lookup of a deep link: a GET of lookupUrl?link=..., answered with a JSON object. */
public final class s
  implements Runnable
{
  /** The attribution server's lookup URL: a setting (runs point it at their server). */
  public static String lookupUrl;
  
  private final String link;
  private final b callback;
  
  s(String paramString, b paramb)
  {
    this.link = paramString;
    this.callback = paramb;
  }
  
  @Override
  public final void run()
  {
    Map<String, String> localMap = new HashMap<>();
    HttpURLConnection localConnection = null;
    try
    {
      localConnection = (HttpURLConnection)new URL(lookupUrl + "?link=" + URLEncoder.encode(this.link, "UTF-8")).openConnection();
      int i = localConnection.getResponseCode();
      if (i != 200)
      {
        this.callback.ॱ("Attribution lookup failed: HTTP " + i);
        return;
      }
      JSONObject localJSONObject = new JSONObject(new Scanner(localConnection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
      for (Iterator<String> localIterator = localJSONObject.keys(); localIterator.hasNext();)
      {
        String str = localIterator.next();
        localMap.put(str, localJSONObject.getString(str));
      }
    }
    catch (Exception localException)
    {
      this.callback.ॱ("Attribution lookup failed: " + localException);
      return;
    }
    finally
    {
      if (localConnection != null) {
        localConnection.disconnect();
      }
    }
    this.callback.ॱ(localMap);
  }
  
  interface b
  {
    void ॱ(String paramString);
    
    void ॱ(Map<String, String> paramMap);
  }
}

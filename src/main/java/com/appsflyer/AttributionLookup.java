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
public final class AttributionLookup
  implements Runnable
{
  /** The attribution server's lookup URL: a setting (runs point it at their server). */
  public static String lookupUrl;
  
  private final String link;
  private final Listener listener;
  
  AttributionLookup(String link, Listener listener)
  {
    this.link = link;
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    Map<String, String> data = new HashMap<>();
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection)new URL(lookupUrl + "?link=" + URLEncoder.encode(this.link, "UTF-8")).openConnection();
      int code = connection.getResponseCode();
      if (code != 200)
      {
        this.listener.onFailure("Attribution lookup failed: HTTP " + code);
        return;
      }
      JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
      for (Iterator<String> keys = answer.keys(); keys.hasNext();)
      {
        String key = keys.next();
        data.put(key, answer.getString(key));
      }
    }
    catch (Exception e)
    {
      this.listener.onFailure("Attribution lookup failed: " + e);
      return;
    }
    finally
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
    this.listener.onSuccess(data);
  }
  
  interface Listener
  {
    void onFailure(String message);
    
    void onSuccess(Map<String, String> data);
  }
}

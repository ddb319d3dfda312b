package com.arellomobile.android;

public final class R
{
  public static final class bool
  {
    public static final int ga_autoActivityTracking = 2131165185;
    public static final int ga_reportUncaughtExceptions = 2131165186;
  }
  
  public static final class drawable
  {
    public static final int gc_overlay_spinner = 2130837585;
    public static final int pw_notification = 2130837613;
    public static final int rounded_corners = 2130837619;
    public static final int spinner_1 = 2130837620;
    public static final int spinner_10 = 2130837621;
    public static final int spinner_11 = 2130837622;
    public static final int spinner_12 = 2130837623;
    public static final int spinner_2 = 2130837624;
    public static final int spinner_3 = 2130837625;
    public static final int spinner_4 = 2130837626;
    public static final int spinner_5 = 2130837627;
    public static final int spinner_6 = 2130837628;
    public static final int spinner_7 = 2130837629;
    public static final int spinner_8 = 2130837630;
    public static final int spinner_9 = 2130837631;
  }
  
  public static final class id
  {
    public static final int modal_overlay_container = 2131427452;
  }
  
  public static final class layout
  {
    public static final int modal_overlay_container = 2130968606;
  }
  
  public static final class string
  {
    public static final int ga_trackingId = 2131099700;
  }
  
  public static final class style
  {
    public static final int GCAlert = 2131230731;
    public static final int GCOverlay = 2131230732;
  }
}

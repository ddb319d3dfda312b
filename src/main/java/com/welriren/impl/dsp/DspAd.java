package com.welriren.impl.dsp;

import org.json.JSONObject;

/**
 * An ad of the DSP: its markup, where a click leads (info) and what is reported (tracking).
 */
public final class DspAd {

    public static final class Info {
        public int linkType;
        public String linkTarget;
        public int choicesFlag;
    }

    public static final class Tracking {
        public String impressionUrl;
        public String clickUrl;
        public String showUrl;
    }

    public String markup;
    public final Info info = new Info();
    public final Tracking tracking = new Tracking();

    static DspAd parse(JSONObject o) {
        DspAd ad = new DspAd();
        ad.markup = o.optString("markup");
        ad.info.linkType = o.optInt("link_type");
        ad.info.linkTarget = o.optString("link_target", null);
        ad.info.choicesFlag = o.optInt("choices");
        ad.tracking.impressionUrl = o.optString("imp_url", null);
        ad.tracking.clickUrl = o.optString("click_url", null);
        ad.tracking.showUrl = o.optString("show_url", null);
        return ad;
    }
}

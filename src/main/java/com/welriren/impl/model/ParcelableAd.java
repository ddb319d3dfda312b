package com.welriren.impl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welriren.Ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of the ad server: its own data behind the getters, its links, the ids it is reported
 * with, how long a click counts (expireTime, ms) and the click action.
 */
public final class ParcelableAd implements Ad {

    public String id;
    public String pkg;
    public String title;
    public String desc;
    public String cta;
    public String iconUrl;
    public String images;
    public int choices;

    public String clickUrl;
    public String impressionUrl;
    public String clickReportUrl;
    public String placementId;
    public String requestId;
    public String installReportUrl;
    public long expireTime;
    public int action;
    public int appType;
    public String extraClickUrls;
    public String extraImpressionUrls;

    public ParcelableAd() {
    }

    static ParcelableAd parse(JSONObject o) {
        ParcelableAd ad = new ParcelableAd();
        ad.id = o.optString("id", null);
        ad.pkg = o.optString("pkg", null);
        ad.title = o.optString("title", null);
        ad.desc = o.optString("desc", null);
        ad.cta = o.optString("cta", null);
        ad.iconUrl = o.optString("icon", null);
        JSONObject images = o.optJSONObject("creatives");
        ad.images = images == null ? null : images.toString();
        ad.choices = o.optInt("choices");
        ad.clickUrl = o.optString("click_url", null);
        ad.impressionUrl = o.optString("imp_report", null);
        ad.clickReportUrl = o.optString("click_report", null);
        ad.installReportUrl = o.optString("install_report", null);
        ad.expireTime = o.optLong("expire");
        ad.action = o.optInt("action");
        ad.appType = o.optInt("app_type");
        ad.extraClickUrls = o.optString("extra_clicks", null);
        ad.extraImpressionUrls = o.optString("extra_imps", null);
        return ad;
    }

    public String getCampId() {
        return id;
    }

    public String getPackageName() {
        return pkg;
    }

    @Override
    public String getIcon() {
        return iconUrl;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public String getAdCallToAction() {
        return cta;
    }

    @Override
    public List<String> getCreatives(String size) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray links = new JSONObject(images).optJSONArray(size);
            for (int i = 0; links != null && i < links.length(); i++) {
                list.add(links.getString(i));
            }
        } catch (Exception e) {
            // no creatives
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pkg);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(cta);
        dest.writeString(iconUrl);
        dest.writeString(images);
        dest.writeInt(choices);
        dest.writeString(clickUrl);
        dest.writeString(impressionUrl);
        dest.writeString(clickReportUrl);
        dest.writeString(placementId);
        dest.writeString(requestId);
        dest.writeString(installReportUrl);
        dest.writeLong(expireTime);
        dest.writeInt(action);
        dest.writeInt(appType);
        dest.writeString(extraClickUrls);
        dest.writeString(extraImpressionUrls);
    }

    public static final Parcelable.Creator<ParcelableAd> CREATOR = new Parcelable.Creator<ParcelableAd>() {
        @Override
        public ParcelableAd createFromParcel(Parcel in) {
            ParcelableAd ad = new ParcelableAd();
            ad.id = in.readString();
            ad.pkg = in.readString();
            ad.title = in.readString();
            ad.desc = in.readString();
            ad.cta = in.readString();
            ad.iconUrl = in.readString();
            ad.images = in.readString();
            ad.choices = in.readInt();
            ad.clickUrl = in.readString();
            ad.impressionUrl = in.readString();
            ad.clickReportUrl = in.readString();
            ad.placementId = in.readString();
            ad.requestId = in.readString();
            ad.installReportUrl = in.readString();
            ad.expireTime = in.readLong();
            ad.action = in.readInt();
            ad.appType = in.readInt();
            ad.extraClickUrls = in.readString();
            ad.extraImpressionUrls = in.readString();
            return ad;
        }

        @Override
        public ParcelableAd[] newArray(int size) {
            return new ParcelableAd[size];
        }
    };
}

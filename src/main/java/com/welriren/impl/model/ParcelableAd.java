package com.welriren.impl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welriren.Ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of the ad server. Its own data stands behind the getters; the other fields hold its
 * links and the ids it is reported with: campId the click link, packageName the impression-report
 * URL, description the click-report URL, size the install-report URL, rating and message the
 * placement and request ids, installs how long a click counts (ms), icon the click action,
 * creatives and extraInfo the extra click and impression URLs.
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

    public String campId;
    public String packageName;
    public String description;
    public String rating;
    public String message;
    public String size;
    public long installs;
    public int icon;
    public int appType;
    public String creatives;
    public String extraInfo;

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
        ad.campId = o.optString("click_url", null);
        ad.packageName = o.optString("imp_report", null);
        ad.description = o.optString("click_report", null);
        ad.size = o.optString("install_report", null);
        ad.installs = o.optLong("expire");
        ad.icon = o.optInt("action");
        ad.appType = o.optInt("app_type");
        ad.creatives = o.optString("extra_clicks", null);
        ad.extraInfo = o.optString("extra_imps", null);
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
        dest.writeString(campId);
        dest.writeString(packageName);
        dest.writeString(description);
        dest.writeString(rating);
        dest.writeString(message);
        dest.writeString(size);
        dest.writeLong(installs);
        dest.writeInt(icon);
        dest.writeInt(appType);
        dest.writeString(creatives);
        dest.writeString(extraInfo);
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
            ad.campId = in.readString();
            ad.packageName = in.readString();
            ad.description = in.readString();
            ad.rating = in.readString();
            ad.message = in.readString();
            ad.size = in.readString();
            ad.installs = in.readLong();
            ad.icon = in.readInt();
            ad.appType = in.readInt();
            ad.creatives = in.readString();
            ad.extraInfo = in.readString();
            return ad;
        }

        @Override
        public ParcelableAd[] newArray(int size) {
            return new ParcelableAd[size];
        }
    };
}

package com.welriren;

import android.os.Parcelable;

import java.util.List;

public interface Ad extends Parcelable {

    String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    String getIcon();

    String getName();

    String getDescription();

    String getAdCallToAction();

    List<String> getCreatives(String size);
}

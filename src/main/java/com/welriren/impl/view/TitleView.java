package com.welriren.impl.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The loading message shown while an ad's link is followed.
 */
public final class TitleView extends TextView {

    public TitleView(Context context) {
        super(context);
        setText("Loading...");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}

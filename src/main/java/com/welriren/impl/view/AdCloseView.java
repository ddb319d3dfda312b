package com.welriren.impl.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The close button of a full-screen ad.
 */
public final class AdCloseView extends TextView {

    public AdCloseView(Context context) {
        super(context);
        setText("\u2715");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x88000000);
    }
}

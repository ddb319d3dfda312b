package com.welriren.impl.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The AdChoices mark.
 */
public final class AdChoicesView extends TextView {

    public AdChoicesView(Context context) {
        super(context);
        setText("AdChoices");
        setTextSize(7);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x66000000);
    }
}

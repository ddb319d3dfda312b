package com.welriren.impl;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen of the SDK, hosted by MntActivity, which hands it its lifecycle calls.
 */
public abstract class BaseActivity {

    public Activity activity;

    protected BaseActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void onCreate(Bundle savedState);

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}

package com.welriren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welriren.impl.BaseActivity;

import java.lang.reflect.Constructor;

/**
 * The one Activity of the SDK: hosts the screen (an impl.BaseActivity) named in its intent.
 */
public final class MntActivity extends Activity {

    private static final String EXTRA_SCREEN = "mnt_screen";

    private BaseActivity mScreen;

    public static Intent getIntent(Context context, Class<?> screen) {
        Intent intent = new Intent(context, MntActivity.class);
        intent.putExtra(EXTRA_SCREEN, screen.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<?> constructor = Class.forName(getIntent().getStringExtra(EXTRA_SCREEN))
                    .getDeclaredConstructor(Activity.class);
            constructor.setAccessible(true);
            mScreen = (BaseActivity) constructor.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        mScreen.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mScreen != null) {
            mScreen.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mScreen != null) {
            mScreen.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (mScreen != null) {
            mScreen.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mScreen != null) {
            mScreen.onBackPressed();
        }
        super.onBackPressed();
    }
}

package com.qq.gdt.action;

import android.content.Context;

/**
 * Holds the app's Context: an app calls init once before it uses the Recorder.
 */
public class SdkContext {

    private static final SdkContext instance = new SdkContext();

    private Context context;

    public static SdkContext getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so holding it in a static does not pin an activity.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}

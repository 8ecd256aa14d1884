// Stand-in for the IronSource SDK: the holder of its current activity, not the real one.
package com.ironsource.environment;

import android.app.Activity;

public class ContextProvider {
    private static final ContextProvider instance = new ContextProvider();
    private Activity activity;

    public static ContextProvider getInstance() {
        return instance;
    }

    public void updateActivity(Activity activity) {
        if (activity != null) this.activity = activity;
    }
}

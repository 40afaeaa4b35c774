// Stand-in for Huawei Mobile Services (game services): the float window, logged instead of drawn.
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {
    private static final String TAG = "BuoyClient";

    public void showFloatWindow() {
        Log.i(TAG, "float window shown");
    }

    public void hideFloatWindow() {
        Log.i(TAG, "float window hidden");
    }
}

// Stand-in for Huawei Mobile Services (push): there is no push service here, so settings are no-ops.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enable) {
    }
}

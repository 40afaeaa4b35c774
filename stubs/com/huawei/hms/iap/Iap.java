// Stand-in for Huawei Mobile Services (in-app purchases): the entry point.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}

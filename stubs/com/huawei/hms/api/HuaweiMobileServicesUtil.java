// Stand-in for Huawei Mobile Services (api): hands the Application to HMS, a no-op here.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
    }
}

// Stand-in for Huawei Mobile Services (analytics): logging switch, a no-op here.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    public static void enableLog() {
    }
}

// Stand-in for Huawei Mobile Services (analytics): an instance, with nothing called on it.
package com.huawei.hms.analytics;

public class HiAnalyticsInstance {
}

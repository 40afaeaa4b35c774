// Stand-in for Huawei Mobile Services (game services): initialisation, a no-op here.
package com.huawei.hms.jos;

public class JosAppsClient {
    public void init() {
    }
}

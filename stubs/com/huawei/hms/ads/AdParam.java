// Stand-in for Huawei Mobile Services (ads): an ad request (value holder).
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}

// Stand-in for Huawei Mobile Services (HUAWEI ID sign-in): the sign-in parameters (value holder).
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();
}

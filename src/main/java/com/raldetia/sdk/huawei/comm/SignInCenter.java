/*
 * Holds the signed-in Huawei ID in one shared instance; updateAuthHuaweiId replaces it, passing
 * null clears it, and getAuthHuaweiId returns whatever was set last.
 */
package com.raldetia.sdk.huawei.comm;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/*
 * 保存当前登录的华为账号
 */
public class SignInCenter {
    private static final SignInCenter INS = new SignInCenter();
    private AuthHuaweiId authHuaweiId;

    public static SignInCenter get() {
        return INS;
    }

    public void updateAuthHuaweiId(AuthHuaweiId authHuaweiId) {
        this.authHuaweiId = authHuaweiId;
    }

    public AuthHuaweiId getAuthHuaweiId() {
        return authHuaweiId;
    }
}

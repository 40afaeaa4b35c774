// Stand-in for Huawei Mobile Services (HUAWEI ID sign-in), which can't be had here. It keeps the account that
// signed in; the sign-in page is not here, so an account signs in through the page's result (HuaweiIdAuthResult).
package com.huawei.hms.support.hwid;

import android.app.Activity;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    private static AuthHuaweiId signedIn;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        // Both arguments are ignored here; the real service signs in with the given params.
        return new HuaweiIdAuthService();
    }

    public static AuthHuaweiId getAuthResult() {
        return signedIn;
    }

    public static void setAuthResult(AuthHuaweiId account) {
        signedIn = account;
    }
}

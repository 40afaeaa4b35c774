// Stand-in for Huawei Mobile Services (in-app purchases): reads the return code of a result intent.
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent intent) {
        return intent.getIntExtra("returnCode", -1);
    }
}

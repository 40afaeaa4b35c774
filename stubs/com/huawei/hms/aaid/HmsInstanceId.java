// Stand-in for Huawei Mobile Services (push tokens): there is no push service here, so there is no token.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        return null;
    }

    /**
     * Does nothing here; HMS deletes the token.
     */
    public void deleteToken(String appId, String scope) throws ApiException {
    }
}

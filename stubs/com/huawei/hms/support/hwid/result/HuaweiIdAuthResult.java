// Stand-in for Huawei Mobile Services (HUAWEI ID sign-in): the sign-in page's result, read from the
// HUAWEIID_SIGNIN_RESULT JSON {"status":{"statusCode":N},"huaweiId":{"openId":..,"displayName":..}}.
// A result with status 0 signs its account in.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {
    private Status status;
    private AuthHuaweiId huaweiId;

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        status = new Status(result.getJSONObject("status").getInt("statusCode"));
        if (status.getStatusCode() == 0) {
            JSONObject account = result.getJSONObject("huaweiId");
            huaweiId = new AuthHuaweiId(account.getString("openId"), account.optString("displayName"));
            HuaweiIdAuthManager.setAuthResult(huaweiId);
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthHuaweiId getHuaweiId() {
        return huaweiId;
    }
}

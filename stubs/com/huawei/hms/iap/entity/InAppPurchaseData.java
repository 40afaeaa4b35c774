// Stand-in for Huawei Mobile Services (in-app purchases): a purchase's data, read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        json = new JSONObject(data);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public long getApplicationId() {
        return json.optLong("applicationId");
    }

    public long getPrice() {
        return json.optLong("price");
    }

    // 0: purchased
    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }
}

// Stand-in for Huawei Mobile Services (in-app purchases), a billing service that can't be had here. It answers
// unpaid: nothing is sold or owned until a test's own call adds a product or an owned purchase; the payment
// page is not here, so its result is the intent a test hands to onActivityResult. Tasks finish on the main looper.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IapClient {
    public static final int ORDER_STATE_FAILED = -1;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final int ORDER_PRODUCT_OWNED = 60051;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    // owned purchases come in pages this long
    static final int PAGE_SIZE = 2;

    /**
     * Static and shared by all clients until reset(); HMS keeps these on its server.
     */
    private static final Set<String> products = new LinkedHashSet<>();
    // {inAppPurchaseData, signature, purchaseToken, productId}
    private static final List<String[]> owned = new ArrayList<>();

    public static void addProduct(String productId) {
        products.add(productId);
    }

    public static void addOwnedPurchase(String inAppPurchaseData, String inAppSignature) throws JSONException {
        InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
        owned.add(new String[]{inAppPurchaseData, inAppSignature, data.getPurchaseToken(), data.getProductId()});
    }

    public static void reset() {
        products.clear();
        owned.clear();
    }

    private static <T> Task<T> fail(int code, Intent resolution) {
        return Task.failure(new IapApiException(new Status(code, resolution)));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Checks sign-in only; HMS also reports when IAP isn't offered in the account's country or
        // region.
        if (HuaweiIdAuthManager.getAuthResult() == null) {
            return fail(ORDER_HWID_NOT_LOGIN, new Intent("com.huawei.hms.account.SIGN_IN"));
        }
        return Task.success(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (String id : req.getProductIds()) {
            if (products.contains(id)) {
                list.add(new ProductInfo(id));
            }
        }
        return Task.success(new ProductInfoResult(list));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!products.contains(req.getProductId())) {
            return fail(ORDER_STATE_FAILED, null);
        }
        for (String[] purchase : owned) {
            if (purchase[3].equals(req.getProductId())) {
                return fail(ORDER_PRODUCT_OWNED, null);
            }
        }
        Intent payPage = new Intent("com.huawei.hms.iap.PAY").putExtra("productId", req.getProductId());
        return Task.success(new PurchaseIntentResult(new Status(0, payPage)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // The token is the next index as text, unlike the opaque HMS token: with four owned, a
        // null token gives items 0 and 1 plus token 2, which then gives items 2 and 3 plus null.
        int from = req.getContinuationToken() == null ? 0 : Integer.parseInt(req.getContinuationToken());
        int to = Math.min(from + PAGE_SIZE, owned.size());
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.subList(from, to)) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return Task.success(new OwnedPurchasesResult(data, signatures, to < owned.size() ? String.valueOf(to) : null));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (String[] purchase : owned) {
            if (purchase[2].equals(req.getPurchaseToken())) {
                owned.remove(purchase);
                return Task.success(new ConsumeOwnedPurchaseResult());
            }
        }
        return fail(ORDER_PRODUCT_NOT_OWNED, null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Reads the extras directly, with returnCode defaulting to -1; HMS decodes the page's own
        // result.
        return new PurchaseResultInfo(data.getIntExtra("returnCode", ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}

// Stand-in for Huawei Mobile Services (in-app purchases): the answer to a consumed purchase.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}

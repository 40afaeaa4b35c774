// Stand-in for Huawei Mobile Services (in-app purchases): the answer that IAP can be used.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}

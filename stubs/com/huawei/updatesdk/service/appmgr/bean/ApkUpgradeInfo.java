// Stand-in for Huawei Mobile Services (app update): an available update (value holder).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}

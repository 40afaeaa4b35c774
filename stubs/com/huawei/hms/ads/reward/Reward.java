// Stand-in for Huawei Mobile Services (ads): a reward ad's reward (value holder).
package com.huawei.hms.ads.reward;

public class Reward {
}

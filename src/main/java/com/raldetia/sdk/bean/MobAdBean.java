package com.raldetia.sdk.bean;

import com.raldetia.egret.sdk.bjd.SDKBean;

/*
 * 广告命令的数据
 */
public class MobAdBean extends SDKBean {
    // 0 激励视频，6 横幅
    public int renderMode;
}

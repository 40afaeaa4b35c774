package com.raldetia.egret.sdk.bjd;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/*
 * SDK服务基类，由 SDKManager 注册、分发命令和生命周期
 */
public abstract class SDKSup {
    private String sdkName;
    private String appid = "";
    private String key = "";
    // 最近一次发给该SDK的命令，结果按它回传
    private int sdkcmd = 0;
    public boolean bisInit = false;
    public ArrayList<String> m_argPar = new ArrayList<String>();

    public abstract boolean initSDK();

    public abstract boolean exeSDKFun(int comtyp, SDKBean sdkBean);

    // 命令数据解析成的 bean 类型
    public Class<? extends SDKBean> getBeanClass(int comtyp) {
        return SDKBean.class;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getSdkcmd() {
        return sdkcmd;
    }

    public void setSdkcmd(int sdkcmd) {
        this.sdkcmd = sdkcmd;
    }

    public Activity getMainActivity() {
        return SDKManager.getInstance().getMainActivity();
    }

    public SDKManager getReqListener() {
        return SDKManager.getInstance();
    }

    public void activityOnCreate() {
    }

    public void activityOnStart() {
    }

    public void activityOnRestart() {
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }

    public void activityOnStop() {
    }

    public void activityOnDestroy() {
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnBackPressed() {
    }

    public void activityOnActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void activityOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

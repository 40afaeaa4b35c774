package com.raldetia.egret.sdk.bjd;

import org.json.JSONObject;

/*
 * 游戏发来的SDK命令数据，具体SDK的命令用它的子类
 */
public class SDKBean {
    private int sdkcmd;
    private String sdkname;
    private JSONObject cmdJson;

    public SDKBean() {
    }

    public int getSdkcmd() {
        return sdkcmd;
    }

    public void setSdkcmd(int sdkcmd) {
        this.sdkcmd = sdkcmd;
    }

    public String getSdkname() {
        return sdkname;
    }

    public void setSdkname(String sdkname) {
        this.sdkname = sdkname;
    }

    public JSONObject getCmdJson() {
        return cmdJson;
    }

    public void setCmdJson(JSONObject cmdJson) {
        this.cmdJson = cmdJson;
    }
}

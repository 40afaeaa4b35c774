package cn.raldetia.sdh.huawei;

import android.app.Application;

import com.raldetia.egret.sdk.bjd.SDKManager;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 隐私页读取同意记录前就需要应用的 Context
        SDKManager.getInstance().setMainApplication(this);
    }
}

package com.raldetia.egret.sdk;

public class Const {
    // 缓存目录与热更新目录，EgretSDK.init 时设置
    public static String CACHE_PATH = "";
    public static String PRELOAD_PATH = "";

    // 与游戏脚本约定的外部接口名
    public enum EXT_INTERFACE {
        setOption,
        startLogin,
        startGetLocation,
        cleanUpdatePath,
        shareToWx,
        startPayment,
        openUrl,
        openWebView,
        updatePack,
        updatePackProgress
    }
}

package com.raldetia.sdk.huawei.comm;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.iap.IapApiException;

/*
 * IAP错误处理：已处理的返回 SOLVED，其余返回错误码交给调用方
 */
public class ExceptionHandle {
    private static final String TAG = "ExceptionHandle";
    public static final int SOLVED = 0;

    public static int handle(Activity activity, Exception e) {
        if (!(e instanceof IapApiException)) {
            Log.e(TAG, "external error: " + e);
            Toast.makeText(activity, "支付服务异常!", Toast.LENGTH_SHORT).show();
            return SOLVED;
        }
        IapApiException iapApiException = (IapApiException) e;
        int code = iapApiException.getStatusCode();
        Log.e(TAG, "returnCode: " + code);
        switch (code) {
            case -1: // 失败
                Toast.makeText(activity, "支付异常!", Toast.LENGTH_SHORT).show();
                return SOLVED;
            case 60000: // 用户取消
                Toast.makeText(activity, "支付已取消!", Toast.LENGTH_SHORT).show();
                return SOLVED;
            case 60050: // 未登录华为账号，拉起登录
                IapRequestHelper.startResolutionForResult(activity, iapApiException.getStatus(), 2001);
                return SOLVED;
            case 60051: // 已拥有该商品，由调用方补单
                return code;
            case 60054: // 所在地区不支持
                Toast.makeText(activity, "当前地区不支持华为支付!", Toast.LENGTH_SHORT).show();
                return SOLVED;
            default:
                Toast.makeText(activity, "支付失败 code:" + code, Toast.LENGTH_SHORT).show();
                return code;
        }
    }
}

package cn.raldetia.sdh.huawei;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raldetia.egret.sdk.bjd.SDKManager;
import com.raldetia.sdk.huawei.HuaweiGameSDK;

/*
 * 游戏界面：交给 SDKManager 启动 EgretSDK，注册华为SDK，转发生命周期
 */
public class LSGame extends Activity {
    private static final int REQUEST_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager sdkManager = SDKManager.getInstance();
        sdkManager.setGameid(getString(R.string.game_id));
        if (getIntent().getData() != null) {
            sdkManager.setStartUpData(getIntent().getDataString());
        }
        sdkManager.setMainActivity(this);
        HuaweiGameSDK huaweiGameSDK = new HuaweiGameSDK();
        boolean registered = sdkManager.regAndInitSDK(huaweiGameSDK, getString(R.string.huawei_app_id),
                getString(R.string.iap_public_key), getString(R.string.reward_ad_id), getString(R.string.banner_ad_id));
        sdkManager.activityOnCreate();
        // 隐私页已告知将申请电话权限
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        if (registered) {
            huaweiGameSDK.checkUpdate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().activityOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().activityOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().activityOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().activityOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().activityOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().activityOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().activityOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.getInstance().activityOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 退出由游戏发起（退出命令），返回键只转给各SDK
    @Override
    public void onBackPressed() {
        SDKManager.getInstance().activityOnBackPressed();
    }
}

package com.raldetia.egret.sdk.bjd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/*
 * 接收电量广播，记录当前电量百分比
 */
public class BatteryInfo extends BroadcastReceiver {
    public static int power = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        power = level * 100 / scale;
    }
}

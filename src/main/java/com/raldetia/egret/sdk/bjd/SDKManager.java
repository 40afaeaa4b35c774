/*
 * Acts as a single hub that routes JSON commands from the game script to registered SDK service
 * objects and sends their results back through the native bridge's "sendSdkCmd" interface.
 * Services go into a map keyed by name and can be given an appid and key when registered. After
 * that they get each command through exeSDKFun, plus every Activity lifecycle callback the host
 * Activity forwards here. sendSDKComnd picks the target service by "sdkname", or sends event
 * messages to all services when no name is given. Services report back through onSuccess and
 * onFailed, which tag the reply with the command the service last received. setMainActivity must
 * run before lifecycle forwarding, and nativeAndroid must be assigned before any result, resume or
 * pause is forwarded.
 */
package com.raldetia.egret.sdk.bjd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.raldetia.egret.EgretSDK;
import com.raldetia.egret.sdk.tools.JSONHelper;
import com.raldetia.sdk.bean.SDKRequestBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
    public static final String TAG = "SDKManager";

    public static final int REQUESTCODE_SCREENSHOT = 10001;

    private Application mainApplication = null;
    private Activity mainActivity = null;
    /**
     * Bridge to the game script, assigned from outside. callBack_ts, callTsCommon,
     * activityOnResume and activityOnPause all dereference it, so it must be set before any of
     * them run.
     */
    public EgretNativeAndroid nativeAndroid;

    /**
     * Created lazily by getInstance on the first call and kept for the life of the process.
     */
    private static SDKManager instance;

    // sdk 传递过来的参数
    public HashMap<String, String> sdkPars_ = new HashMap<String, String>();

    // sdk服务 map表，管理各SDK服务对象
    private HashMap<String, SDKSup> sdks_map = null;

    // 游戏id
    private String gameid = "";

    /**
     * These codes arrive in the "sdkcmd" field. Of them, sendSDKComnd only acts on EVENTMSG (11)
     * and EXITGAME (14) itself, and only when no sdkname is given; the receiving service
     * interprets every other code.
     */
    public static final int SDKCOMND_TYPE_LOGIN = 1; // 登录
    public static final int SDKCOMND_TYPE_CREATEORDER = 2; // 创建订单
    public static final int SDKCOMND_TYPE_PAY = 3; // 支付
    public static final int SDKCOMND_TYPE_SHARE = 4; // 分享
    public static final int SDKCOMND_TYPE_PUSH = 5; // 启动推送
    public static final int SDKCOMND_TYPE_SWITCHACCOUNT = 6; // 切换账号
    public static final int SDKCOMND_TYPE_LOCATION = 7; // 启动定位
    public static final int SDKCOMND_TYPE_MOBAD = 8; // 移动广告 mob
    public static final int SDKCOMND_TYPE_MINIPROGRAM = 9; // 启动微信小程序
    public static final int SDKCOMND_TYPE_KEYDOWN = 10; // 捕获按键
    public static final int SDKCOMND_TYPE_EVENTMSG = 11; // 传递事件通知
    public static final int SDKCOMND_TYPE_WEBVIEW = 12; // 启动Web页面
    public static final int SDKCOMND_TYPE_MSGPUSH = 13;
    public static final int SDKCOMND_TYPE_EXITGAME = 14; // 游戏退出
    public static final int SDKCOMND_TYPE_LOADACC = 15; // 加载本地账号密码
    public boolean boInitMSA = false;
    public String MSAIMEI = "";
    public String startData = "";



    /**
     * Battery broadcast receiver registered by setMainActivity. It is non-null exactly while
     * registered, so activityOnDestroy unregisters it only once.
     */
    private BatteryInfo batterInfo = null;

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    private SDKManager() {
        sdks_map = new HashMap<String, SDKSup>(3);
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public Application getMainApplication() {
        return mainApplication;
    }

    public void setMainApplication(Application mainApplication) {
        this.mainApplication = mainApplication;
    }

    public void setMainActivity(Activity mainActivity) {
        Log.e(TAG, "！！！setMainActivity");
        // Only the first non-null Activity is kept, and later calls are ignored. This means the
        // battery receiver is registered and EgretSDK is initialised just once.
        if(this.mainActivity == null) {
            this.mainActivity = mainActivity;
            registerReceivers();
            EgretSDK.getInstance().init();
            Log.e(TAG, "！！！setMainActivity,get");
        }
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Stores the raw launch data as given. Nothing in this class parses it.
     */
    public void setStartUpData(String data){
        Log.e(TAG,"启动参数");
        Log.d(TAG,data);
        startData = data;
    }

    /*
     *  解析命令并分发给对应的SDK服务
     */
    public void sendSDKComnd(String data) {
        JSONObject argObj = null;
        SDKBean sdkBean = null;
        int sdkcmd = 0;
        String sdkname = "";

        // Malformed JSON or a missing or non-integer "sdkcmd" throws JSONException. The whole
        // command is then dropped after the stack trace is printed, and the script gets no reply.
        try {
            argObj = new JSONObject(data);
            sdkcmd = argObj.getInt("sdkcmd");
            // 按目标SDK对该命令要求的类型解析数据
            SDKSup target = argObj.has("sdkname") ? sdks_map.get(argObj.getString("sdkname")) : null;
            Class<? extends SDKBean> beanClass = target != null ? target.getBeanClass(sdkcmd) : SDKBean.class;
            // The bean is built from the nested "data" object when one is present, otherwise from
            // the whole command object.
            if (argObj.has("data")) {
                sdkBean = JSONHelper.parseObjectWithJo((JSONObject) argObj.get("data"), beanClass);
            }else{
                sdkBean = JSONHelper.parseObjectWithJo(argObj, beanClass);
            }
            // A null parse result is replaced here, so the setters below always have a bean to
            // work on.
            if (sdkBean == null) {
                sdkBean = new SDKBean();
            }

            sdkBean.setSdkcmd(sdkcmd);
            // 把数据存入sdkBean
            sdkBean.setCmdJson(argObj);

            if(argObj.has("sdkname")){
                // 取得sdkname
                sdkname = argObj.getString("sdkname");
                sdkBean.setSdkname(sdkname);

                SDKSup _SDKSup = sdks_map.get(sdkname);
                if (_SDKSup != null) {
                    // The command is recorded on the service so that onSuccess and onFailed can
                    // later report which command a reply belongs to.
                    _SDKSup.setSdkcmd(sdkcmd);
                    _SDKSup.exeSDKFun(sdkcmd, sdkBean);
                } else {
                    // A command for an unregistered name is only logged. No failure callback
                    // reaches the script.
                    Log.e(TAG, "SDKManager exeSDKCommand not find sdkKey:"
                            + sdkname);
                }
            } else {
                // Without an sdkname only these two commands are handled, and every other code is
                // ignored.
                if (sdkcmd == SDKCOMND_TYPE_EVENTMSG) {
                    // 事件型 给所有服务发送消息
                    Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map
                            .entrySet().iterator();
                    // Every registered service gets the same bean instance, in HashMap order. A
                    // service that changes the bean therefore affects the services that run after
                    // it.
                    while (iterator.hasNext()) {
                        Map.Entry<String, SDKSup> entry = iterator.next();
                        SDKSup _SDKSup = entry.getValue();
                        _SDKSup.exeSDKFun(sdkcmd, sdkBean);
                    }
                } else if (sdkcmd == SDKCOMND_TYPE_EXITGAME) {
                    // A registered listener replaces the default confirmation dialog entirely.
                    if(m_exitGameListener != null){
                        m_exitGameListener.onExitGame();
                    }else{
                        exitGameDialog();
                    }
                    Log.d(TAG, "退出游戏");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
     * 注册SDK
     */
    public boolean regSDK(SDKSup newSDKSup) {
        // Uses the service's own name as the key. A null name, or a name that is already
        // registered, returns false and leaves the map unchanged, so the first registration under
        // a name wins.
        String sdkKey = newSDKSup.getSdkName();
        boolean retCd = false;
        if (sdkKey == null) {
            retCd = false;
            Log.e(TAG, "SDKManager Error sdk name is null");
        } else {
            if (sdks_map.containsKey(sdkKey)) {
                Log.v(TAG, "regSDK Error " + sdkKey + " is Have!!!!");
                retCd = false;
            } else {
                newSDKSup.setSdkName(sdkKey);
                sdks_map.put(sdkKey, newSDKSup);
                retCd = true;
            }
        }
        return retCd;
    }

    /**
     * Registers under an explicit key and overwrites the service's own name with that key. A
     * duplicate key returns false without replacing the existing service.
     */
    public boolean regSDK(String sdkKey, SDKSup newSDKSup) {
        boolean retCd = false;

        if (sdks_map.containsKey(sdkKey)) {
            Log.v(TAG, "regSDK Error " + sdkKey + " is Have!!!!");
        } else {
            newSDKSup.setSdkName(sdkKey);
            sdks_map.put(sdkKey, newSDKSup);
            retCd = true;
        }

        return retCd;
    }

    /**
     * Initialisation runs only after a successful registration, so a duplicate is never
     * initialised.
     */
    public boolean regAndInitSDK(SDKSup newSDKSup, String... paras) {
        boolean retCd = regSDK(newSDKSup);
        if (retCd) {
            initSDK(newSDKSup, paras);
        }

        return retCd;
    }

    public boolean regAndInitSDK(String sdkKey, SDKSup newSDKSup,
                                 String... paras) {
        boolean retCd = regSDK(sdkKey, newSDKSup);
        if (retCd) {
            initSDK(newSDKSup, paras);
        }

        return retCd;
    }

    private void initSDK(SDKSup targetSDKSup, String... paras) {
        // The bisInit guard stops an already-initialised service from being set up a second time.
        if (!targetSDKSup.bisInit) {
            if (paras != null) {
                // 初始化时把sdk的appid和key设置进去
                if (paras.length >= 2) {
                    targetSDKSup.setAppid(paras[0]);
                    targetSDKSup.setKey(paras[1]);
                }

                // 把参数塞入
                targetSDKSup.m_argPar = new ArrayList<String>();
                Collections.addAll(targetSDKSup.m_argPar, paras);
            }

            // The service's own initSDK result becomes its init flag.
            targetSDKSup.bisInit = targetSDKSup.initSDK();
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public SDKSup getSDKObj(String sdkname) {
        if (!sdks_map.containsKey(sdkname)) {
            return null;
        }
        return sdks_map.get(sdkname);
    }


    /**
     * Ends the whole process at once, without finishing the Activity or notifying services.
     */
    public void exitGame() {
        System.exit(0);
    }

    public void exitGameDialog(){

        // 弹出确认框，确定后退出游戏
        final AlertDialog.Builder dialog = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        dialog.setTitle("确定结束游戏吗？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int whichButton) {
                dlg.dismiss();
                SDKManager.getInstance().exitGame();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int whichButton) {
                dlg.dismiss();
            }
        });
        dialog.create().show();

    }

    /**
     * Each lifecycle hook below sends the call to every registered service in HashMap iteration
     * order, which is not the order of registration.
     */
    public void activityOnStop() {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnStop();
        }
    }

    public void activityOnBackPressed() {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnBackPressed();
        }
    }

    public void activityOnRestart() {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnRestart();
        }
    }

    public void activityOnNewIntent(Intent intent) {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnNewIntent(intent);
        }
    }

    public void activityOnResume() {
        // The engine is resumed before services are notified, and activityOnPause pauses it before
        // notifying them.
        getInstance().nativeAndroid.resume();
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnResume();
        }

    }

    public void activityOnPause() {
        getInstance().nativeAndroid.pause();
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnPause();
        }
    }

    public void activityOnStart() {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnStart();
        }
    }

    public void activityOnDestroy() {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnDestroy();
        }
        // The receiver reference is cleared after unregistering, so a second destroy call skips
        // this step.
        if (batterInfo != null) {
            mainActivity.unregisterReceiver(batterInfo);
            batterInfo = null;
        }
    }

    public void activityOnCreate() {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnCreate();
        }
    }

    public void activityOnActivityResult(int requestCode, int resultCode,
                                         Intent intent) {
        // Every service sees every result regardless of requestCode, so each service must check
        // for its own codes.
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnActivityResult(requestCode, resultCode, intent);
        }
    }

    public void activityOnRequestPermissionsResult(int requestCode,
                                                   String[] permissions, int[] grantResults) {
        Iterator<Map.Entry<String, SDKSup>> iterator = sdks_map.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SDKSup> entry = iterator.next();
            SDKSup _SDKSup = entry.getValue();
            _SDKSup.activityOnRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /*
     * retjson retmsg 如果为空则改为空字符串，通过 sendSdkCmd 返回到ts代码
     */
    private void callBack_ts(int code, int sdkcmd, String sdkname,
                             String retjson, String retmsg) {
        // Null strings become empty so the script always receives all five keys. JSONObject.put
        // with a null value would remove the key instead.
        if (retjson == null) {
            retjson = "";
        }
        if (retmsg == null) {
            retmsg = "";
        }
        JSONObject outJson = new JSONObject();
        try {
            outJson.put("code", code);
            outJson.put("sdkcmd", sdkcmd);
            outJson.put("sdkname", sdkname);
            outJson.put("retjson", retjson);
            outJson.put("retmsg", retmsg);
            // The script receives a JSON string, for example
            // {"code":0,"sdkcmd":1,"sdkname":"x","retjson":"","retmsg":""}.
            nativeAndroid.callExternalInterface("sendSdkCmd", outJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 成功 code 0，失败 -1，取消 -2
     */
    public void callBackSuccess(int sdkcmd, String sdkname, String retjson,
                                String retmsg) {
        callBack_ts(0, sdkcmd, sdkname, retjson, retmsg);
    }

    public void callBackFailed(int sdkcmd, String sdkname, String retjson,
                               String retmsg) {
        callBack_ts(-1, sdkcmd, sdkname, retjson, retmsg);
    }

    public void callBackCancel(int sdkcmd, String sdkname, String retjson,
                               String retmsg) {
        callBack_ts(-2, sdkcmd, sdkname, retjson, retmsg);
    }

    /*
     * SDK的请求结果，按其名字和最近一次收到的命令回传
     */
    public void onSuccess(SDKSup sdk) {
        // Replies use the service's last recorded command. If a second command arrives before the
        // first finishes, this reply is tagged with the second command.
        callBackSuccess(sdk.getSdkcmd(), sdk.getSdkName(), "", "");
    }

    public void onSuccess(SDKSup sdk, SDKRequestBean requestBean) {
        // The request's param map is copied into the reply and userName and userPw are added.
        // putOpt skips null values, so missing credentials leave no keys, and retjson carries the
        // object as a nested string.
        JSONObject retJson = new JSONObject(requestBean.getParam() != null ? requestBean.getParam() : new HashMap<String, String>());
        try {
            retJson.putOpt("userName", requestBean.getUserName());
            retJson.putOpt("userPw", requestBean.getUserPw());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackSuccess(sdk.getSdkcmd(), sdk.getSdkName(), retJson.toString(), "");
    }

    public void onFailed(SDKSup sdk, int errorCode) {
        // The error code goes into retmsg as text, with retjson left empty. For example, 1002
        // becomes "1002".
        callBackFailed(sdk.getSdkcmd(), sdk.getSdkName(), "", String.valueOf(errorCode));
    }

    public void doPayCmd(SDKBean sdkBeanIn) {
        // Lets native code issue a payment without JSON parsing. The bean must already carry
        // sdkname, and its command is forced to PAY (3) before dispatch.
        sdkBeanIn.setSdkcmd(SDKCOMND_TYPE_PAY);
        String sdkname = sdkBeanIn.getSdkname();
        SDKSup _SDKSup = sdks_map.get(sdkname);
        if (_SDKSup != null) {
            _SDKSup.setSdkcmd(sdkBeanIn.getSdkcmd());
            _SDKSup.exeSDKFun(sdkBeanIn.getSdkcmd(), sdkBeanIn);
        } else {
            Log.e(TAG, "SDKManager exeSDKCommand not find sdkKey:" + sdkname);
        }
    }

    // 简易版，不需要那些反馈数据了，简单传值回调
    public void callTsCommon(String jsonStr, int sdkcmd) {

        // Sends only sdkcmd and retjson, with no code or sdkname, so the script can tell these
        // messages apart only by sdkcmd. A null jsonStr leaves out the retjson key.
        JSONObject outJson = new JSONObject();
        try {
            outJson.put("sdkcmd", sdkcmd);
            outJson.put("retjson", jsonStr);
            nativeAndroid.callExternalInterface("sendSdkCmd", outJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false. It is separate from the listener-based exit path below.
     */
    public static boolean onExitGame(){
        return false;
    }

    public interface ExitGameListener{
        void onExitGame();
    }
    private ExitGameListener m_exitGameListener = null;
    /**
     * Setting a listener takes over EXITGAME handling, and passing null brings back the dialog.
     */
    public void setExitGameListener(ExitGameListener listener){
        m_exitGameListener = listener;
    }

    //注册广播
    private void registerReceivers() {
        // 这里 注册接收电量广播
        batterInfo = new BatteryInfo();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state to the receiver right away.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mainActivity.registerReceiver(batterInfo, ifilter);
    }
}

/*
 * Starts the Egret native player inside the main activity and passes messages between the game's
 * JavaScript and native code. A lazily created singleton builds EgretNativeAndroid from
 * SDKManager's main activity and stores the player back on SDKManager. init sets the paths and
 * player config. On success it replaces the activity content with the player's root layout,
 * registers every external interface and overlays a splash image. The "@onState" callback removes
 * the splash and pushes device and channel data once the runtime reports running. Other callbacks
 * send JS commands to SDK dispatch, sharing, payment, URL opening, a WebView activity and update
 * handling.
 */
package com.raldetia.egret;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldetia.egret.sdk.Const;
import com.raldetia.egret.sdk.UtilTools;
import com.raldetia.egret.sdk.bjd.SDKManager;
import com.raldetia.egret.sdk.bjd.WebActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretSDK {

    private final String TAG = "EgretSDK";
    private EgretNativeAndroid nativeAndroid = null;
    /**
     * getInstance has no locking, and the first call reads SDKManager's main activity, so that
     * activity must already be set.
     */
    private static EgretSDK instance = null;
    private ImageView launchScreenImageView = null;
    private FrameLayout rootLayout = null;
    /**
     * Counts accepted updatePack requests; once it reaches 1, doUpdatePack returns early on every
     * later call. It is public, so other code can reset it to allow another update.
     */
    public int up_num = 0;

    private EgretSDK(){
        Activity activity = SDKManager.getInstance().getMainActivity();
        nativeAndroid = new EgretNativeAndroid(activity);
        // Storing the player on SDKManager lets other SDK code reach the same instance this class
        // drives.
        SDKManager.getInstance().nativeAndroid = nativeAndroid;
    }

    public static EgretSDK getInstance(){
        if(instance == null){
            instance = new EgretSDK();
        }
        return instance;
    }

    public void init(){
        // The paths go into Const first and are then copied into the player config below;
        // PRELOAD_PATH is the preload directory under the app's file dir and ends with a slash.
        Const.CACHE_PATH = UtilTools.getDiskCacheDir(SDKManager.getInstance().getMainActivity());
        Const.PRELOAD_PATH = UtilTools.getDiskFileDir(SDKManager.getInstance().getMainActivity()) + "/preload/";
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath = Const.PRELOAD_PATH;
        nativeAndroid.config.cachePath = Const.CACHE_PATH;
        // initialize returns false on failure. In that case the content view is not replaced, no
        // interfaces are registered, no splash is shown and rootLayout stays null.
        if (!nativeAndroid.initialize("https://cdn.game-vendor.example/h5game/gamehall/miniGame/index.html")) {
            Toast.makeText(SDKManager.getInstance().getMainActivity(),"Initialize native failed.", Toast.LENGTH_LONG).show();
            Log.d(TAG, "---- nativeAndroid: initialize ");
        }
        else {
            // The content view must be set and rootLayout captured before showLoadingView, which
            // adds the splash to rootLayout.
            SDKManager.getInstance().getMainActivity().setContentView(nativeAndroid.getRootFrameLayout());
            rootLayout = nativeAndroid.getRootFrameLayout();
            setExternalInterfaces();
            showLoadingView();
        }
    }

    public void  showLoadingView(){
        launchScreenImageView = new ImageView(SDKManager.getInstance().getMainActivity());
        Resources res = SDKManager.getInstance().getMainActivity().getResources();
        launchScreenImageView.setImageDrawable(res.getDrawable(R.drawable.splash_bjd));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // FIT_XY stretches the splash over the whole layout regardless of aspect ratio.
        launchScreenImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(launchScreenImageView,layoutParams);
    }

    public void hideLoadingView(){
        // The null check makes repeated calls harmless because the field is nulled after the first
        // removal. Clearing the drawable and its callback drops the links between the drawable and
        // the view.
        if (launchScreenImageView != null) {
            rootLayout.removeView(launchScreenImageView);
            Drawable bd= launchScreenImageView.getDrawable();
            launchScreenImageView.setImageDrawable(null);
            bd.setCallback(null);
            launchScreenImageView=null;
        }
    }

    /**
     * Builds one JSON snapshot of channel, build, device and battery data and sends it through the
     * setOption interface. It is called from the running-state callback after the splash is
     * hidden.
     */
    private void setOption() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("channel",UtilTools.getChannelName());
        jsonObj.put("buildVer",String.valueOf(UtilTools.getVersionBuild()));
        jsonObj.put("buildVerName",UtilTools.getVersionBuildName(SDKManager.getInstance().getMainApplication()));
        jsonObj.put("deviceCode",UtilTools.getIMEI(SDKManager.getInstance().getMainApplication()));
        jsonObj.put("imei",UtilTools.getIMEI(SDKManager.getInstance().getMainApplication()));
        jsonObj.put("mac",UtilTools.getMacFromIp());
        jsonObj.put("platform","android");
        // startData is sent at most once: it is included only when non-empty and reset to "" right
        // after, so later calls omit the key.
        if(!SDKManager.getInstance().startData.equals("")){
            jsonObj.put("startdata",SDKManager.getInstance().startData);
            SDKManager.getInstance().startData = "";
        }
        jsonObj.put("batterylevel",UtilTools.getBatteryPow());
        Log.e(TAG, "start setOption: " + jsonObj.toString());
        nativeAndroid.callExternalInterface(Const.EXT_INTERFACE.setOption.toString(),jsonObj.toString());
    }

    /**
     * Registers every JS-callable name on the player. It runs only after a successful initialize,
     * and names not registered here have no native handler.
     */
    private void setExternalInterfaces()
    {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.d(TAG, "Get message: " + message);
                try {
                    JSONObject json = new JSONObject(message);
                    // A message with "sdkcmd" goes whole to SDKManager, and "cmd" is checked only
                    // without it, so a message with both takes the SDK path. Malformed JSON is
                    // caught and only printed.
                    if(json.has("sdkcmd")){
                        SDKManager.getInstance().sendSDKComnd(message);
                    }else if(json.has("cmd")){
                        Log.d(TAG, "cmd:" + json.get("cmd"));
                        String cmd = json.getString("cmd");
                        if(cmd.equals("exitGame")){
                            // exitGame finishes the main activity and then ends the whole process;
                            // unknown cmd values are ignored.
                            SDKManager.getInstance().getMainActivity().finish();
                            System.exit(0);
                        }else if(cmd.equals("batteryinfo")){
                            int power = UtilTools.getBatteryPow();
                            JSONObject reobj = new JSONObject();
                            reobj.put("cmd","batteryinfo");
                            reobj.put("level",""+power);
                            // The reply goes back on "sendToJS" as
                            // {"cmd":"batteryinfo","level":"80"} for a level of 80, with the
                            // number sent as a string.
                            nativeAndroid.callExternalInterface("sendToJS",reobj.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.e(TAG, "Get @onState: " + message);
                // The state is compared as an exact string, so a running state with extra fields
                // or different spacing will not match and the splash stays.
                if(message.equals("{\"state\":\"running\"}")){
                    try {
                        hideLoadingView();
                        setOption();
                        if(UtilTools.isLoadLuaAccData){
                            UtilTools.loadLuaAccData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
        Log.e(TAG, "setExternalInterfaces: startLogin");
        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.startLogin.toString(), new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.e(TAG, "Get @startLogin: " + message);
            }
        });
        Log.e(TAG, "setExternalInterfaces: startGetLocation");
        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.startGetLocation.toString(), new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.e(TAG, "Get @startGetLocation: "  );
            }
        });
        Log.e(TAG, "setExternalInterfaces: cleanUpdatePath");
        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.cleanUpdatePath.toString(), new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.e(TAG, "Get @cleanUpdatePath: "  );
                UtilTools.cleanUpdatePath();
            }
        });
        Log.e(TAG, "setExternalInterfaces: shareToWx");
        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.shareToWx.toString(), new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                Log.d(TAG, "Get @shareToWx: " + message);
                // Each field falls back to 0 or "" when missing, so a partial message still
                // reaches wxShare. A key present with the wrong type throws, and the share is
                // skipped.
                int type  = 0,session = 0;
                String call_url="",title="",des="",img_base64="";
                try {
                    JSONObject jsonObj = new JSONObject(message);
                    if(jsonObj.has("type")) {
                        type = jsonObj.getInt("type");
                    }
                    if(jsonObj.has("session")) {
                        session = jsonObj.getInt("session");
                    }
                    if(jsonObj.has("call_url")) {
                        call_url = jsonObj.getString("call_url");
                    }
                    if(jsonObj.has("title")) {
                        title = jsonObj.getString("title");
                    }
                    if(jsonObj.has("des")) {
                        des = jsonObj.getString("des");
                    }
                    if(jsonObj.has("img_base64")) {
                        img_base64 = jsonObj.getString("img_base64");
                    }
                    UtilTools.wxShare(type,session,call_url,title,des,img_base64);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Log.e(TAG, "setExternalInterfaces: startPayment");
        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.startPayment.toString(), new INativePlayer.INativeInterface() {
            public void callback (final String message) {
                Log.d(TAG, "Get @startPayment: " + message);
                try {
                    JSONObject jsonObj = new JSONObject(message);
                    // "type" is required: getString throws when it is missing, and the catch means
                    // no payment starts. For "wxPay" the prepayId is passed on to UtilTools.wxPay.
                    String paytype = jsonObj.getString("type");
                    if (paytype.equals("wxPay")){
                        UtilTools.wxPay(jsonObj.getString("prepayId"));
                    }else if(paytype.equals("aliPay")){
                        jsonObj.getString("orderInfo");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Log.e(TAG, "setExternalInterfaces: openUrl");
        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.openUrl.toString(), new INativePlayer.INativeInterface() {
            public void callback (final String message) {
                Log.d(TAG, "Get @openUrl: " + message);
                openUrl(message);
            }
        });

        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.openWebView.toString(), new INativePlayer.INativeInterface() {
            public void callback (final String message) {
                Log.d(TAG, "Get @openUrl: " + message);
                openWebView(message);
            }
        });

        //设置热更新与安装
        nativeAndroid.setExternalInterface(Const.EXT_INTERFACE.updatePack.toString(), new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String jsonstr) {
                Log.e(TAG, "Get @updatePack: " + jsonstr);
                try {
                    JSONObject json = new JSONObject(jsonstr);
                    // doUpdatePack reports code 2 itself when the request has neither "pack" nor
                    // "res".
                    doUpdatePack(json);

                } catch (JSONException e) {
                    // If the request cannot be parsed or a needed key is missing, the game gets
                    // code 1 with percent 100 on updatePackProgress.
                    nativeAndroid.callExternalInterface(Const.EXT_INTERFACE.updatePackProgress.toString(), "{\"code\":1,\"percent\":100}");
                    e.printStackTrace();
                }
            }
        });
    }

    private void doUpdatePack(JSONObject json) throws JSONException {
        // For the first call up_num goes from 0 to 1 and the request goes ahead; later calls
        // return with no reply to the game. The counter is raised before parsing, so a request
        // that then throws still uses up that one slot.
        if(up_num <= 0) {
            up_num++;
        }else{
            return;
        }
        // "pack" wins when both keys are present: its downUrl goes to UtilTools.updateAPK, and
        // otherwise the "res" resindex URL goes to UtilTools.updateRes.
        if (json.has("pack")) {
            JSONObject packjson = json.getJSONObject("pack");
            String url = packjson.getString("downUrl");
            UtilTools.updateAPK(url, 1);
        } else if (json.has("res")) {
            JSONObject resjson = json.getJSONObject("res");
            String resindexurl = resjson.getString("resindex");
            Log.d(TAG, "doUpdatePack: resindex "+resindexurl);
            UtilTools.updateRes(resindexurl);
        } else {
            nativeAndroid.callExternalInterface(Const.EXT_INTERFACE.updatePackProgress.toString(), "{\"code\":2,\"percent\":100}");
        }
    }

    /**
     * ACTION_VIEW lets the system choose a handler for the URI. If no app can handle it, the
     * exception is caught and printed and nothing is reported back to JS.
     */
    public static void openUrl(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        try {
            SDKManager.getInstance().getMainActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument must be a JSON object with all six keys, because getBoolean and getString throw
     * on a missing key and then no activity starts.
     */
    public void openWebView(final String url){
        // Work is posted to the main activity's UI thread, so this method returns before the JSON
        // is parsed, and parse errors are only printed there.
        SDKManager.getInstance().getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                try {
                    data = new JSONObject(url);
                    Activity activity = SDKManager.getInstance().getMainActivity();
                    boolean isPortrait = data.getBoolean("isPortrait");
                    boolean showbar = data.getBoolean("showbar");
                    boolean showClose = data.getBoolean("showClose");
                    String title = data.getString("title");
                    String jsonUrl = data.getString("url");
                    String referurl = data.getString("referurl");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", jsonUrl);
                    bundle.putString("title", title);
                    bundle.putBoolean("showbar", showbar);
                    bundle.putBoolean("showClose", showClose);
                    bundle.putBoolean("isPortrait", isPortrait);
                    bundle.putString("referurl", referurl);
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtras(bundle);
                    // setFlags replaces any flags already on the intent with
                    // FLAG_ACTIVITY_NEW_TASK alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.d(TAG, "openUrl:" + jsonUrl);
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

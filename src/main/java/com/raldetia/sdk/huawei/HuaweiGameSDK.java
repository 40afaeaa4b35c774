/*
 * Connects the game's SDK layer to HMS for sign-in, player session reporting, in-app purchases,
 * rewarded and banner ads, and update checks. initSDK reads the configured arguments from
 * m_argPar, creates the IAP client and preloads the reward ad, so it runs before the command entry
 * point exeSDKFun is used. Login goes from silent sign-in (or the sign-in activity, answered
 * through activityOnActivityResult) to getCurrentPlayer, which reports game start, starts a
 * heartbeat timer and logs in to the game server in doGetHuaWeiAuth; a successful server login
 * stores the account and then delivers any unconsumed purchases. Payment goes queryIsReady,
 * queryProducts, buy, the purchase activity, handlePayResult and notifyPhpDeliverProduct, which
 * consumes a purchase only after the server accepts delivery. Fields such as sdkPayBean, playerId,
 * sessionId and account hold only the latest value and each new call overwrites them.
 */
package com.raldetia.sdk.huawei;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.raldetia.egret.sdk.bjd.SDKManager;
import com.raldetia.egret.sdk.bjd.SDKSup;
import com.raldetia.sdk.bean.MobAdBean;
import com.raldetia.egret.sdk.bjd.SDKBean;
import com.raldetia.sdk.bean.SDKPayBean;
import com.raldetia.sdk.bean.SDKRequestBean;
import com.raldetia.sdk.huawei.callback.QueryPurchasesCallback;
import com.raldetia.sdk.huawei.comm.CipherUtil;
import com.raldetia.sdk.huawei.comm.ExceptionHandle;
import com.raldetia.sdk.huawei.comm.IapApiCallback;
import com.raldetia.sdk.huawei.comm.IapRequestHelper;
import com.raldetia.sdk.huawei.comm.SignInCenter;
import com.raldetia.egret.sdk.UtilTools;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为SDK接入实现
 */
public class HuaweiGameSDK extends SDKSup {
    /**
     * The constructor registers this name. UpdateCallBack looks this instance up in SDKManager
     * with the same literal, so the two must stay equal.
     */
    public static final String SDK_NAME = "huawei";
    //游戏申请的APPID
    public static String appid = "";
    /**
     * Used only as the tag for the push token logs. Most other logs use the literal "huawei".
     */
    public static final String TAG ="huawei";

    public static String payid = "";

    /**
     * Holds the transactionId from the reply to the GAMEBEGIN event. The heartbeat query and
     * gameEnd pass it back. It stays null until that reply arrives, and gameEnd does nothing while
     * it is empty.
     */
    private String sessionId = null; // 游戏心跳
    /**
     * Set by init(). showFloatWindowNewWay checks it so the apps client is initialised only once,
     * before the first float window is shown.
     */
    private boolean hasInit = false;
    /**
     * 15 * 60 * 1000 = 900000 ms. The heartbeat timer uses it both as the first delay and as the
     * period, so the first heartbeat comes 15 minutes after login.
     */
    private static final int HEARTBEAT_TIME = 15 * 60 * 1000;// 心跳15分钟

    private static final int ORDER_HWID_NOT_LOGIN_INTENT = 3003;


    private static final int hasAdault = 1;

    /**
     * The last ad request passed to onShowAd. Each new request replaces it.
     */
    private MobAdBean adBean;

    HiAnalyticsInstance analyinstance;

    /**
     * playerId and ts come from getCurrentPlayer. Both go into the server login signature.
     * gameBegin, gamePlayExtra and gameEnd return early while playerId is empty, which is the case
     * before the first login.
     */
    private String playerId;
    private String ts;

    /**
     * Created fresh on each successful player fetch. The timer thread only sends it an empty
     * message, so gamePlayExtra runs on this handler's looper and not on the timer thread.
     */
    private Handler handler;
    /**
     * The heartbeat timer. It is replaced on each player fetch and cancelled in activityOnDestroy.
     */
    private Timer timer;
    /**
     * Replaced by each product query result. Only its size is checked, to decide whether a
     * purchase may start.
     */
    private List<ProductInfo> consumableProducts = new ArrayList<>();
    /**
     * The IAP client used for readiness, product, purchase, owned-purchase and consume requests.
     * initSDK creates it, and queryIsReady creates it again if it is still null.
     */
    private IapClient mClient;
    /**
     * The latest pay request. The product-query callback passes this field, not its own argument,
     * to buy, so it buys whatever bean was stored most recently.
     */
    private SDKPayBean sdkPayBean;

    /**
     * The game account from the server login reply. Every delivery notice sends it, and it is
     * empty until doGetHuaWeiAuth succeeds.
     */
    private String account = "";

    private boolean adLookComplete = false;


    public HuaweiGameSDK() {
        // Registers the name that SDKManager uses to find this SDK, including from UpdateCallBack.
        setSdkName(SDK_NAME);
    }

    @Override
    public boolean initSDK() {
        // The application is handed to HMS before any client is created from the main activity
        // below.
        HuaweiMobileServicesUtil.setApplication(SDKManager.getInstance().getMainApplication());
        // The argument order is fixed: index 0 is the app id, 1 the public key for purchase
        // signature checks, and 2 the reward ad slot id. createBannerAd reads index 3 later.
        appid = m_argPar.get(0);
        setAppid(appid);
        String publicKey = m_argPar.get(1);
        defaultRewardAD=m_argPar.get(2);
        // deliverProduct checks owned-purchase signatures against this key, so it must be set
        // before the first queryPurchases, which runs after login.
        CipherUtil.setPublicKey(publicKey);
        HiAnalyticsTools.enableLog();
        analyinstance = HiAnalytics.getInstance(getMainActivity());
        HmsMessaging.getInstance(getMainActivity()).setAutoInitEnabled(true);
        // 初始化广告
        if(defaultRewardAD!=null&&defaultRewardAD.length()>0) {
            // Preloads the reward ad so the first show request can find it ready. With an empty
            // slot id, rewardedAd stays null and rewardAdShow returns at once.
            createRewardAd();
        }
        mClient = Iap.getIapClient(getMainActivity());
        // Replaces SDKManager's exit handling with a confirmation dialog. Only the positive button
        // calls exitGame; the negative button just closes the dialog.
        SDKManager.getInstance().setExitGameListener(new SDKManager.ExitGameListener() {
            @Override
            public void onExitGame() {
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
                mBuilder.setTitle("确定离开游戏吗？");
                mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SDKManager.getInstance().exitGame();
                    }
                });
                mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mBuilder.create().show();

            }
        });
        return  true;
    }

    /**
     * Relaunches the app after the user confirms. The alarm has to be set before System.exit,
     * because the process is gone afterwards. 600 ms after the current time, the one-shot
     * PendingIntent starts the launcher activity again.
     */
    private void doSwitchAccount() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        mBuilder.setTitle("切换成功");
        mBuilder.setMessage("点击确定后，将重新登录游戏！");
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = getMainActivity().getPackageManager().getLaunchIntentForPackage(getMainActivity().getPackageName());
                PendingIntent restartIntent = PendingIntent.getActivity(SDKManager.getInstance().getMainApplication(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) getMainActivity().getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 600, restartIntent); // 600ms后重启应用
                System.exit(0);
            }
        });
        mBuilder.create().show();
    }

    /***************************************
     *外部调用SDK各种相关功能接口
     */
    @Override
    public boolean exeSDKFun(int comtyp, SDKBean sdkBean) {
        // Commands arrive as integer codes: 5 login, 7 account switch (only a toast), 6 create
        // order, 2 pay, 14 show ad. Any other code is ignored. The method always returns false.
        Log.e("SDKManager","SDKCOMND_TYPE_LOGIN______type="+comtyp);
        switch (comtyp) {
            case 5://登陆
                Log.e("SDKManager","SDKCOMND_TYPE_LOGIN______----------");
                doLogin();
                break;
            case 7://切换账号
                Toast.makeText(getMainActivity(), "请前往游戏中心切换账号！",Toast.LENGTH_LONG).show();
                break;
            case 6://生成订单
                // The casts here depend on getBeanClass having told the caller to build an
                // SDKPayBean for codes 6 and 2 and a MobAdBean for 14.
                onCreateOrder((SDKPayBean) sdkBean);
                break;
            case 2://支付
                onPayHuawei((SDKPayBean) sdkBean);
                break;
            case 14://广告
                onShowAd((MobAdBean) sdkBean);
                break;
        }

        return  false;
    }

    /**
     * Must stay in step with the casts in exeSDKFun: codes 6 and 2 map to SDKPayBean, 14 maps to
     * MobAdBean, and every other code gets a plain SDKBean.
     */
    @Override
    public Class<? extends SDKBean> getBeanClass(int comtyp) {
        switch (comtyp) {
            case 6:
            case 2:
                return SDKPayBean.class;
            case 14:
                return MobAdBean.class;
        }
        return SDKBean.class;
    }

    /**
     * 登录
     */
    private void doLogin() {
        doLoginHuawei();
    }

    /**
     * Silent and interactive sign-in both build their service from these game-default parameters,
     * so the two paths ask for the same scopes.
     */
    public HuaweiIdAuthParams getHuaweiIdParams() {
        return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();
    }

    /**
     * 华为账号静默登录
     */
    public void doLoginHuawei() {
        Log.e("huawei", "doLoginHuawei");
        // Tries silent sign-in first. Only an ApiException failure falls back to the sign-in
        // activity; any other exception ends the login with no listener callback.
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(getMainActivity(), getHuaweiIdParams());
        authService.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                Log.e("huawei", "signIn success");
                Log.e("huawei", "display:" + authHuaweiId.getDisplayName());
                // The account is stored before getCurrentPlayer, because getCurrentPlayer reads it
                // back through getAuthHuaweiId.
                SignInCenter.get().updateAuthHuaweiId(authHuaweiId);
                getCurrentPlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    Log.e("huawei", "signIn failed:" + rtnCode);
                    Log.e("huawei", "start getSignInIntent");
                    signInNewWay();
                }
            }
        });
    }

    /**
     * 华为账号登录
     */
    public void signInNewWay() {
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(getMainActivity(), getHuaweiIdParams());
        Intent signInIntent = authService.getSignInIntent();
        // Request code 3000 is the value that activityOnActivityResult routes to
        // handleSignInResult.
        getMainActivity().startActivityForResult(signInIntent, 3000);
    }

    /**
     * 登录框、支付框拉起后的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public  void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("huawei", "activityOnActivityResult:" + requestCode + ":" + resultCode);
        // Routes results by request code: 3000 comes from signInNewWay, 4002 from buy, and 4001
        // also goes to payment handling. 2001 and 4005 go to the order-not-login handler. Other
        // codes are only logged.
        if (3000 == requestCode) {
            handleSignInResult(data);
        } else if (4001 == requestCode
                || 4002 == requestCode) {
            handlePayResult(data);
        } else if (2001 == requestCode
                || 4005 == requestCode) {
            handleOrderNotLoginResult(data);
        } else {
            Log.e("huawei", "unknown requestCode in onActivityResult");
        }
    }

    /**
     * 登录框返回后处理
     *
     * @param data
     */
    private void handleSignInResult(Intent data) {
        // A null intent or an empty result extra ends the login without calling the request
        // listener, so the game is not told about the failure.
        if (null == data) {
            Log.e("huawei", "signIn inetnt is null");
            return;
        }
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            Log.e("huawei", "SignIn result is empty");
            return;
        }
        try {
            HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            // Status 0 is success and takes the same path as silent sign-in: store the account,
            // then fetch the player.
            if (0 == signInResult.getStatus().getStatusCode()) {
                Log.e("huawei", "Sign in success.");
                Log.e("huawei", "Sign in result: " + signInResult.getStatus().getStatusCode());
                SignInCenter.get().updateAuthHuaweiId(signInResult.getHuaweiId());
                getCurrentPlayer();
            } else {
                int rtnCode = signInResult.getStatus().getStatusCode();
                Log.e("huawei", "Sign in failed: " + rtnCode);
                String toastMsg = "";
                if (rtnCode == 7021) {
                    toastMsg = "请进行实名认证，再进入游戏";
                }else if(rtnCode==7004){
                    toastMsg="用户取消登录";
                }
                // Only 7021 and 7004 have messages. Any other failure code shows a toast with
                // empty text.
                Toast.makeText(getMainActivity(),toastMsg,Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Log.e("huawei", "Failed to convert json from signInResult.");
        }
    }

    /**
     * 未登录下单返回后处理
     *
     * @param result
     */
    private void handleOrderNotLoginResult(Intent result) {
        if (null == result) {
            Log.e("huawei", "orderNotLogin inetnt is null");
            return;
        }
        int intentCode = IapClientHelper.parseRespCodeFromIntent(result);
        // result is already known to be non-null here, so returnCode always comes from the
        // "returnCode" extra. A missing extra gives -1, which is logged as a cancel. This handler
        // only logs.
        int returnCode = (result != null) ? result.getIntExtra("returnCode", -1) : intentCode;
        if (returnCode == 0) {
            Log.e("huawei", "handleOrderNotLoginResult: OrderStatusCode.ORDER_STATE_SUCCESS!!!!!!!!!!!!!!!!");
        } else {
            Log.e("huawei", "cancel.");
        }
    }

    /**
     * 支付结果处理
     *
     * @param data
     */
    private void handlePayResult(Intent data) {
        if (data == null) {
            Log.e("huawei", "data is null");
            return;
        } else {
            // The result is parsed with a new client from the current activity rather than
            // mClient.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(getMainActivity()).parsePurchaseResultInfoFromIntent(data);
            Log.e("huawei", "handlePayResult:getReturnCode"+purchaseResultInfo.getReturnCode());
            // Return codes handled: 60000 is a user cancel (toast only), -1 shows an error toast,
            // 60051 means the item is already owned, 0 is success, and anything else is ignored.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    // 用户取消
                    Toast.makeText(getMainActivity(),"支付已取消!",Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Log.e("huawei", "handlePayResult:ORDER_STATE_FAILED");
                    Toast.makeText(getMainActivity(),"支付异常!",Toast.LENGTH_SHORT).show();
                    break;
                case 60051:
                    Log.e("huawei", "handlePayResult:ORDER_PRODUCT_OWNED补单");
                    // 检查是否存在未发货的商品
                    queryPurchases(null);
                    break;
                case 0:
                    Log.e("huawei", "handlePayResult:支付成功，正在获取商品!"+purchaseResultInfo.getInAppPurchaseData());
                    Toast.makeText(getMainActivity(),"支付成功，正在获取商品!",Toast.LENGTH_SHORT).show();
                    InAppPurchaseData inAppPurchaseData=null;
                    try {
                         // On success the purchase JSON from the result goes straight to the
                         // server notice. If parsing fails, the error is only logged and no
                         // consume call is made here.
                         inAppPurchaseData = new InAppPurchaseData(purchaseResultInfo.getInAppPurchaseData());
                        notifyPhpDeliverProduct(inAppPurchaseData);
                    } catch(JSONException e) {
                        Log.e("huawei", "handlePayResult:ORDER_STATE_SUCCESS:"+e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取当前玩家信息，登录平台并启动心跳
     */
    public void getCurrentPlayer() {
        // Needs an account already stored by a sign-in path. On failure the request listener gets
        // onFailed with code 0, whether or not the exception is an ApiException.
        Games.getPlayersClient(getMainActivity(), getAuthHuaweiId()).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                Log.e("huawei", "display:"+ player.getDisplayName()
                        + "\nplayerId:"+ player.getPlayerId()
                        + "\nplayerLevel:"+ player.getLevel()
                        + "\ntimestamp:"+ player.getSignTs()
                        + "\nplayerSign:"+ player.getPlayerSign());
                playerId = player.getPlayerId();
                ts = player.getSignTs();
                // playerId was just assigned, so gameBegin passes its empty-id check. The server
                // login follows with the same playerId and signature timestamp.
                gameBegin();
                doGetHuaWeiAuth(playerId,ts);
                handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        gamePlayExtra();
                    }
                };
                // Cancelling the old timer keeps repeated logins from running several heartbeats
                // at once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        handler.sendMessage(message);
                    }
                }, HEARTBEAT_TIME, HEARTBEAT_TIME);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    Log.e("huawei", "rtnCode:" + rtnCode);
                }
                getReqListener().onFailed(HuaweiGameSDK.this, 0);
            }
        });
    }

    /**
     * 游戏心跳，查询玩家附加信息
     */
    public void gamePlayExtra() {

        // Reads the current sessionId, which may still be null if the GAMEBEGIN reply has not
        // arrived or could not be parsed. The returned extra info is only logged.
        if (TextUtils.isEmpty(playerId)) {
            Log.e("huawei", "GetCurrentPlayer first.");
            return;
        }

        Games.getPlayersClient(getMainActivity(), getAuthHuaweiId()).getPlayerExtraInfo(sessionId)
                .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                        if (null != playerExtraInfo) {
                            Log.e("huawei", "IsRealName: " + playerExtraInfo.getIsRealName()
                                    + ", IsAdult: " + playerExtraInfo.getIsAdult() + ", PlayerId: "
                                    + playerExtraInfo.getPlayerId() + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
                        }else {
                            Log.e("huawei", "Player extra info is empty.");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    Log.e("huawei", "rtnCode:" + rtnCode);
                }
            }
        });
    }

    /**
     * 上报游戏开始事件
     */
    public void gameBegin() {
        // activityOnStart also calls this. Before the first login playerId is empty, so only the
        // start after login reports anything.
        if (TextUtils.isEmpty(playerId)) {
            Log.e("huawei", "GetCurrentPlayer first.");
            return;
        }
        // Each begin event uses a new random id. The reply's transactionId, not this id, becomes
        // sessionId.
        String requestUUid = UUID.randomUUID().toString();
        Games.getPlayersClient(getMainActivity(), getAuthHuaweiId())
                .submitPlayerEvent(playerId, requestUUid, "GAMEBEGIN")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String traceId) {
                        if (null == traceId) {
                            Log.e("huawei", "jsonRequest is null");
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(traceId);
                            // Each successful begin overwrites sessionId, so the following gameEnd
                            // and heartbeats refer to the latest session.
                            sessionId = obj.getString("transactionId");
                        } catch (JSONException e) {
                            Log.e("huawei", "parse jsonArray meet json exception");
                            return;
                        }
                        Log.e("huawei", "submitPlayerEvent traceId: " + traceId);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int rtnCode = ((ApiException) e).getStatusCode();
                            Log.e("huawei", "rtnCode:" + rtnCode);
                        }
                    }
                });
    }

    /**
     * 上报游戏结束事件
     */
    public void gameEnd() {

        if (TextUtils.isEmpty(playerId)) {
            Log.e("huawei", "GetCurrentPlayer first.");
            return;
        }

        // gameEnd reports only a session whose begin reply was parsed. It sends sessionId as the
        // event id so the end pairs with that begin.
        if (TextUtils.isEmpty(sessionId)) {
            Log.e("huawei", "SessionId is empty.");
            return;
        }
        Games.getPlayersClient(getMainActivity(), getAuthHuaweiId())
                .submitPlayerEvent(playerId, sessionId, "GAMEEND")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String traceId) {
                        Log.e("huawei", "submitPlayerEvent traceId: " + traceId);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int rtnCode = ((ApiException) e).getStatusCode();
                            Log.e("huawei", "rtnCode:" + rtnCode);
                        }
                    }
                });
    }

    /**
     * 获取currentAuthHuaweiId
     *
     * @return
     */
    protected AuthHuaweiId getAuthHuaweiId() {
        // Returns whatever SignInCenter last stored from silent or interactive sign-in. All
        // players, buoy and apps clients here are built from it.
        return SignInCenter.get().getAuthHuaweiId();
    }

    private void showFloatWindowNewWay() {

        // Called on every resume, but the apps client is initialised only the first time, before
        // the first float window is shown.
        if (!hasInit) {
            init();
        }
        Games.getBuoyClient(getMainActivity()).showFloatWindow();
    }

    private void hideFloatWindowNewWay() {
        Games.getBuoyClient(getMainActivity()).hideFloatWindow();
    }

    public void init() {
        JosAppsClient appsClient = JosApps.getJosAppsClient(getMainActivity(), getAuthHuaweiId());
        // Uses the account held at the time of the call. hasInit is set right after, so later
        // resumes do not repeat it.
        appsClient.init();
        Log.e("huawei", "init success");
        hasInit = true;
    }


    /**
     * Filled by UpdateCallBack before it calls checkUpdatePop, which passes it to the update
     * dialog.
     */
    private ApkUpgradeInfo apkUpgradeInfo;
    public void checkUpdate() {
        // Asynchronous; the result arrives in UpdateCallBack.onUpdateInfo.
        JosApps.getAppUpdateClient(getMainActivity()).checkAppUpdate(getMainActivity(), new UpdateCallBack(getMainActivity()));
    }

    /**
     * A static nested class, so it holds no reference to this SDK. It reaches the instance through
     * SDKManager's lookup under "huawei" instead.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private Activity apiActivity;

        private UpdateCallBack(Activity apiActivity) {
            this.apiActivity = apiActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // Only an ApkUpgradeInfo in this extra leads to the update dialog. A null intent
                // is ignored and any other value is only logged.
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                //安装检测结果回调
                if (info instanceof ApkUpgradeInfo) {
                    Log.e("huawei","版本更新：check update success");
                    ((HuaweiGameSDK) SDKManager.getInstance().getSDKObj("huawei")).apkUpgradeInfo = ((ApkUpgradeInfo) info);
                    ((HuaweiGameSDK) SDKManager.getInstance().getSDKObj("huawei")).checkUpdatePop();
                } else {
                    Log.e("huawei","版本更新：check update failed");
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            Log.e("huawei","版本更新：info not instanceof ApkUpgradeInfo");
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
        }

        @Override
        public void onMarketStoreError(int i) {
            Log.e("huawei","版本更新：check update failed");
        }

        @Override
        public void onUpdateStoreError(int i) {
            Log.e("huawei","版本更新：check update failed2");
        }
    }

    public void checkUpdatePop() {
        Log.e("huawei","版本更新：弹窗提示1");
        JosApps.getAppUpdateClient(getMainActivity()).showUpdateDialog(getMainActivity(), apkUpgradeInfo, false);
        Log.e("huawei","版本更新：弹窗提示2");
    }

    /**
     * 获取token
     */
    private void getToken() {
        Log.e("huawei", "getToken:begin");
        // get token
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(getMainActivity()).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(getMainActivity()).getToken(appId, "HCM");
                    Log.i(TAG, "get token, empty:" + TextUtils.isEmpty(token));
                    if(!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                    Log.e("huawei", "get token finished");
                } catch (ApiException e) {
                    Log.e("huawei", "get token failed, " + e);
                    Log.e("huawei", "get token failed, " + e);
                }
            }
        }.start();
    }

    private void sendRegTokenToServer(String token) {
        Log.i(TAG, "sending token to server.");
    }

    /**
     * 删除token
     */
    private void deleteToken() {
        // Runs on its own thread like getToken, and reads the app id from the same AGConnect
        // config key.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(getMainActivity()).getString("client/app_id");
                    HmsInstanceId.getInstance(getMainActivity()).deleteToken(appId, "HCM");
                    Log.i(TAG, "deleteToken success.");
                } catch (ApiException e) {
                    Log.e("huawei", "deleteToken failed." + e);
                }
            }
        }.start();
    }


    //支付
    private void onPayHuawei(SDKPayBean sdkPayBean) {
        // The bean is stored first because the readiness and product callbacks read it from the
        // field.
        this.sdkPayBean = sdkPayBean;
        queryIsReady();
    }

    /**
     * 判断IAP是否可用
     */
    private void queryIsReady() {
        Log.e("huawei","queryIsReady()");
        // Recreated only when initSDK has not set it.
        if (mClient == null) {
            mClient = Iap.getIapClient(getMainActivity());
        }
        IapRequestHelper.isEnvReady(mClient, new IapApiCallback<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                Log.e("huawei","isEnvReady success");
                // Obtain the execution result.
                queryProducts(sdkPayBean);
            }
            @Override
            public void onFail(Exception e) {
                Log.e("huawei","isEnvReady fail, "+e.getMessage());
                ExceptionHandle.handle(getMainActivity(), e);
            }
        });
    }
    /**
     * Builds a priced consumable request (type 0) in CNY for country CN. The developer payload is
     * a fixed prefix joined to the goods id with ":", and the amount is getMoney() divided by 100
     * with ".00" appended.
     */
    private PurchaseIntentWithPriceReq getPurchaseIntentWithPriceReq(SDKPayBean sdkPayBean) {
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();

        req.setProductId(sdkPayBean.getGoodsID());
        req.setPriceType(0);
        req.setCurrency("CNY");
        req.setDeveloperPayload("demo" + ":" + sdkPayBean.getGoodsID());
        req.setSdkChannel("1");
        req.setProductName(sdkPayBean.getGoodsname());

        req.setAmount(sdkPayBean.getMoney()/100+".00");
        req.setServiceCatalog("X38");
        req.setCountry("CN");
        return req;
    }
    /**
     * Asks for one consumable product by goods id. A null result or null list stops silently; an
     * empty list shows a not-found toast. Only a non-empty list leads to buy.
     */
    private void queryProducts(SDKPayBean sdkPayBean) {
        Log.e("huawei","查询商品信息:id="+sdkPayBean.getGoodsID());
        List<String> productIds = new ArrayList<String>();
        productIds.add(sdkPayBean.getGoodsID());
        // The priceType is 0: consumable; 1: non-consumable; 2: auto-renewable subscription
        IapRequestHelper.obtainProductInfo(mClient, productIds, 0, new IapApiCallback<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                Log.e("huawei","obtainProductInfo, success");
                if (result == null) {
                    return;
                }
                if (result.getProductInfoList() != null) {
                    consumableProducts = result.getProductInfoList();
                    if(consumableProducts.size()>0) {
                        Log.e("huawei","查询商品信息, success");
                       buy(HuaweiGameSDK.this.sdkPayBean);
                    }else{
                        Log.e("huawei","查询商品信息, onFail");
                        Toast.makeText(getMainActivity(),"找不到相应的商品!",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.e("huawei","obtainProductInfo: "+e.getMessage());
                ExceptionHandle.handle(getMainActivity(), e);
            }
        });
    }
    private void buy(SDKPayBean sdkPayBean) {
        Log.e("huawei","buy:bean.getGoodsID()="+sdkPayBean.getGoodsID());
        // Starts a consumable purchase for the goods id. The purchase screen is launched with
        // request code 4002, which activityOnActivityResult sends to handlePayResult.
        IapRequestHelper.createPurchaseIntent(mClient, sdkPayBean.getGoodsID(), 0, new IapApiCallback<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                if(result==null){
                    Log.e("huawei","result is null");
                    return;
                }
                Status status = result.getStatus();
                if(status==null){
                    Log.e("huawei","status is null");
                    return;
                }
                Log.e("huawei","createPurchaseIntent:onSuccess->startResolutionForResult");
                IapRequestHelper.startResolutionForResult(getMainActivity(), status, 4002);
            }

            @Override
            public void onFail(Exception e) {
                // ExceptionHandle returns the code it resolved. 60051 means the product is still
                // owned from an earlier purchase, so outstanding purchases are delivered instead
                // of starting a new one.
                int returnCode = ExceptionHandle.handle(getMainActivity(), e);
                if (returnCode != 0) {
                    Log.e("huawei","createPurchaseIntent, returnCode: "+returnCode);
                    // 商品已拥有，补单
                    if (returnCode == 60051) {
                        queryPurchases(null);
                    }
                }
            }
        });
    }
    /**
     * Pages through owned consumables. A null token asks for the first page, and each later page
     * is a new request made from the previous page's callback.
     */
    private void queryPurchases(String continuationToken) {
        Log.e("huawei","queryPurchases:continuationToken="+continuationToken);
        // The priceType is 0: consumable; 1: non-consumable; 2: auto-renewable subscription
        IapRequestHelper.obtainOwnedPurchases(mClient, 0, continuationToken, new QueryPurchasesCallback() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if(result==null){
                    Log.e("huawei","obtainOwnedPurchases result is null");
                    return;
                }
                Log.e("huawei","obtainOwnedPurchases, success");
                if (result.getInAppPurchaseDataList() != null) {
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> inAppSignature = result.getInAppSignature();
                    // Process data.
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        // Signatures are paired with purchases by the same list index.
                        String inAppSignatureData = inAppSignature.get(i);
                        deliverProduct(inAppPurchaseData, inAppSignatureData);
                    }
                }
                // A non-empty continuation token means more pages exist. Recursing here keeps
                // going until a page returns no token.
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    // Continue to query data if the continuation marker is contained.
                    queryPurchases(result.getContinuationToken());
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.e("huawei","obtainOwnedPurchases, type=0, "+e.getMessage());
                ExceptionHandle.handle(getMainActivity(), e);
            }
        });
    }

    /**
     * 发货操作
     *
     */
    private void deliverProduct(String inAppPurchaseData, String inAppSignature) {
        // Checks the signature against the public key from initSDK. Only purchases in state 0 are
        // sent to the server; other states, and failed signature checks, are skipped without
        // consuming.
        if (CipherUtil.doCheck(inAppPurchaseData, inAppSignature, CipherUtil.getPublicKey())) {
            try {
                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                if (purchaseState == 0) {
                    notifyPhpDeliverProduct(inAppPurchaseDataBean);
                }
            } catch (JSONException e) {
                Log.e("huawei","delivery:"+e.getMessage());
            }
        } else {
            Log.e("huawei","delivery:verify_signature_fail");
            Toast.makeText(getMainActivity(),"verify_signature_fail",Toast.LENGTH_SHORT).show();
        }
    }


    //调用PHP进行发货
    private void notifyPhpDeliverProduct(final InAppPurchaseData bean) {
        // The server is told about the purchase through GET parameters: token, product, app id,
        // game id, order id, the logged-in account and price.
        final String purchaseToken = bean.getPurchaseToken();
        String productId=bean.getProductId();
        Long appid=bean.getApplicationId();

        HashMap<String, String> para = new HashMap<>();
        para.put("purchaseToken", purchaseToken);
        para.put("productId", productId);
        para.put("appid", appid+"");
        para.put("gameid", SDKManager.getInstance().getGameid());
        para.put("orderId", bean.getOrderID()+"");
        para.put("account", account);
        para.put("price", bean.getPrice()+"");
        String url = "https://pay.example/pay/huaweinewhall/notify?" + UtilTools.mapToUrlGetPar(para);
        // Only the part before '?' is logged, so the purchase token and account are kept out of
        // the log.
        Log.e("huawei","notify URL is:" + url.substring(0, url.indexOf('?')));
        UtilTools.sendHttpRequestBack(getMainActivity(), url, new UtilTools.HttpResponseCallback() {
            @Override
            public void success(byte[] buffer) {
                String str = new String(buffer);
                Log.e("huawei","notifyPhpDeliverProduct:result:"+str);
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    String msg = "";
                    int code=jsonObj.getInt("code");
                    // Code 0 and code 7 (already delivered) both consume the purchase and report
                    // success, so a repeated notice for the same order still ends the purchase.
                    // Any other code, or an unparsable reply, leaves it unconsumed and reports
                    // failure.
                    if (code == 0) {
                        // Consuming happens only after the server confirms. A failed notice leaves
                        // the purchase owned, so a later queryPurchases lists it again.
                        IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
                        getReqListener().onSuccess(HuaweiGameSDK.this);
                        Toast.makeText(getMainActivity(),"充值已到账!祝您游戏愉快！",Toast.LENGTH_SHORT).show();
                    } else if(code==7) {
                        Log.e("huawei","notifyPhpDeliverProduct:已发货的订单:");
                        //code==7  已发货的订单，直接按支付成功处理
                        IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
                        getReqListener().onSuccess(HuaweiGameSDK.this);
                    }else{
                        getReqListener().onFailed(HuaweiGameSDK.this, 0);
                        if(jsonObj.has("msg")) {
                            msg = jsonObj.getString("msg");
                        }
                        Toast.makeText(getMainActivity(),"发货失败 code:"+code+"msg:"+msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getMainActivity(),"发货异常 ",Toast.LENGTH_SHORT).show();
                    getReqListener().onFailed(HuaweiGameSDK.this, 0);
                }
            }

            @Override
            public void failed(int errorCode) {
                Log.e("huawei","发货异常 errorCode:"+errorCode);
                Toast.makeText(getMainActivity(),"发货异常 errorCode:"+errorCode,Toast.LENGTH_SHORT).show();
                getReqListener().onFailed(HuaweiGameSDK.this, errorCode);
            }
        });
    }


    private void doGetHuaWeiAuth(String playerId, String ts) {
        // The signature is the MD5 of app id, playerId, ts and a fixed key joined with no
        // separators. The server has to rebuild it in the same order.
        String msg=getAppid()+playerId+ts+"GAME_KEY_PLACEHOLDER";
        String md5 = MD5_32(msg);
        String url;
        // Apps whose appid equals this constant use the first login endpoint; every other app id
        // uses the second.
        if(getAppid().equals("APP_ID_PLACEHOLDER")) {
            url = "https://auth.example/Account/Login_Huaweidh/login?";
        }else{
            url = "https://auth.example/Account/Game_Huaweihall/login?";
        }
        HashMap<String, String> params = new HashMap<>();

        String gameid=SDKManager.getInstance().getGameid();
        // An empty game id only shows a toast; the login request is still sent with it.
        if(gameid==null||gameid.equals("")){
            Toast.makeText(getMainActivity(),"请设置游戏编号",Toast.LENGTH_LONG).show();
        }
        params.put("appid", getAppid());//当前的APPID
        params.put("playerid", playerId);//从HW获取的唯一ID
        params.put("ts", ts);
        params.put("sign", md5);//md5(appid+playerid+ts+gamekey)
        params.put("game_id", gameid);//游戏ID
        params.put("channel", UtilTools.getChannelName()); //渠道名称
        params.put("mac", UtilTools.getIMEI(getMainActivity())); //设备标识
        params.put("ver", "" + UtilTools.getVersionBuild(getMainActivity()));
        params.put("hasAdault", "1");

        url = url+ UtilTools.mapToUrlGetPar(params);

        Log.d("SDKManager", "doauth URL is:"+url.substring(0, url.indexOf('?')));
        UtilTools.sendHttpRequestBack(getMainActivity(), url , new UtilTools.HttpResponseCallback() {
            @Override
            public void success(byte[] buffer) {
                String str = new String(buffer);
                try {
                    String msg="";
                    JSONObject object = new JSONObject(str);
                    int code = object.getInt("code");
                    // Code 0 carries the account and password. They go back to the game in an
                    // SDKRequestBean, together with the raw reply under "userInfo".
                    if(code == 0) {
                        SDKRequestBean requestBean = new SDKRequestBean();
                        requestBean.setUserName(object.getString("account"));
                        requestBean.setUserPw(object.getString("password"));

                        HashMap<String,String> map = new HashMap<>();
                        map.put("userInfo",str);
                        requestBean.setParam(map);
                        // Set before queryPurchases below, because each delivery notice sends the
                        // account.
                        account=object.getString("account");
                        //应用本地记录
                        UtilTools.saveLocAccount(getSdkName(), object.getString("account"),object.getString("password"),""+System.currentTimeMillis());

                        getReqListener().onSuccess(HuaweiGameSDK.this, requestBean);
                        Log.e("huawei", "登陆成功，开始查询补单信息");
                        // Running the first-page purchase query right after login delivers
                        // purchases left unconsumed by earlier sessions.
                        queryPurchases(null);
                    } else {
                        if(object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        // Failure paths show a blocking dialog and then report onFailed. Network
                        // failures pass on the error code; reply errors pass 0.
                        showLogin("获取登录信息失败！code:" + String.valueOf(code) +"msg:"+ msg);
                        getReqListener().onFailed(HuaweiGameSDK.this, 0);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    showLogin("登录参数异常！");
                    getReqListener().onFailed(HuaweiGameSDK.this, 0);
                }
            }

            @Override
            public void failed(int errorCode) {
                showLogin("网络异常，请重新登录！");
                getReqListener().onFailed(HuaweiGameSDK.this, errorCode);
            }
        });
    }


    /**
     * mapToUrlGetPar output is appended directly, so the order link has to already end where
     * parameters can follow, as the login URLs end with '?'.
     */
    private void onCreateOrder(SDKPayBean sdkPayBean){
        String flushUrl = sdkPayBean.getOrderLink();

        final String orderNo = sdkPayBean.getOrderno();
        HashMap<String,String> map = new HashMap<>();
        map.put("order_id", orderNo); //平台分配，必填
        map.put("goods_number", sdkPayBean.getGoodsID()); //商品编号，必填
        map.put("price",""+sdkPayBean.getMoney());
        map.put("account", sdkPayBean.getCustomer());
        map.put("game_id", sdkPayBean.getGameid()+"");
        String gameid=SDKManager.getInstance().getGameid();
        if(gameid==null||gameid.equals("")){
            Toast.makeText(getMainActivity(),"请设置游戏编号",Toast.LENGTH_LONG).show();
        }
        map.put("soft_code", gameid);
        map.put("imei", UtilTools.getDeviceId(getMainActivity()));
        map.put("emsi", UtilTools.getIMEI(getMainActivity()));
        map.put("mac", UtilTools.getIMEI(getMainActivity()));
        flushUrl += UtilTools.mapToUrlGetPar(map);

        Log.d("SDKManager", "onCreateOrder URL is:"+flushUrl);
        UtilTools.sendHttpRequestBack(getMainActivity(), flushUrl, new UtilTools.HttpResponseCallback() {
            @Override
            public void success(byte[] buffer) {
                String str = new String(buffer);
                try {
                    JSONObject object = new JSONObject(str);
                    int code = object.getInt("code");
                    if(code == 0) {//创建订单成功
                        SDKRequestBean bean = new SDKRequestBean();

                        HashMap<String,String> mapParam = new HashMap<>();
                        mapParam.put("reqData",new String(buffer));
                        // The tag joins fields with '|': for goods "g1" and order "123" it reads
                        // "createOrd|huawei|g1|123".
                        mapParam.put("reqTage","createOrd|"+getSdkName()+"|"+sdkPayBean.getGoodsID()+"|"+orderNo);
                        bean.setParam(mapParam);
                        getReqListener().onSuccess(HuaweiGameSDK.this, bean);
                    }else{
                        getReqListener().onFailed(HuaweiGameSDK.this,0);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    getReqListener().onFailed(HuaweiGameSDK.this,0);
                }
            }

            @Override
            public void failed(int errorCode) {
                getReqListener().onFailed(HuaweiGameSDK.this, errorCode);
            }
        });
    }

    /**
     * Cannot be dismissed by back or outside touch. OK only closes it and Cancel ends the process;
     * neither retries the login.
     */
    private void showLogin(String msg) {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        mBuilder.setMessage(msg);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        mBuilder.create().show();
    }
    /*****************************************对应sdk接口处理
     * 场景及广告触发接口*/
    private RewardAd rewardedAd;
    /**
     * Created on the first banner request and kept afterwards, so later requests only reload it.
     */
    private PPSBannerView bannerView;
    /**
     * Filled from m_argPar index 2 in initSDK. An empty value means no reward ad instance is ever
     * created.
     */
    private String defaultRewardAD="";
    /**
     * renderMode 0 shows a rewarded video and 6 shows a banner; other modes are ignored. Each
     * request clears adLookComplete.
     */
    private void onShowAd(MobAdBean adBean){
        this.adBean = adBean;
        adLookComplete = false;
        switch (adBean.renderMode){
            case 0://激励视频
                rewardAdShow();
                break;
            case 6://横幅
                createBannerAd();
                break;
        }
    }

    private  void loadAd() {
    }

    /**
     * Each call loads a fresh ad into the single instance, creating it first if needed. It is
     * called at init, after an ad closes, and when a show request finds nothing loaded.
     */
    private void createRewardAd(){
        // 参数表示用户是否已经同意授权个性化广告推荐。
        HiAd.getInstance(getMainActivity()).enableUserInfo(true);
        // 加载激励广告。
        if (rewardedAd == null) {
            // 没有广告实例则初始化激励广告实例，参数为激励广告资源位id。
            String rewardAdId=defaultRewardAD;

            rewardedAd = new RewardAd(getMainActivity(), rewardAdId);

            Log.e("huawei","createRewardAd:加载广告：ID="+rewardAdId);
        }
        RewardAdLoadListener adListener = new RewardAdLoadListener() {
            // 广告加载失败。
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                Log.e("huawei","onRewardedLoaded:加载失败:"+errorCode);
            }
            // 广告加载成功。
            @Override
            public void onRewardedLoaded() {
                Log.e("huawei","onRewardedLoaded:加载成功");
            }
        };
        rewardedAd.loadAd(new AdParam.Builder().build(), adListener);
    }

    // 横幅
    private void createBannerAd(){
        if (bannerView == null) {
            bannerView = new PPSBannerView(getMainActivity());
            // The banner id comes from m_argPar index 3, so that argument must exist before a
            // banner is requested.
            bannerView.setAdId(m_argPar.get(3));
            // Added once as a full-width view at the bottom centre of the activity content.
            getMainActivity().addContentView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        bannerView.loadAd();
    }

    /**
     * If the ad is not loaded yet, this only starts a load and returns without any callback, so
     * the game has to ask again later.
     */
    private void rewardAdShow() {
        // 未配置激励广告位时没有广告可展示
        if (rewardedAd == null) {
            return;
        }
        // 加载结束后展示广告。
        if (rewardedAd.isLoaded()) {
            RewardAdStatusListener rewardAdStatusListener = new RewardAdStatusListener() {
                @Override
                public void onRewardAdClosed() {
                    // 广告关闭时，加载新广告。
                    createRewardAd();
                    Log.e("huawei","onRewardAdClosed:激励视频关闭");
                }
                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    // 激励广告播放失败。
                    Log.e("huawei","激励视频播放失败，errorCode is :" + errorCode);
                }

                @Override
                public void onRewardAdOpened() {
                    // 广告打开。
                    Log.e("huawei","onRewardAdOpened:激励视频打开");
                }
                @Override
                public void onRewarded(Reward reward) {
                    //  发放广告奖励。
                    Log.e("huawei","onRewarded:激励视频奖励发放");
                    // Success is reported on the reward event, not on close. Closing without
                    // earning a reward sends nothing.
                    SDKManager.getInstance().onSuccess(HuaweiGameSDK.this);

                }
            };
            rewardedAd.show(getMainActivity(), rewardAdStatusListener);
        } else {
            // 广告未加载成功，重新加载。
            createRewardAd();
        }
    }
    private void showToast(String string) {
        Toast.makeText(getMainActivity(), string, Toast.LENGTH_SHORT).show();
    }

    /***********************************************-----sdk管理类接口初始化自动调用
     *
     */
    @Override
    public void activityOnResume() {
        // The float window is shown on resume and hidden on pause, and the first resume also
        // initialises the apps client.
        super.activityOnResume();
        showFloatWindowNewWay();
        Log.e("huawei","onResume");
    }

    @Override
    public void activityOnPause() {
        super.activityOnPause();
        hideFloatWindowNewWay();
    }

    @Override
    public void activityOnStart() {
        super.activityOnStart();
        // Paired with gameEnd in activityOnStop, so each foreground period reports its own session
        // once a player is known.
        gameBegin();
        Log.e("huawei","onStart");
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // Stops the heartbeat so the timer thread does not keep posting to the handler after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void activityOnStop() {
        super.activityOnStop();
        gameEnd();
    }
    /**
     * Returns the 32-character lowercase hex MD5 of msg's bytes in the platform default charset,
     * or null if the digest cannot be created. For a digest byte 0xAB, which is -85 as a byte,
     * byte0>>>4 & 0xf gives 0xA and byte0 & 0xf gives 0xB, so "ab" is written; the mask drops the
     * sign-extended bits that >>> brings in.
     */
    public static String MD5_32(String msg) {
        char[] hexDigits= new char[]{'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        String result=null;
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] btInput = msg.getBytes();
            md5.update(btInput);
            byte[] md = md5.digest();
            char strs[] = new char[16*2];
            int k=0;
            for(int i=0;i<16;i++){
                byte byte0=md[i];
                strs[k++] = hexDigits[byte0>>>4 & 0xf];
                strs[k++]= hexDigits[byte0 & 0xf];
            }
            result = new String(strs);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}

/*
 * Tests how SDKManager routes the game's sendToNative messages. A NotingSDK registered beside the
 * huawei SDK records every command, bean and lifecycle call that reaches it. The tests cover
 * battery and exit messages, typed beans built from the data field, events sent to every SDK, and
 * the fallback exit dialog. They also cover result messages going back to the game, lifecycle
 * forwarding, and the saved account sent on a later launch.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;

import com.raldetia.egret.sdk.UtilTools;
import com.raldetia.egret.sdk.bjd.SDKBean;
import com.raldetia.egret.sdk.bjd.SDKManager;
import com.raldetia.egret.sdk.bjd.SDKSup;
import com.raldetia.sdk.bean.SDKPayBean;
import com.raldetia.sdk.bean.SDKRequestBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameMessagesTest extends AppTestBase {

    /** An SDK registered beside HuaweiGameSDK that notes what reaches it. */
    static class NotingSDK extends SDKSup {
        /**
         * Appended in the order calls arrive, so tests compare exact sequences.
         */
        final List<String> calls = new ArrayList<>();
        SDKBean bean;

        NotingSDK() {
            setSdkName("noting");
        }

        @Override
        public boolean initSDK() {
            return true;
        }

        @Override
        public Class<? extends SDKBean> getBeanClass(int comtyp) {
            // Command 6 gets SDKPayBean so its data fields fill the pay properties; every other
            // command gets the plain SDKBean.
            return comtyp == 6 ? SDKPayBean.class : SDKBean.class;
        }

        @Override
        public boolean exeSDKFun(int comtyp, SDKBean sdkBean) {
            calls.add("cmd" + comtyp);
            bean = sdkBean;
            return true;
        }

        @Override public void activityOnStart() { calls.add("start"); }
        @Override public void activityOnRestart() { calls.add("restart"); }
        @Override public void activityOnResume() { calls.add("resume"); }
        @Override public void activityOnPause() { calls.add("pause"); }
        @Override public void activityOnStop() { calls.add("stop"); }
        @Override public void activityOnDestroy() { calls.add("destroy"); }
        @Override public void activityOnNewIntent(Intent intent) { calls.add("newIntent"); }
        @Override public void activityOnBackPressed() { calls.add("back"); }
        @Override public void activityOnActivityResult(int requestCode, int resultCode, Intent intent) { calls.add("result" + requestCode); }
        @Override public void activityOnRequestPermissionsResult(int requestCode, String[] p, int[] g) { calls.add("permissions" + requestCode); }
    }

    private NotingSDK launchWithNotingSDK() {
        // Launching first means SDKManager already holds the huawei SDK before this one is added
        // next to it.
        launchGame();
        NotingSDK sdk = new NotingSDK();
        SDKManager.getInstance().regAndInitSDK(sdk);
        return sdk;
    }

    @Test
    public void batteryInfoAnswersTheLastBroadcastPercent() throws Exception {
        launchGame();
        // A level of 74 on a scale of 200 is 37 percent, and that is the level the batteryinfo
        // answer carries.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 74).putExtra(BatteryManager.EXTRA_SCALE, 200));
        idle();
        sendToNative("{\"cmd\":\"batteryinfo\"}");
        JSONObject answer = new JSONObject(engine().sent("sendToJS").get(0));
        assertEquals("batteryinfo", answer.getString("cmd"));
        assertEquals("37", answer.getString("level"));
    }

    @Test
    public void exitGameFinishesGameScreenThenExits() {
        launchGame();
        System.setSecurityManager(new SecurityManager() { // stops the exit so that the test outlives it
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            engine().callFromGame("sendToNative", "{\"cmd\":\"exitGame\"}");
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so the security manager never outlives this test, even when an
            // assertion fails.
            System.setSecurityManager(null);
        }
        // The game screen is already finishing when the exit is stopped, so it is finished before
        // exit is called.
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void sdkCommandReachesNamedSdkWithTypedBeanFromData() throws Exception {
        NotingSDK sdk = launchWithNotingSDK();
        // The unknown key is ignored, and sdkcmd and sdkname from the outer message are also set
        // on the bean.
        sendToNative("{\"sdkcmd\":6,\"sdkname\":\"noting\",\"data\":{\"goodsID\":\"g1\",\"money\":600,\"unknown\":1}}");
        SDKPayBean pay = (SDKPayBean) sdk.bean;
        assertEquals("g1", pay.getGoodsID());
        assertEquals(600, pay.getMoney());
        assertEquals(6, pay.getSdkcmd());
        assertEquals("noting", pay.getSdkname());

        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"noting\"}");
        assertEquals(SDKBean.class, sdk.bean.getClass());
        assertEquals(5, sdk.bean.getCmdJson().getInt("sdkcmd"));

        // An unknown sdkname is only logged. Non-numeric money keeps the command from reaching the
        // SDK, so calls holds just the first two commands.
        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"nobody\"}");
        sendToNative("{\"sdkcmd\":6,\"sdkname\":\"noting\",\"data\":{\"money\":\"many\"}}");
        assertEquals(List.of("cmd6", "cmd5"), sdk.calls);
        assertTrue(logged(SDKManager.TAG, "not find sdkKey:nobody"));
    }

    @Test
    public void eventGoesToEverySdkAndExitWithoutListenerAsksToEndGame() {
        NotingSDK sdk = launchWithNotingSDK();
        // Command 11 without an sdkname reaches every registered SDK.
        sendToNative("{\"sdkcmd\":11,\"event\":\"levelup\"}");
        assertEquals(List.of("cmd11"), sdk.calls);

        // With no exit listener set, command 14 falls back to a confirm dialog whose title differs
        // from the huawei SDK's leave-game dialog.
        SDKManager.getInstance().setExitGameListener(null);
        sendToNative("{\"sdkcmd\":14}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("确定结束游戏吗？"));
        // The negative button dismisses the dialog and leaves the game running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.get().isFinishing());
    }

    /**
     * This class has no static import of Shadows.shadowOf, so this gives the alert-dialog shadow
     * whose getTitle the exit test reads.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }

    @Test
    public void resultsReachGameWithSdkNameAndLastCommand() throws Exception {
        NotingSDK sdk = launchWithNotingSDK();
        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"noting\"}");
        SDKRequestBean request = new SDKRequestBean();
        request.setUserName("u1");
        request.setUserPw("p1");
        request.setParam(new HashMap<>(java.util.Map.of("userInfo", "x")));
        // The success, failure and SDKManager.onSuccess calls each send one sendSdkCmd message, in
        // that order, tagged with sdkname and the last command, 5.
        sdk.getReqListener().onSuccess(sdk, request);
        sdk.getReqListener().onFailed(sdk, 404);
        SDKManager.getInstance().onSuccess(sdk);

        JSONObject ok = new JSONObject(sdkResults().get(0));
        assertEquals(0, ok.getInt("code"));
        assertEquals(5, ok.getInt("sdkcmd"));
        assertEquals("noting", ok.getString("sdkname"));
        // retjson is a JSON string nested in the message; the user name, password and each param
        // entry become its top-level keys.
        JSONObject ret = new JSONObject(ok.getString("retjson"));
        assertEquals("u1", ret.getString("userName"));
        assertEquals("p1", ret.getString("userPw"));
        assertEquals("x", ret.getString("userInfo"));
        JSONObject failed = new JSONObject(sdkResults().get(1));
        assertEquals(-1, failed.getInt("code"));
        // A failure carries code -1, with the numeric reason turned into the string retmsg.
        assertEquals("404", failed.getString("retmsg"));
        assertEquals(0, new JSONObject(sdkResults().get(2)).getInt("code"));
    }

    @Test
    public void lifecycleReachesEverySdkAndEngine() {
        NotingSDK sdk = launchWithNotingSDK();
        // Pausing the activity pauses the engine as well, and resume undoes it.
        game.pause();
        assertTrue(engine().isPaused());
        game.stop().restart().resume();
        assertFalse(engine().isPaused());
        LSGame activity = game.get();
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        game.newIntent(new Intent());
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onBackPressed();
        game.pause().stop().destroy();
        // restart arrives before start, in Android's lifecycle order; only the first twelve calls
        // are compared.
        assertEquals(List.of("pause", "stop", "restart", "start", "resume", "result7", "newIntent", "permissions1",
                "back", "pause", "stop", "destroy"), sdk.calls.subList(0, 12));
    }

    @Test
    public void savedAccountIsHandedToGameWhenRunning() throws Exception {
        launchGame();
        assertTrue(sdkResults().isEmpty());
        // The first launch sent nothing because no account was saved. Saving one, resetting and
        // setting the application again then makes the second launch send it as
        // SDKCOMND_TYPE_LOADACC.
        UtilTools.saveLocAccount("huawei", "hw7", "secret", "123");
        resetSingletons();
        SDKManager.getInstance().setMainApplication(RuntimeEnvironment.getApplication());
        launchGame();
        JSONObject sent = new JSONObject(sdkResults().get(0));
        assertEquals(SDKManager.SDKCOMND_TYPE_LOADACC, sent.getInt("sdkcmd"));
        JSONObject account = new JSONObject(sent.getString("retjson"));
        assertEquals("hw7", account.getString("account"));
        assertEquals("secret", account.getString("password"));
    }
}

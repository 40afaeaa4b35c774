/*
 * Tests HuaweiGameSDK's sign-in path. It covers init settings and the leave-game dialog, then
 * login through the sign-in page and the game server, with the account saved and purchases
 * checked. It also covers silent sign-in on a later login, toasts for refused sign-ins, server and
 * network failures, and switching account. The float window, player events and heartbeat after a
 * login are checked last. Sign-in results are fed in with signInResult, and server replies come
 * from GameServer, which refuses requests made with a different key.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.raldetia.egret.sdk.UtilTools;
import com.raldetia.egret.sdk.bjd.SDKManager;
import com.raldetia.sdk.huawei.HuaweiGameSDK;
import com.raldetia.sdk.huawei.comm.CipherUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HuaweiLoginTest extends AppTestBase {

    @Test
    public void initTakesSettingsSetsExitListenerAndChecksUpdate() {
        launchGame();
        HuaweiGameSDK sdk = (HuaweiGameSDK) SDKManager.getInstance().getSDKObj("huawei");
        assertTrue(sdk.bisInit);
        assertEquals("APP_ID_PLACEHOLDER", sdk.getAppid());
        assertEquals("IAP_PUBLIC_KEY_PLACEHOLDER", CipherUtil.getPublicKey());
        assertTrue(logged("RewardAd", "reward ad loaded: testx9dtjwj8hp"));
        // No update service answers here, so the update check's failure log shows that it ran.
        assertTrue(logged("huawei", "版本更新：check update failed"));

        // With the huawei SDK's exit listener set, command 14 shows its leave-game dialog, whose
        // positive button reads 确定.
        sendToNative("{\"sdkcmd\":14}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定离开游戏吗？", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginSignsInThenLogsInToServerAndSavesAccount() throws Exception {
        launchGame();
        startGameServer("GAME_KEY_PLACEHOLDER");
        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"huawei\"}");
        // Login opens the sign-in page for result with request code 3000, the same code
        // signInResult answers with.
        assertEquals(3000, shadowOf(game.get()).getNextStartedActivityForResult().requestCode);
        signInResult(SIGNED_IN);
        // The player event is logged once the sign-in result is handled, before the server reply
        // is awaited.
        assertTrue(logged("PlayersClient", "submitPlayerEvent GAMEBEGIN p100"));
        await(() -> !sdkResults().isEmpty());

        JSONObject result = new JSONObject(sdkResults().get(0));
        assertEquals(0, result.getInt("code"));
        assertEquals(5, result.getInt("sdkcmd"));
        assertEquals("huawei", result.getString("sdkname"));
        JSONObject ret = new JSONObject(result.getString("retjson"));
        assertEquals("hw0", ret.getString("userName"));
        // userInfo is itself a JSON string, and it includes a password.
        assertTrue(new JSONObject(ret.getString("userInfo")).has("password"));
        assertTrue(UtilTools.loadKeyValueData("LocAccount", "").contains("\"account\":\"hw0\""));
        assertTrue(logged("huawei", "obtainOwnedPurchases, success"));

        // a later login signs in silently
        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"huawei\"}");
        // No sign-in result is fed this time, yet a second result arrives.
        await(() -> sdkResults().size() == 2);
        assertTrue(sdkResults().get(1).contains("hw0"));
    }

    @Test
    public void signInRefusalsToastAndPlayerFailureIsReported() throws Exception {
        launchGame();
        // Status codes 7021 and 7004 each show their own toast and send no result to the game.
        signInResult("{\"status\":{\"statusCode\":7021}}");
        assertEquals("请进行实名认证，再进入游戏", ShadowToast.getTextOfLatestToast());
        signInResult("{\"status\":{\"statusCode\":7004}}");
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(sdkResults().isEmpty());

        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"huawei\"}");
        ((HuaweiGameSDK) SDKManager.getInstance().getSDKObj("huawei")).getCurrentPlayer(); // the player can't be had
        idle();
        // The failed player lookup becomes a code -1 result.
        assertEquals(-1, new JSONObject(sdkResults().get(0)).getInt("code"));
    }

    @Test
    public void serverRefusalOrNetworkFailureReportsFailure() throws Exception {
        // The server is started with a different key before launch; login() reuses it, and the
        // server refuses with code 1 "sign error".
        startGameServer("another key");
        launchGame();
        assertEquals(-1, login().getInt("code"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("获取登录信息失败！code:1msg:sign error", shadowOf(dialog).getMessage().toString());

        // With the server stopped, the connection fails, giving code -1 and a network-error dialog
        // instead of the server's message.
        gameServer.stop();
        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"huawei\"}");
        await(() -> sdkResults().size() == 2);
        assertEquals(-1, new JSONObject(sdkResults().get(1)).getInt("code"));
        assertEquals("网络异常，请重新登录！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void switchAccountAsksToUseGameCenter() {
        launchGame();
        sendToNative("{\"sdkcmd\":7,\"sdkname\":\"huawei\"}");
        assertEquals("请前往游戏中心切换账号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatWindowFollowsScreenAndPlayerEventsAndHeartbeatRun() throws Exception {
        // login() launches the game and starts the server itself.
        login();
        assertTrue(logged("BuoyClient", "float window shown"));
        // Pausing hides the float window; stopping leads to the GAMEEND player event, which is
        // logged after the looper runs.
        game.pause();
        assertTrue(logged("BuoyClient", "float window hidden"));
        game.stop();
        idle();
        assertTrue(logged("PlayersClient", "submitPlayerEvent GAMEEND p100"));

        // the 15-minute heartbeat's timer posts to this handler
        java.lang.reflect.Field field = HuaweiGameSDK.class.getDeclaredField("handler");
        field.setAccessible(true);
        ((Handler) field.get(SDKManager.getInstance().getSDKObj("huawei"))).sendMessage(new Message());
        idle();
        assertTrue(logged("huawei", "IsRealName: true"));
    }
}

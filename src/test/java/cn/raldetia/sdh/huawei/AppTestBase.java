/*
 * Base for the screen tests. Each subclass builds LSGame, sends it the JSON messages the game's
 * script would send through the engine's callFromGame, and reads back what native code sent with
 * engine().sent(name). Work on other threads posts to the main looper, so the helpers drain it
 * with idle() or poll it with await(). resetSingletons runs after every test and clears the SDK,
 * sign-in, auth and IAP state, so the next launch starts from scratch; a test can also call it
 * mid-way.
 */
package cn.raldetia.sdh.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.raldetia.egret.EgretSDK;
import com.raldetia.egret.sdk.bjd.SDKManager;
import com.raldetia.sdk.huawei.comm.SignInCenter;
import com.raldetia.server.GameServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game screen as the launcher does and talks to it as the game's script would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // The code's own https hosts go to the game server stand-in on this machine (port: gameserver.port).
        if (System.getProperty("gameserver.port") == null) {
            // The property doubles as a once-per-JVM flag, because URL.setURLStreamHandlerFactory
            // throws if it is called a second time.
            System.setProperty("gameserver.port", "0");
            // Returning null for every protocol other than https leaves http on the JDK's default
            // handler, which the redirected connection and the hot-update server use.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Only these two hosts are redirected; any other https host fails with an
                    // IOException, so no test reaches the network.
                    if (!u.getHost().equals("auth.example") && !u.getHost().equals("pay.example")) {
                        throw new IOException("no network here: " + u.getHost());
                    }
                    // The port is read on every connection, so startGameServer can change it after
                    // this handler is installed; the path and query are kept.
                    return new URL("http", "127.0.0.1", Integer.getInteger("gameserver.port"), u.getFile()).openConnection();
                }
            });
        }
    }

    protected static final String SIGNED_IN = "{\"status\":{\"statusCode\":0},\"huaweiId\":{\"openId\":\"p100\",\"displayName\":\"Ann\"}}";
    protected ActivityController<LSGame> game;
    protected GameServer gameServer;

    @After
    public void resetSingletons() throws Exception {
        // Nulls the private static instance fields by reflection so the next getInstance builds
        // fresh objects and no test inherits another test's registered SDKs.
        for (Class<?> c : new Class<?>[]{SDKManager.class, EgretSDK.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SignInCenter.get().updateAuthHuaweiId(null);
        HuaweiIdAuthManager.setAuthResult(null);
        IapClient.reset();
        if (gameServer != null) {
            gameServer.stop();
        }
    }

    protected void startGameServer(String gameKey) throws IOException {
        gameServer = new GameServer(gameKey);
        // Publishes the port the server actually bound to; the https handler reads it on its next
        // connection.
        System.setProperty("gameserver.port", String.valueOf(gameServer.getPort()));
    }

    /** The Huawei sign-in page's result, as the page hands it back to the game screen. */
    protected void signInResult(String json) {
        // 3000 is the request code the game screen opens the sign-in page with, so this result
        // takes the same route a real sign-in would.
        game.get().onActivityResult(3000, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json));
        idle();
    }

    /** Logs in as the game does, through the sign-in page and the game's server; returns what the game got. */
    protected JSONObject login() throws Exception {
        // The game is launched and the server started only when missing, so a test can start a
        // server with another key first.
        if (game == null) {
            launchGame();
        }
        if (gameServer == null) {
            startGameServer("GAME_KEY_PLACEHOLDER");
        }
        sendToNative("{\"sdkcmd\":5,\"sdkname\":\"huawei\"}");
        signInResult(SIGNED_IN);
        // The server call finishes off the main thread, so the result is polled for instead of
        // being read right after idle().
        await(() -> !sdkResults().isEmpty());
        return new JSONObject(sdkResults().get(0));
    }

    protected LSGame launchGame(Intent intent) {
        game = Robolectric.buildActivity(LSGame.class, intent).setup();
        idle();
        // Launching requests the phone permission, which shows up as a started activity; clearing
        // it leaves only what the test itself triggers.
        shadowOf(game.get()).clearNextStartedActivities(); // the phone permission request
        return game.get();
    }

    protected LSGame launchGame() {
        return launchGame(null);
    }

    protected EgretNativeAndroid engine() {
        return SDKManager.getInstance().nativeAndroid;
    }

    protected void sendToNative(String message) {
        engine().callFromGame("sendToNative", message);
        idle();
    }

    protected List<String> sdkResults() {
        return engine().sent("sendSdkCmd");
    }

    /** Runs the main looper's tasks, delayed ones too (the clock moves on to them). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s and drains the looper on each pass; if the condition
        // already holds, the looper is not run.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}

/*
 * Checks a single launch. A deep-link intent and a set ANDROID_ID go in, and the test checks the
 * engine config, the splash image, and the phone-state permission request. After the looper runs,
 * it checks the emptied root layout and the options JSON sent through setOption.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldetia.egret.sdk.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameLaunchTest extends AppTestBase {

    @Test
    public void launchConfiguresEngineShowsSplashThenSendsOptionsOnceRunning() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        game = org.robolectric.Robolectric.buildActivity(LSGame.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://start?room=7"))).setup();
        LSGame activity = game.get();

        assertTrue(Const.PRELOAD_PATH.endsWith("/preload/"));
        assertFalse(Const.CACHE_PATH.isEmpty());
        assertEquals(Const.PRELOAD_PATH, engine().config.preloadPath);
        assertEquals("https://cdn.game-vendor.example/h5game/gamehall/miniGame/index.html", engine().getGameUrl());
        FrameLayout root = engine().getRootFrameLayout();
        assertEquals(root, shadowOf(activity).getContentView());
        assertTrue(root.getChildAt(0) instanceof ImageView);
        // No options go out while the splash shows; they wait for the engine's running report.
        assertTrue(engine().sent("setOption").isEmpty());
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        idle(); // the engine reports running
        // The splash ImageView is removed once the engine reports that it is running.
        assertEquals(0, root.getChildCount());
        JSONObject options = new JSONObject(engine().sent("setOption").get(0));
        assertEquals("huawei", options.getString("channel"));
        assertEquals("1", options.getString("buildVer"));
        assertEquals("1.0.0", options.getString("buildVerName"));
        // deviceCode and imei both come from the ANDROID_ID set at the start, a1b2c3.
        assertEquals("a1b2c3", options.getString("deviceCode"));
        assertEquals("a1b2c3", options.getString("imei"));
        assertTrue(options.has("mac"));
        assertEquals("android", options.getString("platform"));
        assertTrue(options.has("batterylevel"));
        // The launch intent's data URI travels as startdata on the first options message.
        assertEquals("game://start?room=7", options.getString("startdata"));

        // A second running report sends options again, now without startdata, so the deep link is
        // handed over only once.
        engine().callFromGame("@onState", "{\"state\":\"running\"}");
        assertFalse(new JSONObject(engine().sent("setOption").get(1)).has("startdata"));
    }
}

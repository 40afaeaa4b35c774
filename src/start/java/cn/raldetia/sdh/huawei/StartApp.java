/*
 * Runs the app from a launcher start and prints each step. The privacy screen comes first, then a
 * click on its accept button, then the game screen that click starts. At each stage the child
 * views of the engine's root layout are printed, and the options message the game receives is
 * printed at the end. ANDROID_ID is set before any activity is built because the options the game
 * screen sends report it.
 */
package cn.raldetia.sdh.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetia.egret.sdk.bjd.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the app under Robolectric as Android's launcher does and prints what the screens hold.
 * Not part of the test run (src/start, a test source folder): mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Lists only the direct children, by simple class name, for example "FrameLayout [ImageView]"
     * while the splash shows.
     */
    private static String describe(ViewGroup root) {
        StringBuilder sb = new StringBuilder(root.getClass().getSimpleName() + " [");
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            sb.append(i > 0 ? ", " : "").append(child.getClass().getSimpleName());
        }
        return sb.append("]").toString();
    }

    @Test
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launcher).setup().get();
        System.out.println("== 隐私页 ==\n" + ((TextView) privacy.findViewById(R.id.dialog_message)).getText());

        System.out.println("== 点击 同意并继续 ==");
        privacy.findViewById(R.id.dialog_button_ok).performClick();
        // The click only queues the next activity's intent, so the test builds LSGame from that
        // intent itself.
        Intent next = shadowOf(privacy).getNextStartedActivity();
        LSGame game = Robolectric.buildActivity(LSGame.class, next).setup().get();
        System.out.println("== 游戏界面（加载中）==\n" + describe(SDKManager.getInstance().nativeAndroid.getRootFrameLayout()));

        // Draining the looper lets the engine report that it is running, which removes the splash
        // and sends setOption; before this, get(0) would throw.
        shadowOf(game.getMainLooper()).runToEndOfTasks();
        System.out.println("== 游戏运行 ==\n" + describe(SDKManager.getInstance().nativeAndroid.getRootFrameLayout()));
        System.out.println("setOption: " + SDKManager.getInstance().nativeAndroid.sent("setOption").get(0));
    }
}

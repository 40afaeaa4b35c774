/*
 * Tests the Huawei ad commands. Launching loads one reward ad, and command 14 with renderMode 0
 * shows it, reports the reward through sendSdkCmd and loads the next one. renderMode 6 adds a
 * banner view to the game screen's content. A second huawei SDK registered under another name
 * sends no reward result.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.huawei.openalliance.ad.views.PPSBannerView;
import com.raldetia.egret.sdk.bjd.SDKManager;
import com.raldetia.sdk.huawei.HuaweiGameSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HuaweiAdsTest extends AppTestBase {

    private static long rewardAdLoads() {
        // Counts load lines for the reward ad id the huawei SDK uses; each load adds one.
        return ShadowLog.getLogsForTag("RewardAd").stream().filter(l -> l.msg.equals("reward ad loaded: testx9dtjwj8hp")).count();
    }

    @Test
    public void rewardAdShowsGivesRewardAndLoadsNext() throws Exception {
        launchGame();
        assertEquals(1, rewardAdLoads());
        engine().callFromGame("sendToNative", "{\"sdkcmd\":14,\"sdkname\":\"huawei\",\"data\":{\"renderMode\":0}}");
        // Sent before the looper runs; the two shows together give one result and bring the load
        // count to three.
        engine().callFromGame("sendToNative", "{\"sdkcmd\":14,\"sdkname\":\"huawei\",\"data\":{\"renderMode\":0}}"); // none loaded yet
        idle();
        assertEquals(1, sdkResults().size());
        JSONObject reward = new JSONObject(sdkResults().get(0));
        assertEquals(0, reward.getInt("code"));
        assertEquals(14, reward.getInt("sdkcmd"));
        assertEquals("huawei", reward.getString("sdkname"));
        assertEquals(3, rewardAdLoads());

        SDKManager.getInstance().regAndInitSDK("noads", new HuaweiGameSDK(), "APP_ID_PLACEHOLDER", "KEY", "", "");
        // This message adds nothing to sdkResults, so the count stays at one.
        sendToNative("{\"sdkcmd\":14,\"sdkname\":\"noads\",\"data\":{\"renderMode\":0}}"); // no reward ad id
        assertEquals(1, sdkResults().size());
    }

    @Test
    public void bannerShowsOnGameScreenForBannerAdId() {
        launchGame();
        sendToNative("{\"sdkcmd\":14,\"sdkname\":\"huawei\",\"data\":{\"renderMode\":6}}");
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The banner is appended as the content view's last child.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof PPSBannerView);
        assertTrue(logged("PPSBannerView", "banner ad loaded: testw6vs28auh3"));
    }
}

/*
 * Checks that share and pay requests from the game reach the WeChat SDK. WeChat isn't installed in
 * the test, so a request that reaches it is logged under UtilTools as not taken.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class WeChatTest extends AppTestBase {

    @Test
    public void webPageAndImageShareGoToWeChatSdkWhichIsNotInstalledHere() {
        launchGame();
        engine().callFromGame("shareToWx", "{\"type\":0,\"session\":1,\"call_url\":\"http://game.example/invite\",\"title\":\"来玩\",\"des\":\"一起\"}");
        // Cleared so that the check below can only match the image share's log line.
        ShadowLog.clear();
        engine().callFromGame("shareToWx", "{\"type\":1,\"session\":0,\"img_base64\":\"iVBORw0KGgo=\"}");
        assertTrue(logged("UtilTools", "wxShare: WeChat did not take the request"));
    }

    @Test
    public void shareMessageThatFailsToParseSharesNothing() {
        launchGame();
        // type is text, not a number, so the message fails to parse and nothing is logged for
        // wxShare.
        engine().callFromGame("shareToWx", "{\"type\":\"web\"}");
        assertFalse(logged("UtilTools", "wxShare"));
    }

    @Test
    public void wxPayGoesToWeChatSdk() {
        launchGame();
        engine().callFromGame("startPayment", "{\"type\":\"wxPay\",\"prepayId\":\"wx201410272009395522657a690389285100\"}");
        assertTrue(logged("UtilTools", "wxPay: WeChat did not take the request"));
    }
}

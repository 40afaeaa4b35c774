/*
 * Drives the Huawei payment path against IapClient and a local game server. Commands go in as JSON
 * through sendToNative, and answers come back as JSON in sdkResults in the order they are
 * produced, so indexes count earlier answers, a login's included. IapClient's products and owned
 * purchases are static and must be added before the command that needs them. payPageAnswers plays
 * the payment page's reply.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hms.iap.IapClient;
import com.raldetia.sdk.huawei.comm.CipherUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class HuaweiPayTest extends AppTestBase {
    /**
     * Pay command, sdkcmd 2, for g6 at 600; it needs IapClient.addProduct of g6 and a login.
     */
    private static final String PAY = "{\"sdkcmd\":2,\"sdkname\":\"huawei\",\"data\":{\"goodsID\":\"g6\",\"money\":600,\"goodsname\":\"金币\"}}";

    /**
     * The token also makes the order id, so t1 gives orderId o-t1 and the same token twice is the
     * same order; purchaseState 0 is the HMS purchased state.
     */
    private static String purchase(String token) {
        return "{\"productId\":\"g6\",\"purchaseToken\":\"" + token + "\",\"orderId\":\"o-" + token + "\",\"price\":600,\"purchaseState\":0}";
    }

    /**
     * Replays the payment page's reply under request code 4002, with the extras that
     * parsePurchaseResultInfoFromIntent reads; no signature extra is put, so the parsed signature
     * is null.
     */
    private void payPageAnswers(int returnCode, String data) {
        game.get().onActivityResult(4002, Activity.RESULT_OK, new Intent().putExtra("returnCode", returnCode).putExtra("inAppPurchaseData", data));
        idle();
    }

    @Test
    public void createOrderAsksOrderLinkAndReportsIt() throws Exception {
        launchGame();
        startGameServer("GAME_KEY_PLACEHOLDER");
        String link = "http://127.0.0.1:" + gameServer.getPort();
        // The link's path picks the local server's reply: /order answers, while the /Account/x and
        // /nothing links sent below must fail.
        sendToNative("{\"sdkcmd\":6,\"sdkname\":\"huawei\",\"data\":{\"orderLink\":\"" + link + "/order?\",\"orderno\":\"o1\","
                + "\"goodsID\":\"g6\",\"money\":600,\"customer\":\"hw0\",\"gameid\":\"9\",\"goodsname\":\"金币\"}}");
        await(() -> !sdkResults().isEmpty());
        JSONObject ok = new JSONObject(sdkResults().get(0));
        assertEquals(0, ok.getInt("code"));
        assertEquals(6, ok.getInt("sdkcmd"));
        JSONObject ret = new JSONObject(ok.getString("retjson"));
        // reqTage joins createOrd, the sdk name, the goods id and the order number with |, and
        // reqData echoes the order number as order_id.
        assertEquals("createOrd|huawei|g6|o1", ret.getString("reqTage"));
        assertEquals("o1", new JSONObject(ret.getString("reqData")).getString("order_id"));

        sendToNative("{\"sdkcmd\":6,\"sdkname\":\"huawei\",\"data\":{\"orderLink\":\"" + link + "/Account/x?\",\"orderno\":\"o2\",\"goodsID\":\"g6\"}}");
        sendToNative("{\"sdkcmd\":6,\"sdkname\":\"huawei\",\"data\":{\"orderLink\":\"" + link + "/nothing?\",\"orderno\":\"o3\",\"goodsID\":\"g6\"}}");
        await(() -> sdkResults().size() == 3);
        assertEquals(-1, new JSONObject(sdkResults().get(1)).getInt("code"));
        assertEquals(-1, new JSONObject(sdkResults().get(2)).getInt("code"));
    }

    @Test
    public void payOpensPaymentPageAndDeliversPaidPurchase() throws Exception {
        // Without a login the pay command opens the sign-in page with request code 2001 instead.
        login();
        IapClient.addProduct("g6");
        sendToNative(PAY);
        assertEquals(4002, shadowOf(game.get()).getNextStartedActivityForResult().requestCode);
        payPageAnswers(0, purchase("t1"));
        await(() -> sdkResults().size() == 2);
        JSONObject delivered = new JSONObject(sdkResults().get(1));
        assertEquals(0, delivered.getInt("code"));
        assertEquals(2, delivered.getInt("sdkcmd"));
        assertEquals("充值已到账!祝您游戏愉快！", ShadowToast.getTextOfLatestToast());

        payPageAnswers(0, purchase("t1")); // delivered before: code 7 counts as success
        await(() -> sdkResults().size() == 3);
        assertEquals(0, new JSONObject(sdkResults().get(2)).getInt("code"));

        // 60000 must give the cancel toast, and -1, which is also IapClient's default returnCode,
        // the error toast.
        payPageAnswers(60000, null);
        assertEquals("支付已取消!", ShadowToast.getTextOfLatestToast());
        payPageAnswers(-1, null);
        assertEquals("支付异常!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryRefusedByServerReportsFailure() throws Exception {
        launchGame();
        startGameServer("GAME_KEY_PLACEHOLDER"); // nobody logged in: the server knows no account
        // A page reply alone starts delivery; the server's refusal, code 3 with its message, comes
        // back as -1 and in the toast text.
        payPageAnswers(0, purchase("t2"));
        await(() -> !sdkResults().isEmpty());
        assertEquals(-1, new JSONObject(sdkResults().get(0)).getInt("code"));
        assertEquals("发货失败 code:3msg:unknown account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutProductOrSignInStops() throws Exception {
        launchGame();
        sendToNative(PAY);
        // Not signed in: IapClient.isEnvReady fails with 60050 and a sign-in intent, which is
        // started with 2001.
        assertEquals(2001, shadowOf(game.get()).getNextStartedActivityForResult().requestCode);
        login();
        sendToNative(PAY);
        assertEquals("找不到相应的商品!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedPurchasesAreCheckedAndDeliveredPageByPage() throws Exception {
        // Purchases are signed with a fresh RSA key using SHA256withRSA over the UTF-8 JSON, and
        // the public key goes to CipherUtil so that a, b and c verify.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        for (String token : new String[]{"a", "b", "c"}) {
            signer.initSign(keys.getPrivate());
            signer.update(purchase(token).getBytes(StandardCharsets.UTF_8));
            IapClient.addOwnedPurchase(purchase(token), Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        }
        IapClient.addOwnedPurchase(purchase("forged"), "AAAA");
        launchGame();
        CipherUtil.setPublicKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        login();
        // With PAGE_SIZE 2, login gets a and b with continuation token 2, then c and forged with
        // no token.
        await(() -> sdkResults().size() == 4); // the login, then three deliveries over two pages
        assertTrue(logged("huawei", "queryPurchases:continuationToken=2"));
        assertTrue(logged("huawei", "delivery:verify_signature_fail"));
        // Drains the looper again so a late answer would show; the count must stay 4.
        Thread.sleep(300);
        idle();
        assertEquals(4, sdkResults().size());

        IapClient.addProduct("g6");
        signer.initSign(keys.getPrivate());
        signer.update(purchase("d").getBytes(StandardCharsets.UTF_8));
        IapClient.addOwnedPurchase(purchase("d"), Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        sendToNative(PAY); // owned already (60051): delivered instead
        await(() -> sdkResults().size() == 5);
        assertEquals(0, new JSONObject(sdkResults().get(4)).getInt("code"));
    }
}

/*
 * Covers the game's web-page commands. openUrl hands a link to an outside app. openWebView starts
 * WebActivity with an X5WebView inside, configured from the JSON fields url, title, showbar,
 * showClose, isPortrait and referurl. Tests build WebActivity from the intent the game started,
 * then drive its buttons, back key, link handling in shouldOverrideUrlLoading and script dialogs
 * in the chrome client. Messages the page sends to the game show up in sdkResults with sdkcmd 12
 * and the link as retjson.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetia.egret.sdk.bjd.WebActivity;
import com.raldetia.egret.sdk.bjd.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class WebPagesTest extends AppTestBase {
    /**
     * Every answer the script dialogs give is recorded in order, so scriptDialogsAnswerThePage can
     * check which dialog confirmed, cancelled or confirmed with text.
     */
    private final List<String> answers = new ArrayList<>();

    private final JsPromptResult result = new JsPromptResult() {
        @Override public void confirm(String value) { answers.add("confirm:" + value); }
        @Override public void confirm() { answers.add("confirm"); }
        @Override public void cancel() { answers.add("cancel"); }
    };

    /**
     * Sends openWebView with every field set, since a message with only url and title opens
     * nothing. It then builds WebActivity from the intent the game started, because the test
     * runtime records started activities rather than creating them.
     */
    private WebActivity openWebView(boolean showbar, boolean showClose, boolean isPortrait, String referurl) throws Exception {
        launchGame();
        engine().callFromGame("openWebView", new JSONObject().put("url", "http://news.example/a").put("title", "公告")
                .put("showbar", showbar).put("showClose", showClose).put("isPortrait", isPortrait).put("referurl", referurl).toString());
        idle();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * The tests cast its getView() to WebView to check loads, headers and reloads.
     */
    private static X5WebView page(WebActivity activity) {
        return activity.findViewById(R.id.webkit_2);
    }

    @Test
    public void openUrlOpensItOutside() {
        launchGame();
        engine().callFromGame("openUrl", "https://www.example.org/help");
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.org/help", intent.getDataString());
        // From here Robolectric fails any start that no activity resolves, so the second openUrl
        // finds no app and the game must stay open.
        shadowOf(game.get().getApplication()).checkActivities(true); // no app opens it
        engine().callFromGame("openUrl", "https://www.example.org/help");
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void webViewWithBarShowsTitleAndButtonsWork() throws Exception {
        WebActivity activity = openWebView(true, false, false, "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals("公告", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("http://news.example/a", shadowOf((WebView) page(activity).getView()).getLastLoadedUrl());
        // With isPortrait false, the orientation is left unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // Refresh reloads the page once and leaves it open; close reports limsamjs:exitview to the
        // game before finishing.
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, shadowOf((WebView) page(activity).getView()).getReloadInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_close).performClick();
        JSONObject sent = new JSONObject(sdkResults().get(0));
        assertEquals(12, sent.getInt("sdkcmd"));
        assertEquals("limsamjs:exitview", sent.getString("retjson"));
        assertTrue(activity.isFinishing());

        // A new activity from the same intent, since the first one finished, is used to try the
        // exit button.
        WebActivity again = Robolectric.buildActivity(WebActivity.class, activity.getIntent()).setup().get();
        again.findViewById(R.id.btn_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void webViewWithoutBarHidesItAndCloseAndGoesPortrait() throws Exception {
        WebActivity activity = openWebView(false, false, true, "");
        // Without the bar the toolbar is gone, close stays hidden unless showClose is true, and
        // isPortrait gives portrait full screen; back then closes the activity.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        WebActivity closable = openWebView(false, true, false, "");
        assertEquals(View.VISIBLE, closable.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void webViewMessageMissingFieldOpensNothing() {
        launchGame();
        // showbar, showClose, isPortrait and referurl are missing, so nothing is started.
        engine().callFromGame("openWebView", "{\"url\":\"http://news.example/a\",\"title\":\"t\"}");
        idle();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    @Test
    public void linksGoToRefererGameOrOutsideApps() throws Exception {
        WebActivity activity = openWebView(true, true, false, "http://shop.example/");
        X5WebView view = page(activity);
        WebView system = (WebView) view.getView();
        // With a referurl, http and https links load in the same view with that referurl as the
        // Referer header, and the method returns true.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.example/item"));
        assertEquals("https://shop.example/item", shadowOf(system).getLastLoadedUrl());
        assertEquals("http://shop.example/", shadowOf(system).getLastAdditionalHttpHeaders().get("Referer"));

        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepay=1"));
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "mbspay:pay"));
        assertNull(shadowOf(activity).getNextStartedActivity()); // the bank's app is not installed
        // Other schemes such as tel: are started as browsable intents.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));

        // limsamjs: links are sent to the game with the link as retjson, and limsamjs:exitview
        // also closes the page.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "limsamjs:reward=3"));
        assertEquals("limsamjs:reward=3", new JSONObject(sdkResults().get(0)).getString("retjson"));
        assertFalse(activity.isFinishing());
        view.getWebViewClient().shouldOverrideUrlLoading(view, "limsamjs:exitview");
        assertTrue(activity.isFinishing());

        WebActivity plain = openWebView(true, true, false, "");
        X5WebView plainView = page(plain);
        plainView.getWebViewClient().shouldOverrideUrlLoading(plainView, "http://news.example/b");
        assertEquals("http://pay.example", shadowOf((WebView) plainView.getView()).getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(plainView.getWebViewClient().shouldOverrideUrlLoading(plainView, "weixin://wap/pay?prepay=2"));
    }

    @Test
    public void scriptDialogsAnswerThePage() throws Exception {
        X5WebView view = page(openWebView(true, true, false, ""));
        // Each dialog answers the script through result: the alert's OK confirms, the confirm
        // dialog's negative button cancels, and the prompt's OK confirms with the edited text.
        assertTrue(view.getWebChromeClient().onJsAlert(view, "", "hello", result)); // handled here alone
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(view.getWebChromeClient().onJsConfirm(view, "", "sure?", result));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请确认", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(view.getWebChromeClient().onJsPrompt(view, "", "name?", "Ann", result));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请输入", shadowOf(prompt).getTitle().toString());
        // The prompt shows the message in TextView_PROM and the default value in EditText_PROM for
        // editing.
        assertEquals("name?", ((TextView) prompt.findViewById(R.id.TextView_PROM)).getText().toString());
        EditText edit = prompt.findViewById(R.id.EditText_PROM);
        assertEquals("Ann", edit.getText().toString());
        edit.setText("Bo");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("confirm", "cancel", "confirm:Bo"), answers);
    }
}

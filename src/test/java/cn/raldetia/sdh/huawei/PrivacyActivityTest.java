/*
 * Checks the consent screen shown before the game. On first launch PrivacyActivity shows a message
 * with two clickable links that open the privacy and user-agreement pages in its WebView. Agreeing
 * stores PrivacyActivity_FirstIn as 1 and starts LSGame. Disagreeing asks once more, and once the
 * flag is 1 a later launch goes straight to LSGame. Tests read and write the flag through
 * UtilTools.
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldetia.egret.sdk.UtilTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyActivityTest extends AppTestBase {

    @Test
    public void firstLaunchAsksConsentShowsPagesAndOpensGameOnAgree() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().contains("请务必审慎阅读《隐私政策》和《用户协议》"));
        // Nothing starts until the user agrees.
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebView webView = activity.findViewById(R.id.webview);
        View close = activity.findViewById(R.id.btnwebclose);
        // links[0] is checked to span 《隐私政策》 and opens the privacy page; links[1] opens the user
        // agreement.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", message.getText().subSequence(((Spanned) message.getText()).getSpanStart(links[0]),
                ((Spanned) message.getText()).getSpanEnd(links[0])).toString());
        links[0].onClick(message);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("http://wap.game-vendor.example/action/clause/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // Closing hides the page and the close button together.
        close.performClick();
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());

        links[1].onClick(message);
        assertEquals("http://wap.game-vendor.example/action/clause/index.html", shadowOf(webView).getLastLoadedUrl());
        // Back while a page is open only hides the page; the activity stays.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.dialog_button_ok).performClick();
        // The agreed flag is stored as 1; the 0 here is only the default when nothing is stored.
        assertEquals("1", UtilTools.loadKeyValueData("PrivacyActivity_FirstIn", "0"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LSGame.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeAsksAgainAndLaterLaunchGoesStraightToGame() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Cancelling doesn't quit at once: a dialog offers 再看看 to stay and 不同意并退出 to quit.
        activity.findViewById(R.id.dialog_button_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("再看看", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("不同意并退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Staying closes the dialog only; no game starts and the activity stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Writes the flag as if consent had been given on an earlier launch.
        UtilTools.saveKeyValueData("PrivacyActivity_FirstIn", "1");
        PrivacyActivity later = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(LSGame.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}

/*
 * Shows a privacy-consent screen and only lets the user into the game once it is accepted. init
 * wires up the close, cancel and accept buttons and hides the embedded WebView. It then reads a
 * stored flag under skey: "0", the default when nothing is stored, shows the consent text, and any
 * other value goes straight to LSGame. Clickable spans in the text open one of two policy pages in
 * the WebView. Accepting stores "1" so later launches skip the screen, while declining asks for
 * confirmation and can end the process.
 */
package cn.raldetia.sdh.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.raldetia.egret.sdk.UtilTools;

public class PrivacyActivity extends Activity {
    private	WebView m_webView;
    private Button m_btnwebclose;
    /**
     * Key under which acceptance is persisted through UtilTools; a missing value or "0" means the
     * consent text must be shown.
     */
    private String skey = "PrivacyActivity_FirstIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        init();
    }

    private void init(){
        m_webView =findViewById(R.id.webview);
        m_webView.getSettings().setJavaScriptEnabled(true); //让WebView能够执行javascript
        // 通过Button来关闭WebView
        m_btnwebclose = findViewById(R.id.btnwebclose);
        Button btncancel = findViewById(R.id.dialog_button_cancel);
        Button btnack = findViewById(R.id.dialog_button_ok);
        m_btnwebclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWebView();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero value works here, because onbtnClick treats every type other than 0
                // as a cancel.
                onbtnClick(4);
            }
        });
        btnack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbtnClick(0);
            }
        });
        // Hides the WebView and its close button first, so the screen starts with only the consent
        // text visible.
        closeWebView();
        if(UtilTools.loadKeyValueData(skey,"0").equals("0")){
            startDialog();
        }else{
            finishActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 只有在点击返回键，并且当前显示为WebView时，才会关闭WebView
        if((keyCode == KeyEvent.KEYCODE_BACK) ){
            // The back key is always consumed by returning true, so it never leaves this activity;
            // it only hides a visible WebView.
            if(m_webView.getVisibility() == View.VISIBLE) {
                closeWebView();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startDialog(){
        TextView textView = findViewById(R.id.dialog_message);
        SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append("    感谢您对本游戏的支持!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款。" +
                        "\n如您对以上协议有任何疑问，可通过人工客服与我们联系。" +
                        "\n您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。" +
                        "\n我们将在您同意上述内容后申请:【电话】权限" +
                        "\n[电话权限]\n识别设备，用于防止账号丢失保障账号安全的功能");
        // The span offsets are fixed character indexes into the text appended above, with an
        // exclusive end, so 65..71 covers six characters. Any edit to the text before or inside
        // them shifts which characters are clickable.
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onTextClick(0);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.argb(0xFF, 0xFF, 0x00, 0x00));
                            ds.setUnderlineText(true);
                        }
                    }, 65, 71,
                0);

        // Second link over 72..78 calls onTextClick(1); the character at 71 between the two spans
        // stays plain text.
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onTextClick(1);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.argb(0xFF, 0xFF, 0x00, 0x00));
                            ds.setUnderlineText(true);
                        }
                    }, 72, 78,
                0);

        // LinkMovementMethod is what makes taps reach the ClickableSpan onClick calls; without it
        // the spans are drawn but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    public void onTextClick(int index) {
        String url = "http://wap.game-vendor.example/action/clause/privacy.html";
        // Only index 1 picks the second page; every other index, including 0, keeps the first URL.
        if(index == 1){
            url = "http://wap.game-vendor.example/action/clause/index.html";
        }
        openWebView(url);
    }

    //打开WebView,只需要把Url地址传入改方法中就可以
    public void openWebView(String url) {
        m_btnwebclose.setVisibility(View.VISIBLE);
        m_webView.setVisibility(View.VISIBLE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        m_webView.setWebViewClient(new WebViewClient());
        m_webView.loadUrl(url);
    }

    public void closeWebView() {
        m_webView.setVisibility(View.INVISIBLE);
        m_btnwebclose.setVisibility(View.INVISIBLE);
    }

    private void onbtnClick(int type){
        if(type == 0) {
            // Storing "1" before leaving means the next init reads a value other than "0" and
            // skips straight to the game.
            UtilTools.saveKeyValueData(skey, "1");
            finishActivity();
        } else {
            onPrivacyCancel();
        }
    }

    private void onPrivacyCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定不同意用户协议及隐私政策吗？将无法为您继续提供游戏服务" );
        builder.setPositiveButton("再看看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only this button ends the process; the positive button just dismisses the confirmation
        // and leaves the consent screen in place.
        builder.setNegativeButton("不同意并退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void finishActivity(){
        Intent gameIntent = new Intent(this, LSGame.class);
        startActivity(gameIntent);
        // finish drops this activity so going back from the game does not return here; the
        // transition override follows finish as Android expects.
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

}

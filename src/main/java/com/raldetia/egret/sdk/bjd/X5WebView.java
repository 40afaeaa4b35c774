/*
 * Provides a WebView on the X5 engine that intercepts navigation. Payment-scheme URLs go to
 * external apps, http and https loads are reissued with a Referer header, and URLs starting with
 * "limsamjs:" are forwarded to the game script as WEBVIEW commands. JavaScript alert, confirm and
 * prompt appear as native dialogs, so a page waiting on them always gets an answer. Progress and
 * title updates go to the hosting Activity. showWait opens a shared static loading dialog, and it
 * closes when a page finishes. The referUrl that WebActivity sets through initReferUrl drives both
 * the payment and http branches.
 */
package com.raldetia.egret.sdk.bjd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetia.egret.R;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class X5WebView extends WebView {

    protected Context mContext;
    /**
     * Static, so only one loading dialog exists across all views. showWait closes any earlier
     * dialog before opening a new one.
     */
    private static ProgressDialog dialog;
    /**
     * An empty value means no page referrer was given. initReferUrl must not receive null, because
     * the checks below call equals on this field.
     */
    private String referUrl = "";

    /**
     * Marks messages meant for the script. For example, "limsamjs:exitview" is forwarded and also
     * closes WebActivity.
     */
    static final String jsTagPrefix = "limsamjs:";
    /**
     * This constructor installs the clients but not the JavaScript and DOM storage settings. The
     * constructor used for XML inflation below does both.
     */
    public X5WebView(final Context context) {
        super(context);
        mContext = context;

        init();
    }

    @SuppressLint("NewApi")
    public X5WebView(final Context context, AttributeSet attrs){
        super(context,attrs);
        mContext = context;
        init();
        initWebViewSettings();
        this.getView().setClickable(true);

        // Returning false leaves every key to the view's default handling.
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(){
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
    }

    public void initReferUrl(String InReferUrl)
    {
        referUrl = InReferUrl;
    }

    private void init() {


        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支付类链接交给外部应用处理
                Log.e(SDKManager.TAG,"shouldOverrideUrlLoading111 url_____"+url);
                // In every branch, returning true stops the view from loading the URL itself. This
                // scheme is opened externally only when one specific app is installed; otherwise
                // the URL is consumed and nothing happens.
                if (url.startsWith("mbspay:"))
                {
                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.chinamworld.main");
                    if (launchIntent != null)
                    {
                        Intent toPayApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(toPayApp);
                    }
                    return true;
                }
                else if ( url.startsWith("weixin://wap/pay?") )
                {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);

                        // With a referrer set, the view stays where it is. Without one, or if
                        // starting the external app fails, false is returned and the view also
                        // tries to load the URL itself.
                        if( !referUrl.equals("") ){
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    return false;
                }
                else if (url.contains("alipays://platformapi")){
                    // Launch failures, such as no app handling the scheme, are swallowed, and the
                    // URL is still consumed.
                    try{
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    }
                    catch(Exception e){

                    }
                    return true;
                }
                else if (url.startsWith("http")) {
                    Log.e(SDKManager.TAG,"web url_____"+url);
                    Map<String, String> extraHeaders = new HashMap<String, String>();

                    // Every http or https navigation is reloaded with a Referer header: the stored
                    // referUrl when one is set, otherwise a fixed default.
                    if( !referUrl.equals("") ){
                        extraHeaders.put("Referer", referUrl);
                    }else{
                        extraHeaders.put("Referer", "http://pay.example");
                    }

                    view.loadUrl(url, extraHeaders);
                    return true;
                } else if(url.startsWith(jsTagPrefix)) {
                    // 简单传js数据到ts
                    SDKManager.getInstance().callTsCommon(url, SDKManager.SDKCOMND_TYPE_WEBVIEW);
                    // The full URL, prefix included, goes to the script as retjson. Only the
                    // exitview message also closes the page, through WebActivity's static
                    // reference.
                    if(url.startsWith(jsTagPrefix + "exitview")){
                        WebActivity.activity.finish();
                    }
                    return true;
                }
                else {
                    try {
                        // Any other scheme is offered to whichever app handles it as a browsable
                        // link. Failures are ignored and the URL is consumed.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {

                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the shared loading dialog whenever any page finishes loading.
                hideWait();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });

        this.setWebChromeClient(new WebChromeClient() {
            /**
             * 处理JAVASCRIPT弹出的ALERT警告框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("提示");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming releases the page's alert call. Because the dialog
                                // cannot be cancelled, the button is the only way out and the
                                // result is always settled.
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            /**
             * 添加对JAVASCRIPT确认框的相应处理
             */
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // Confirm maps OK to confirm and Cancel to cancel. The dialog is not cancelable,
                // so the page always gets one of the two.
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(view.getContext());
                confirmBuilder.setTitle("请确认");
                confirmBuilder.setMessage(message);
                confirmBuilder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                confirmBuilder.setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                confirmBuilder.setCancelable(false);
                confirmBuilder.create();
                confirmBuilder.show();
                // Returning true tells the engine this handler owns the result and will settle it.
                return true;
            }

            /**
             * 补充对JAVASCRIPT输入框的具体实现
             *
             * @param view
             * @param url
             * @param message
             * @param defaultValue
             * @param result
             */
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                LayoutInflater factory = LayoutInflater.from(view.getContext());
                // The prompt shows the page's message with the input field filled in with
                // defaultValue.
                final View v = factory.inflate(R.layout.prom_dialog, null);

                TextView promText = v.findViewById(R.id.TextView_PROM);
                promText.setText(message);

                EditText promEditView = v.findViewById(R.id.EditText_PROM);
                promEditView.setText(defaultValue);

                AlertDialog.Builder PromptBuilder = new AlertDialog.Builder(view.getContext());
                PromptBuilder.setTitle("请输入");
                PromptBuilder.setView(v);
                PromptBuilder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String value = ((EditText) v.findViewById(R.id.EditText_PROM))
                                        .getText().toString();
                                // Returns whatever text is in the field when OK is pressed, which
                                // is defaultValue if nothing was changed.
                                result.confirm(value);
                            }
                        });
                PromptBuilder.setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                // Back or a touch outside the dialog also cancels the prompt, so the page is never
                // left waiting.
                PromptBuilder.setOnCancelListener(new AlertDialog.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                PromptBuilder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Assumes the view's context is an Activity. The progress bar only appears if that
                // Activity requested FEATURE_PROGRESS.
                Activity a = (Activity) view.getContext();
                a.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((Activity) view.getContext()).setTitle(title);
                // The page title replaces the hosting Activity's title.
                super.onReceivedTitle(view, title);
            }
        });
    }

    public static void showWait() {
        hideWait();
        // Needs the main Activity already set in SDKManager. Calling this twice leaves only the
        // newest dialog open.
        dialog = ProgressDialog.show(SDKManager.getInstance().getMainActivity(), "", "正在加载中，请稍后！");
    }

    public static void hideWait() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // Cleared even when already null, so a later hideWait does nothing.
        dialog = null;
    }
}

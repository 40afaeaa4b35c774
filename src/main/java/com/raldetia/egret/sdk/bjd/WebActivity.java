/*
 * Shows a URL full screen in an X5WebView, set up from Intent extras: url, referurl (passed to the
 * view for its Referer header), showbar and title for the toolbar, isPortrait, and showClose. The
 * most recently created instance is published in the static field activity, so the web view can
 * close the page when the page asks to exit. The close button tells the game script through
 * SDKManager.callTsCommon, while back and the exit button just finish. The X5 environment is
 * initialised on first use and remembered in boinit.
 */
package com.raldetia.egret.sdk.bjd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raldetia.egret.R;
import com.tencent.smtt.sdk.QbSdk;

@SuppressWarnings({ "deprecation", "unused" })
public class WebActivity extends Activity {
    private X5WebView mWebView;
    public String TAG = "WebActivity";
    // Points to the most recently created page. onDestroy clears it only if it still refers to
    // that instance, so an older page being destroyed does not wipe out a newer one.
    public static WebActivity activity;
    // Becomes true only when the X5 core reports that it has finished. Pages opened before that
    // callback start initialisation again.
    public static boolean boinit = false;


    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // 加载 webview 布局
        setContentView(R.layout.webview);
        mWebView = findViewById(R.id.webkit_2);

        // The starting Intent must carry extras, because every setting below is read from this
        // bundle.
        Bundle bundle = getIntent().getExtras();
        // 获取上个界面传来的参数
        String url = bundle.getString("url");
        String referurl = bundle.getString("referurl");
        mWebView.initReferUrl(referurl);

        View view_top = findViewById(R.id.toolbar);

        if(bundle.getBoolean("showbar") == true){
            view_top.setVisibility(View.VISIBLE);
            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setText(bundle.getString("title"));
        }else{
            view_top.setVisibility(View.GONE);
        }

        // Full screen and portrait are forced only when isPortrait is true. Otherwise the window
        // is left as declared.
        if(bundle.getBoolean("isPortrait") == true){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        }

        // A missing or empty url leaves the view blank until openUrl is called.
        if(url != null && url.length() > 0) {
            openUrl(url);
        }

        Button btn_exit = findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Button btn_refresh = findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mWebView.reload();
            }
        });

        Button btn_close = findViewById(R.id.btn_close);
        // The close button is hidden only when showClose is false and the toolbar is also hidden.
        // Whenever the toolbar shows, close works.
        if(bundle.getBoolean("showClose") == false &&  view_top.getVisibility() == View.GONE){
            btn_close.setVisibility(View.INVISIBLE);
        }else{
            btn_close.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The script receives the same "limsamjs:exitview" message a page would send,
                    // so both ways of closing look the same to it.
                    SDKManager.getInstance().callTsCommon("limsamjs:exitview", SDKManager.SDKCOMND_TYPE_WEBVIEW);
                    finish();
                }
            });
        }

        if(WebActivity.boinit == false) {
            QbSdk.initX5Environment(SDKManager.getInstance().getMainApplication(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    WebActivity.boinit = true;
                    Log.d(TAG,"内核初始化完成");
                }

                @Override
                public void onViewInitFinished(boolean isX5) {
                    if(isX5 == true) {
                        Log.d(TAG, "预初始化结束:isX5");
                    }else{
                        Log.d(TAG, "预初始化结束:isX5=false");
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    public  void openUrl(String url)
    {
        mWebView.loadUrl(url);
    }

    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the whole page instead of stepping back through web history, and it
        // sends nothing to the script.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

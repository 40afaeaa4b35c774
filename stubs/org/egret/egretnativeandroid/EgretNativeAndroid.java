// Stand-in for the Egret native runtime (a game engine, not rebuilt here). It renders nothing: when the main
// looper has run for LOAD_MILLIS after initialize it reports "@onState" {"state":"running"} as a started game
// does (the loading time lets the splash show), keeps what native code sends to the game, and lets a run call
// a registered interface as the game's script would.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    public static final long LOAD_MILLIS = 500;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
        public String cachePath;
    }

    public final Config config = new Config();
    private final Context context;
    private final HashMap<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout rootLayout;
    private String gameUrl;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        rootLayout = new FrameLayout(context);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callFromGame("@onState", "{\"state\":\"running\"}");
            }
        }, LOAD_MILLIS);
        // Always true here, with no engine to start; the real initialize can return false when the
        // runtime fails to start.
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    // native -> game
    public void callExternalInterface(String name, String message) {
        // Only logged and kept for sent(); the real runtime passes the message to the game's
        // script.
        Log.i(TAG, "to game " + name + ": " + message);
        sent.add(new String[]{name, message});
    }

    public void pause() {
        // Only sets the flag; the real pause stops the engine.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    // game -> native, as the game's script calls a registered interface
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback != null) {
            callback.callback(message);
        } else {
            Log.w(TAG, "no interface " + name);
        }
    }

    // the messages native code sent to the game under this name, oldest first
    public List<String> sent(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] entry : sent) {
            if (entry[0].equals(name)) {
                messages.add(entry[1]);
            }
        }
        return messages;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public boolean isPaused() {
        return paused;
    }
}

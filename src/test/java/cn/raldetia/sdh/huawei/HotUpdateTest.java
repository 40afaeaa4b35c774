/*
 * Tests the updatePack and cleanUpdatePath engine calls against a local JDK HttpServer. The server
 * serves the byte arrays put in files by path and answers 404 for anything else. A pack update
 * downloads an apk into the cache path and opens the installer. A resource update fetches each
 * name in an index file into the preload path. Both report code and percent through
 * updatePackProgress; code 1 marks a failure, and code 2 a message with neither pack nor res.
 */
package cn.raldetia.sdh.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raldetia.egret.sdk.Const;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotUpdateTest extends AppTestBase {
    /**
     * Keyed by request path, for example "/res/js/main.js"; each test fills it before triggering a
     * download.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String base;

    @Before
    public void serveFiles() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells the JDK server that no body follows, which the 404 reply needs.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<String> progress() {
        return engine().sent("updatePackProgress");
    }

    /**
     * Each report must be code 0 and no lower than the one before, and the last must be exactly
     * 100; an empty list fails because last stays at -1.
     */
    private void assertRisingTo100(List<String> reports) throws Exception {
        int last = -1;
        for (String report : reports) {
            JSONObject json = new JSONObject(report);
            assertEquals(0, json.getInt("code"));
            assertTrue(json.getInt("percent") >= last);
            last = json.getInt("percent");
        }
        assertEquals(100, last);
    }

    @Test
    public void packIsDownloadedWithProgressThenInstallerOpens() throws Exception {
        files.put("/game.apk", new byte[100000]);
        launchGame();
        engine().callFromGame("updatePack", "{\"pack\":{\"downUrl\":\"" + base + "/game.apk\"}}");
        // The download runs on another thread and opening the installer is its last step, so the
        // test waits for that before reading progress.
        await(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        assertTrue(progress().size() > 2);
        assertRisingTo100(progress());
        Intent install = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed to the installer as a content URI with read permission granted.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(100000, new File(Const.CACHE_PATH, "update.apk").length());
    }

    @Test
    public void failedPackDownloadReportsCode1() throws Exception {
        launchGame();
        engine().callFromGame("updatePack", "{\"pack\":{\"downUrl\":\"" + base + "/missing.apk\"}}");
        await(() -> !progress().isEmpty());
        // A 404 gives a single report of code 1 at 100 percent.
        assertEquals("{\"code\":1,\"percent\":100}", progress().get(0));
    }

    @Test
    public void resourcesListedInIndexLandUnderPreloadPathAndCleanRemovesThem() throws Exception {
        // Names are relative to the index's directory, so js/main.js is fetched from
        // /res/js/main.js.
        files.put("/res/index.txt", "js/main.js\n\nassets/a.png\n".getBytes(StandardCharsets.UTF_8));
        files.put("/res/js/main.js", "main()".getBytes(StandardCharsets.UTF_8));
        files.put("/res/assets/a.png", new byte[5000]);
        launchGame();
        engine().callFromGame("updatePack", "{\"res\":{\"resindex\":\"" + base + "/res/index.txt\"}}");
        await(() -> progress().contains("{\"code\":0,\"percent\":100}"));
        assertRisingTo100(progress());
        assertEquals("main()", new String(Files.readAllBytes(new File(Const.PRELOAD_PATH, "js/main.js").toPath())));
        assertEquals(5000, new File(Const.PRELOAD_PATH, "assets/a.png").length());

        // The files are checked right after the call, so the removal happens within
        // cleanUpdatePath itself.
        engine().callFromGame("cleanUpdatePath", "");
        assertFalse(new File(Const.PRELOAD_PATH, "js/main.js").exists());
        assertFalse(new File(Const.PRELOAD_PATH, "assets/a.png").exists());
    }

    @Test
    public void missingResourceReportsCode1() throws Exception {
        files.put("/res/index.txt", "js/gone.js\n".getBytes(StandardCharsets.UTF_8));
        launchGame();
        engine().callFromGame("updatePack", "{\"res\":{\"resindex\":\"" + base + "/res/index.txt\"}}");
        await(() -> progress().contains("{\"code\":1,\"percent\":100}"));
    }

    @Test
    public void onlyFirstUpdateActsAndBadMessagesAnswerAtOnce() throws Exception {
        launchGame();
        engine().callFromGame("updatePack", "not json");
        // Text that is not JSON is answered at once with code 1, and nothing is downloaded.
        assertEquals(List.of("{\"code\":1,\"percent\":100}"), progress());
        engine().callFromGame("updatePack", "{}");
        assertEquals("{\"code\":2,\"percent\":100}", progress().get(1));
        // Only the first update message acts, even though it failed, so this valid pack request
        // adds no report.
        engine().callFromGame("updatePack", "{\"pack\":{\"downUrl\":\"" + base + "/game.apk\"}}");
        // The sleep gives any background download time to post before the looper is drained.
        Thread.sleep(200);
        idle();
        assertEquals(2, progress().size());
    }
}

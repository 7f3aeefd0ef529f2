/*
 * Exercises the Unity-facing host under Robolectric. Most checks drive Game.activity.onUnityCall
 * with a method name and an argument string, let queued work run with Game.settle(), then inspect
 * the clipboard, the picker intent, the log under tag "Game" or the JSON answers read back through
 * Game.await and Game.call. The HTTP test runs a throwaway JDK HttpServer on loopback and turns
 * AppCommon's callback into a future. The crash test throws on a plain thread to reach the
 * process-wide uncaught-exception handler.
 */
package com.talderia.shooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HostTest {

    /** A picture in the gallery: a 64x48 PNG. */
    static File image() throws Exception {
        File file = File.createTempFile("picked", ".png");
        // An all-black image is enough, because the test only needs a readable PNG so that the
        // file at the answered path is non-empty.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) Game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is compared, as text.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void pasteBoardAndCustomImageAndIcon() throws Exception {
        Game.start();
        // A JSON argument is unwrapped to its content field, and the semicolon inside it must
        // reach the clipboard unchanged.
        Game.activity.onUnityCall("pasteBoard", "{\"content\":\"hello; world\"}");
        Game.settle();
        assertEquals("hello; world", clip());
        // An argument that is not JSON is copied as it stands.
        Game.activity.onUnityCall("pasteBoard", "plain text");
        Game.settle();
        assertEquals("plain text", clip());

        Game.activity.onUnityCall("openCustomImage", "");
        // Game.result answers the pending picker with RESULT_OK and a file URI for the picture,
        // and hands back the intent the host started so its action can be checked.
        Intent picker = Game.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Retcode "0" marks a picked image, and its path must name a file with content.
        JSONObject picked = Game.await("CUSTOM_IMAGE");
        assertEquals("0", picked.getString("retcode"));
        assertTrue(new File(picked.getString("path")).length() > 0);

        // The record of messages is emptied before the icon case starts.
        Game.UNITY.clear();
        Game.activity.onUnityCall("openCustomIcon", "");
        // A cancelled pick carries no intent, so the host's answer must not depend on one.
        Game.result(Activity.RESULT_CANCELED, null);
        JSONObject cancelled = Game.await("CUSTOM_ICON");
        assertEquals("100", cancelled.getString("retcode"));
        assertEquals("", cancelled.getString("path"));
    }

    @Test
    public void logoutAndQuitOnlyLogAndUnknownMethodsBreakNothing() throws Exception {
        Game.start();
        Game.UNITY.clear();
        // sdkQuit only writes to the log, and a method name the host does not know is logged as a
        // NoSuchMethodException instead of escaping onUnityCall.
        Game.activity.onUnityCall("sdkQuit", "");
        Game.activity.onUnityCall("noSuchMethod", "{}");
        Game.settle();
        // Neither call may post any message to Unity.
        assertTrue(Game.UNITY.isEmpty());
        String log = ShadowLog.getLogsForTag("Game").toString();
        assertTrue(log.contains("sdkQuit") && log.contains("sdkLogout"));
        assertTrue(log.contains("NoSuchMethodException"));
        // The host still answers normally afterwards, so the unknown method left it usable.
        assertEquals("308", Game.call("onNativeInfo", "", "NATIVE_INFO").getString("VERSION_CODE"));
    }

    @Test
    public void getAndPostRequestsThroughTheHttpSystem() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The echo is "METHOD URI BODY" trimmed, so a GET with an empty body ends at the URI,
            // as in "GET /news?id=1".
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .trim().getBytes(StandardCharsets.UTF_8);
            // Only /missing answers 404, which drives the failure callback.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            HashMap<String, String> params = new HashMap<>();
            params.put("role", "Ann");
            // A null parameter map sends a GET, and a map sends a POST whose form body echoes as
            // role=Ann.
            assertEquals("GET /news?id=1", request(url + "/news?id=1", null));
            assertEquals("POST /report role=Ann", request(url + "/report", params));
            // The 404 still carries the echo, and the failure text wraps it as "HTTP 404: " plus
            // that body.
            assertEquals("error: HTTP 404: GET /missing", request(url + "/missing", null));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Turns the two callbacks into one blocking answer: success gives the body, and failure gives
     * "error: " plus the message. A wait past ten seconds throws, so a lost callback fails the
     * test instead of hanging it.
     */
    private static String request(String url, HashMap<String, String> params) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        IHttpCallBack callback = new IHttpCallBack() {
            @Override
            public void onSuccess(String body) {
                answer.complete(body);
            }

            @Override
            public void onFailure(String error) {
                answer.complete("error: " + error);
            }
        };
        if (params == null) AppCommon.getInatance().getRequest(url, callback);
        else AppCommon.getInatance().postRequest(url, params, callback);
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void crashHandlerWritesTheTraceToAFile() throws Exception {
        // Installed by the application (once per process, so pointed at this test's files dir).
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandlerSystem);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The handler writes into the files directory of the application it was given, so this
        // test's application is passed in before the throw.
        CrashHandlerSystem.getInstance().onCreate(RuntimeEnvironment.getApplication());
        // The thread has no handler of its own, so its uncaught exception reaches the default
        // handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        thread.start();
        // join returns only after the uncaught-exception handler has run on that dying thread.
        thread.join();
        // Exactly one crash- file is expected, and it must hold the exception message.
        File[] crashes = dir.listFiles((d, name) -> name.startsWith("crash-"));
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath())).contains("boom in worker"));
    }
}

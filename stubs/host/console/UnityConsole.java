// Stand-in for the Unity game: a console that plays the game's side of the program under
// Robolectric (run by stubs/play, not by the test suite). It starts both loopback backends, grants
// the manifest's runtime permissions, starts SuperApp + GameActivity and reads commands from
// standard input until EOF or quit:
//   <unityMethod> [json]          GameActivity.onUnityCall(method, json)
//   click <viewId>                clicks a view of the top-most dialog, else of the activity
//   type <viewId> <text>          sets the text of such a view
//   back                          back on the top-most dialog, else on the activity
//   result ok [key=value ...] [data=<uri>] | result cancel
//                                 delivers the result of the last screen started for a result
//   wait <ms>                     lets time pass
//   shot <file.png>               renders the top-most window to a PNG
//   quit
// It prints one line per event: UNITY <msg>;<data>, TOAST <text>, DIALOG <class>,
// STARTED <intent>, LOG <game log line>, and the backends' request lines.
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import backend.CavemanBackend;
import backend.SuperBackend;

import com.talderia.shooter.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityConsole {
    private static final long QUIET_MS = 300, CAP_MS = 15_000;

    private final Deque<ShadowActivity.IntentForResult> pending = new ArrayDeque<>();
    private volatile long written;
    private int toasts, dialogs, logs;
    private Application app;
    private GameActivity activity;

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        // Counts everything printed (events and backend lines) so settle() sees when things stop.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                written++;
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                written += len;
                out.write(b, off, len);
            }
        }, true));
        System.out.println();
        CavemanBackend.shared();
        SuperBackend.shared();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // The device's shared storage (getObbDir() is null without one).
        ShadowEnvironment.addExternalDir("storage");
        UnityPlayer.setMessageListener((object, method, message) -> {
            logs();
            System.out.println("UNITY " + message);
        });
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("ERROR " + e);
            }
            settle();
        }
        System.out.flush();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "click":
                view(words[1]).performClick();
                break;
            case "type":
                ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                Dialog dialog = top();
                if (dialog != null) dialog.onBackPressed();
                else activity.onBackPressed();
                break;
            case "result":
                result(rest);
                break;
            case "wait":
                // Both clocks: the looper's (countdowns) and the wall clock (2 s repeat filters).
                Thread.sleep(Long.parseLong(rest));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                break;
            case "shot":
                shot(rest);
                break;
            default:
                activity.onUnityCall(words[0], rest);
        }
    }

    /** The top-most showing dialog, or null. */
    private Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** A view by id name ("guest_login", or "android:id/button1") in the top-most window. */
    private View view(String name) {
        int id = name.contains(":") ? app.getResources().getIdentifier(name, null, null)
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        Dialog dialog = top();
        View view = id == 0 ? null : dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        return view;
    }

    private void result(String args) {
        if (pending.isEmpty()) throw new IllegalStateException("no screen waits for a result");
        ShadowActivity.IntentForResult started = pending.removeLast();
        String[] words = args.split("\\s+");
        Intent data = new Intent();
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq < 0) continue;
            String key = words[i].substring(0, eq), value = words[i].substring(eq + 1);
            if (key.equals("data")) data.setData(Uri.parse(value));
            else data.putExtra(key, value);
        }
        boolean ok = words[0].equals("ok");
        shadowOf(activity).receiveResult(started.intent,
                ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? data : null);
    }

    private void shot(String file) throws Exception {
        Dialog dialog = top();
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("SHOT " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Runs the main looper, letting time pass, until nothing new happened for QUIET_MS. */
    private void settle() throws InterruptedException {
        long start = System.nanoTime(), quietSince = start, seen = -1;
        while ((System.nanoTime() - quietSince) / 1_000_000 < QUIET_MS
                && (System.nanoTime() - start) / 1_000_000 < CAP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            report();
            if (written != seen) {
                seen = written;
                quietSince = System.nanoTime();
            }
            Thread.sleep(10);
        }
    }

    /** Prints the toasts, dialogs, started screens and game log lines that are new. */
    private void report() {
        logs();
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text");
            System.out.println("TOAST " + text);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            Class<?> type = shown.get(dialogs).getClass();
            System.out.println("DIALOG " + (type.getSimpleName().isEmpty() ? type.getName() : type.getSimpleName()));
        }
        // Robolectric hands out the most recent start first.
        Deque<Intent> starts = new ArrayDeque<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            starts.push(intent);
        }
        for (Intent intent : starts) System.out.println("STARTED " + intent);
        Deque<ShadowActivity.IntentForResult> forResult = new ArrayDeque<>();
        for (ShadowActivity.IntentForResult started;
                (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode >= 0) forResult.push(started);
        }
        pending.addAll(forResult);
    }

    /** Prints the game's new log lines (Logger's tag), with the root cause of a logged exception. */
    private void logs() {
        List<ShadowLog.LogItem> game = ShadowLog.getLogsForTag("Game");
        for (; logs < game.size(); logs++) {
            String msg = game.get(logs).msg.trim();
            // Leaves out CActivity's echo of each call.
            if (msg.startsWith("Unity Call Java ") || msg.startsWith("MsgDataStruct not a table")) continue;
            Throwable cause = game.get(logs).throwable;
            while (cause != null && cause.getCause() != null) cause = cause.getCause();
            boolean caused = cause != null && cause != game.get(logs).throwable;
            System.out.println("LOG " + msg + (caused ? " <- " + cause : ""));
        }
    }
}

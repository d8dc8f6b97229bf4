/*
 * Base for the app's Robolectric tests. Once per class it makes a temporary video folder and a
 * copy of backend.json and starts StandInServer over them. Before each test it empties the folder
 * and restores the copy, so no test sees another's videos or backend edits. The static helpers
 * drive the UI as a user would, while waitUntil and settle run the main looper so network threads
 * can answer.
 */
package com.alrilio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * Runs the stand-in server of stubs/server for a test class, from before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by every test of the class and handed to the server at start; putVideo adds files
     * here.
     */
    static File videos;
    static File backend;
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        videos = Files.createTempDirectory("videos").toFile();
        backend = File.createTempFile("backend", ".json");
        // createTempFile already made an empty file, hence REPLACE_EXISTING.
        Files.copy(new File("stubs/server/backend.json").toPath(), backend.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new StandInServer(videos, backend);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetStandIns() throws Exception {
        // Only files directly in the folder are deleted; putVideo creates no subfolders.
        for (File file : videos.listFiles()) {
            file.delete();
        }
        Files.copy(new File("stubs/server/backend.json").toPath(), backend.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The ad SDK would otherwise get a null binder from Robolectric for this service.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Puts a video of the given size in the stand-in site's folder. */
    static File putVideo(String code, int size) throws Exception {
        // Named code.mp4; its content is size zero bytes.
        File video = new File(videos, code + ".mp4");
        Files.write(video.toPath(), new byte[size]);
        return video;
    }

    static void copy(String text) {
        copy(ClipData.newPlainText("link", text));
    }

    static void copy(ClipData clip) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }

    /** Copies the video's link and taps Paste; true once the lookup enabled Download. */
    static boolean lookUp(Main2Activity activity, String code) throws Exception {
        // The link sits among other words and carries a query, so the app must extract it itself.
        // The result is false if Download is not enabled within waitUntil's ten seconds.
        copy("Watch this https://www.instagram.com/tv/" + code + "/?igshid=x");
        activity.findViewById(R.id.txtPaste).performClick();
        return waitUntil(() -> activity.findViewById(R.id.btndownload).isEnabled());
    }

    /** Answers the permission request the activity made last, as the system would. */
    static void answerPermissionRequest(Activity activity, int result) {
        // Robolectric records requestPermissions as an activity started for result, so the request
        // code and permission names are read back from that intent. Call this only after the
        // activity has asked, or request is null. The single result answers the first permission
        // only.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        activity.onRequestPermissionsResult(request.requestCode,
                request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"),
                new int[]{result});
    }

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
    }

    /** Three saved videos, oldest first. */
    static File[] saveThree() throws Exception {
        // mkdirs does nothing when the folder exists, so calling this twice rewrites the same
        // three files.
        folder().mkdirs();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(folder(), "video" + i + ".mp4");
            Files.write(files[i].toPath(), new byte[1]);
            // Modified times of 1,000,000, 2,000,000 and 3,000,000 ms put video0 first and video2
            // last by age; each file holds one byte.
            files[i].setLastModified(1000000L * (i + 1));
        }
        return files;
    }

    /** The main screen, with storage permission already held. */
    static Main2Activity startWithStorage() {
        // Granted before the activity is built, so its permission check passes without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** The saved screen as the main screen's Saved button opens it, once its promo has loaded. */
    static SaveDownloadVideoActivity openSaved() throws Exception {
        Main2Activity main = startWithStorage();
        // The click only records the intent; the saved screen is then built from that intent by
        // hand.
        main.saveButton.performClick();
        SaveDownloadVideoActivity saved = Robolectric.buildActivity(SaveDownloadVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The wait's result is ignored: after ten seconds without a promo, the activity is
        // returned anyway with promo still null.
        waitUntil(() -> saved.promo != null);
        return saved;
    }

    /** A tap, or a long press, on the grid's row at this position. */
    static void touch(RecyclerView grid, int position, boolean longPress) {
        // Lets a pending layout pass run so the row has a view and bounds; a row that is not laid
        // out gives null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = grid.getLayoutManager().findViewByPosition(position);
        // One pixel inside the row's top-left corner, in the grid's coordinates, so
        // findChildViewUnder lands on this row.
        float x = row.getLeft() + 1;
        float y = row.getTop() + 1;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // A second of looper time lets the gesture detector's long-press timer fire before the
            // finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The lift reuses the down time, so both events form one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown view under the given one has this text. */
    static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        // Matches the whole text exactly; for example, "Save" does not match "Saved". Hidden views
        // and their children never match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper for a while, so that the start's calls to the backend are answered. */
    static void settle() throws InterruptedException {
        // 1500 ms of wall time, not looper time, since the replies come from other threads.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds; false after the time is up. */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is tested before any idling, so a condition already true returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances the looper clock by 100 ms, running due tasks, then sleeps 20 ms
            // of real time so network threads can post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }
}

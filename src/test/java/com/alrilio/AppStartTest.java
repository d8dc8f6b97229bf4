/*
 * Robolectric tests of the app's start. They check the main screen's initial state, a single
 * install report to the backend, the update dialog against the backend's version_code, one
 * analytics hit per resume, and leaving with a second back press. They share AppTestBase's server
 * and backend copy, which are reset before each test.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrilio.utils.PrefManager;
import com.google.android.gms.analytics.Tracker;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTestBase {
    /**
     * The application Robolectric created for the current test, cast so its lifecycle methods can
     * be called directly.
     */
    private final VideoDownloadApplication app = (VideoDownloadApplication) RuntimeEnvironment.getApplication();

    @Test
    public void appStartsOnTheMainScreen() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TextView paste = activity.findViewById(R.id.txtPaste);
        Button download = activity.findViewById(R.id.btndownload);
        assertEquals(View.VISIBLE, paste.getVisibility());
        // Download starts disabled because no link has been looked up yet.
        assertTrue(activity.findViewById(R.id.eturl).isShown());
        assertFalse(download.isEnabled());
    }

    @Test
    public void installIsReportedOnceWithTheDeviceToken() throws Exception {
        // Sets the id the app reads as its unique token before onCreate runs again.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        PrefManager prefs = new PrefManager(app);
        prefs.setApiInstall(true);
        Tracker before = VideoDownloadApplication.tracker();
        // Calling onCreate by hand repeats the start. The tracker is replaced on each run, so a
        // new tracker marks a finished start.
        app.onCreate();
        assertTrue(waitUntil(() -> !prefs.getApiInstall() && VideoDownloadApplication.tracker() != before));
        Tracker first = VideoDownloadApplication.tracker();
        // With the flag now false, this second start must not post another install.
        app.onCreate();
        assertTrue(waitUntil(() -> VideoDownloadApplication.tracker() != first));
        // Counting only matching records keeps installs from other tests of this class out of the
        // check. Exactly one match proves both the token and the once-only rule.
        assertEquals(1, server.installs().stream()
                .filter(install -> "device-42".equals(install.get("unique_token"))
                        && "1.0".equals(install.get("version")))
                .collect(Collectors.toList()).size());
    }

    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        Robolectric.buildActivity(Main2Activity.class).setup();
        settle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Works only while backend.json holds the exact text "version_code": 1; otherwise nothing
        // changes and the wait below times out. resetStandIns restores the file before the next
        // test.
        Files.write(backend.toPath(), new String(Files.readAllBytes(backend.toPath()))
                .replace("\"version_code\": 1", "\"version_code\": 2").getBytes());
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's start of the store activity be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.alrilio"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void resumeSendsOneHit() throws Exception {
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        settle();
        Tracker tracker = VideoDownloadApplication.tracker();
        assertNotNull(tracker);
        // Hits sent during setup are counted first, so only the resume's hit is compared.
        int hits = tracker.getSentHits().size();
        controller.pause().resume();
        assertEquals(hits + 1, tracker.getSentHits().size());
        Map<String, String> hit = tracker.getSentHits().get(hits);
        assertEquals("Main2 Activity", hit.get("action"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        activity.onBackPressed();
        // 2100 ms moves past the two-second window. The next press therefore counts as a first
        // press again, and only the third, inside the window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

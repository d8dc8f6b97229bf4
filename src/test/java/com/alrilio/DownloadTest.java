/*
 * Drives the main screen's download flow under Robolectric: each test places a video for a code,
 * looks the code up, taps the download button and checks what follows. The checks cover the saved
 * file and its media-store insert, the failure toast, the open-saved snackbar, the share dialog,
 * the storage-permission path and the ad dialog. Slow steps are awaited with waitUntil, while
 * dialog and permission steps are pushed through by idling the main looper. The expected saved
 * name is the title, then __+__, then the code and .mp4, so a video with no title text is expected
 * as __+__ followed by its code.
 */
package com.alrilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {
    /**
     * Shared application whose content resolver and granted permissions the tests inspect and
     * change through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadSavesTheVideoInTheAppFolder() throws Exception {
        File video = putVideo("DL1", 200000);
        // The text beside the video becomes the title part of the saved name, so DL1 is expected
        // as My clip__+__DL1.mp4.
        Files.write(new File(videos, "DL1.txt").toPath(), "My clip".getBytes());
        Main2Activity activity = startWithStorage();
        assertTrue(lookUp(activity, "DL1"));
        activity.downloadButton.performClick();
        File saved = new File(folder(), "My clip__+__DL1.mp4");
        // The copy completes after the click returns, so the test polls for the completion toast
        // before it reads the file.
        assertTrue(waitUntil(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast())));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved.toPath()));
        // No .temp folder may remain once a download has finished.
        assertFalse(new File(folder(), ".temp").exists());
        // The finished file must also be registered with the media store, as the first insert,
        // with its absolute path in the DATA column.
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertEquals(saved.getAbsolutePath(), resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Video.Media.DATA));
        // After a download the button stays disabled for the same code.
        assertFalse(activity.downloadButton.isEnabled());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoPartialFile() throws Exception {
        File video = putVideo("DL5", 10);
        Main2Activity activity = startWithStorage();
        assertTrue(lookUp(activity, "DL5"));
        // Deleting the source after a successful lookup makes the copy itself fail rather than the
        // lookup.
        video.delete();
        activity.downloadButton.performClick();
        assertTrue(waitUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
        // Neither a staged copy nor a final file may be left behind after the failure.
        assertFalse(new File(folder(), ".temp/__+__DL5.mp4").exists());
        assertFalse(new File(folder(), "__+__DL5.mp4").exists());
    }

    @Test
    public void secondDownloadOffersToOpenTheSavedFile() throws Exception {
        putVideo("DL2", 10);
        folder().mkdirs();
        File saved = new File(folder(), "__+__DL2.mp4");
        Files.write(saved.toPath(), new byte[1]);
        // The old copy of DL2 is dated earlier than newer.mp4, so a newest-first list is [newer,
        // saved] and the saved copy sits at index 1.
        saved.setLastModified(1000);
        File newer = new File(folder(), "newer.mp4");
        Files.write(newer.toPath(), new byte[1]);
        Main2Activity activity = startWithStorage();
        assertTrue(lookUp(activity, "DL2"));
        activity.downloadButton.performClick();
        // Tapping download on a code that is already saved shows a snackbar instead of downloading
        // again.
        assertTrue(activity.snackbar.isShownOrQueued());
        activity.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDownloadVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Item 1 and the full path list show that the player gets every saved file, newest first,
        // with the tapped one selected.
        assertEquals(1, intent.getIntExtra("item", -1));
        assertEquals(new ArrayList<>(Arrays.asList(newer.getAbsolutePath(), saved.getAbsolutePath())),
                intent.getSerializableExtra("videoPath"));
    }

    @Test
    public void shareDialogShowsOnTheFifthDownloadTap() throws Exception {
        putVideo("DL3", 10);
        folder().mkdirs();
        Files.write(new File(folder(), "__+__DL3.mp4").toPath(), new byte[1]);
        Main2Activity activity = startWithStorage();
        assertTrue(lookUp(activity, "DL3"));
        // Taps one to four on an already saved code show no dialog.
        for (int tap = 1; tap <= 4; tap++) {
            activity.downloadButton.performClick();
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The fifth tap is the one that brings up the share dialog.
        activity.downloadButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing from the dialog sets the never flag in PrefManager.
        assertTrue(new com.alrilio.utils.PrefManager(activity).getNever());
    }

    @Test
    public void storagePermissionIsAskedThenSettingsAfterNeverAsk() throws Exception {
        putVideo("DL4", 10);
        // The activity is built directly here, so the download has to ask for storage permission
        // first.
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(lookUp(activity, "DL4"));
        activity.downloadButton.performClick();
        // The first tap shows a rationale dialog; accepting it issues the permission request,
        // which idling the looper lets through.
        android.app.AlertDialog rationale = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Denying the request leads to a second dialog that points to the app's settings page.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        android.app.AlertDialog settings = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settingsPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.getAction());

        // With the permission granted, coming back from settings resumes the pending download even
        // though the result is RESULT_CANCELED.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(settingsPage, Activity.RESULT_CANCELED, null);
        assertTrue(waitUntil(() -> new File(folder(), "__+__DL4.mp4").exists()));
    }

    @Test
    public void savedButtonOpensTheSavedScreenOnceGranted() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The saved-videos button also waits on storage permission, and its screen opens only once
        // the request is answered with a grant.
        activity.saveButton.performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SaveDownloadVideoActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void supportDialogSaysWhenNoAdLoads() throws Exception {
        Main2Activity activity = startWithStorage();
        // No ad loads in this test, so confirming the support dialog must end with a No ads
        // available message somewhere in the window's views.
        activity.watchAdButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> shows(activity.getWindow().getDecorView(), "No ads available")));
    }
}

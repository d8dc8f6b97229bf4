/*
 * Checks the saved-videos grid: a promo item comes first, then the files newest first. Taps open
 * the player or the promo link. A long press starts a selection mode whose done action cycles
 * between selecting all and clearing, and whose share and delete act on the chosen files. Grid
 * positions run one ahead of file order because of the promo, and saveThree's files[2] is the
 * newest.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SavedVideosTest extends AppTestBase {

    @Test
    public void gridShowsThePromoThenTheVideosNewestFirst() throws Exception {
        File[] files = saveThree();
        SaveDownloadVideoActivity saved = openSaved();
        // Three videos plus the promo make four items.
        assertEquals(4, saved.downloadList.getAdapter().getItemCount());
        assertEquals("Quick Notes", saved.items.get(0).getTitle());
        // The promo spans 3 columns while each video spans 1.
        assertEquals(3, saved.gridLayoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, saved.gridLayoutManager.getSpanSizeLookup().getSpanSize(1));
        assertEquals(files[2].getAbsolutePath(), saved.items.get(1).getImagePath());
        assertEquals(files[0].getAbsolutePath(), saved.items.get(3).getImagePath());

        touch(saved.downloadList, 2, false);
        Intent player = shadowOf(saved).getNextStartedActivity();
        assertEquals(PlayDownloadVideoActivity.class.getName(), player.getComponent().getClassName());
        // Position 2 is the second video, so the player opens at item 1.
        assertEquals(1, player.getIntExtra("item", -1));

        touch(saved.downloadList, 0, false);
        assertEquals(Uri.parse("https://promo.example/apps/notes"), shadowOf(saved).getNextStartedActivity().getData());
    }

    @Test
    public void emptyFolderShowsTheMessage() throws Exception {
        SaveDownloadVideoActivity saved = openSaved();
        assertEquals(View.VISIBLE, saved.messageText.getVisibility());
    }

    @Test
    public void selectionSharesAndDeletes() throws Exception {
        File[] files = saveThree();
        SaveDownloadVideoActivity saved = openSaved();
        touch(saved.downloadList, 1, true);
        assertEquals("1", saved.actionMode.getTitle());
        // The first done selects all three videos, and the second clears the selection, which
        // leaves an empty title.
        saved.actionMode.getMenu().performIdentifierAction(R.id.done, 0);
        assertEquals("3", saved.actionMode.getTitle());
        saved.actionMode.getMenu().performIdentifierAction(R.id.done, 0);
        assertEquals("", saved.actionMode.getTitle());
        // While the mode is active, plain taps toggle selection instead of opening the player.
        touch(saved.downloadList, 1, false);
        touch(saved.downloadList, 2, false);
        assertEquals("2", saved.actionMode.getTitle());

        saved.actionMode.getMenu().performIdentifierAction(R.id.shareicon, 0);
        Intent send = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Files are shared in grid order: positions 1 and 2 are files[2] and files[1].
        assertEquals(new ArrayList<>(Arrays.asList(Uri.fromFile(files[2]), Uri.fromFile(files[1]))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        saved.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete removes only the selected files, leaves the promo and one video
        // for 2 items, and ends the action mode.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(files[2].exists() || files[1].exists());
        assertTrue(files[0].exists());
        assertEquals(2, saved.downloadList.getAdapter().getItemCount());
        assertEquals(null, saved.actionMode);
    }
}

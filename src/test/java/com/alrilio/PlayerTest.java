/*
 * Opens the player from the saved-videos grid and checks paging, playback, sharing, fullscreen and
 * back handling. Grid position 2 is the second video and becomes player item 1, because position 0
 * holds the promo.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerTest extends AppTestBase {

    @Test
    public void pagesPlayShareAndGoFullscreen() throws Exception {
        File[] files = saveThree();
        SaveDownloadVideoActivity saved = openSaved();
        touch(saved.downloadList, 2, false);
        PlayDownloadVideoActivity player = Robolectric.buildActivity(PlayDownloadVideoActivity.class,
                shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals(1, player.viewPager.getCurrentItem());

        // Page 2 is the oldest file, files[0]; idling the looper lets the pager attach that page,
        // which is found as the fragment whose hint says it is visible.
        player.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        VideoView page = (VideoView) player.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getUserVisibleHint()).findFirst().get()
                .getView().findViewById(R.id.videoView);
        assertEquals(files[0].getAbsolutePath(), shadowOf(page).getVideoPath());
        assertTrue(page.isPlaying());

        // Share wraps an ACTION_SEND in a chooser, and its stream is the current page's file.
        player.shareButton.performClick();
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        ((ViewGroup) page.getParent()).findViewById(R.id.imgFullScreen).performClick();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) player.viewPager.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        // The first back press leaves fullscreen and sets the pager's height back to 0,
        // ConstraintLayout's match-constraint value, without finishing the activity.
        player.onBackPressed();
        assertEquals(0, params.height);
        assertFalse(player.isFinishing());
        // Only the second press finishes the activity.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}

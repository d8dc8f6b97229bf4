/*
 * Tests the main screen's link lookup. Pasting a link fills the field with the full video link and
 * shows the preview, while bad clipboard contents give a toast. A code with no video yet shows the
 * error view until Retry succeeds, and Clear resets the screen. The tests also check the preview's
 * play and pause control and the IGTV button when that app is absent.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LookupTest extends AppTestBase {

    @Test
    public void pastedLinkIsLookedUpAndPreviewed() throws Exception {
        putVideo("CODE1", 1000);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // lookUp pastes the code's link and reports whether the lookup succeeded; the field then
        // holds the full video link built from the code.
        assertTrue(lookUp(activity, "CODE1"));
        assertEquals("https://www.instagram.com/tv/CODE1/", activity.urlEditText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgpreview).getVisibility());
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
        // A found video turns the download button to the primary colour.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) activity.downloadButton.getBackground()).getColor());
    }

    @Test
    public void failedLookupsAndClearing() throws Exception {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        copy("no link here");
        // Plain text with no link gives the invalid-URL toast.
        activity.urlEditText.onTextContextMenuItem(android.R.id.paste);
        assertEquals("URL not valid", ShadowToast.getTextOfLatestToast());
        // A clip holding an intent instead of text must give the same toast.
        copy(ClipData.newIntent("not text", new Intent()));
        // Resetting drops the earlier toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        activity.urlEditText.onTextContextMenuItem(android.R.id.paste);
        assertEquals("URL not valid", ShadowToast.getTextOfLatestToast());
        activity.clearButton.performClick();

        copy("https://www.instagram.com/tv/LATER/");
        activity.urlEditText.onTextContextMenuItem(android.R.id.paste);
        // LATER has no video yet, so the lookup fails, shows the error view and leaves download
        // off.
        assertTrue(waitUntil(() -> activity.errorLayout.isShown()));
        assertFalse(activity.downloadButton.isEnabled());
        putVideo("LATER", 10);
        ViewGroup error = activity.errorLayout;
        // Child 1 of the error view is its Retry button; once the video exists, the retry succeeds
        // and hides the error.
        error.getChildAt(1).performClick();
        assertTrue(waitUntil(() -> activity.downloadButton.isEnabled()));
        assertFalse(activity.errorLayout.isShown());

        activity.clearButton.performClick();
        // Clearing empties the field, brings back the paste hint and disables download.
        assertEquals("", activity.urlEditText.getText().toString());
        assertEquals(View.VISIBLE, activity.pasteText.getVisibility());
        assertFalse(activity.downloadButton.isEnabled());
    }

    @Test
    public void playPauseAndTouchOnThePreview() throws Exception {
        putVideo("PLAY", 10);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(lookUp(activity, "PLAY"));
        VideoView video = activity.videoView;
        activity.playPauseButton.performClick();
        assertTrue(video.isPlaying());
        assertFalse(activity.playPauseButton.isShown());
        // A touch while the preview plays brings back the control; a touch while it is paused
        // hides it again.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(activity.playPauseButton.isShown());
        activity.playPauseButton.performClick();
        assertFalse(video.isPlaying());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(activity.playPauseButton.isShown());
    }

    @Test
    public void igtvButtonWithoutTheApp() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        activity.igtvButton.performClick();
        // Robolectric has no IGTV app installed, so the button falls back to a toast.
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
    }
}

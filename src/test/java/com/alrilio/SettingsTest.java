/*
 * Covers the tutorial, the settings screen and the clipboard monitor service. The tutorial moves
 * through its slides with one button, which reads Start on the last slide and then opens settings.
 * The settings switch stores its state in PrefManager and starts or stops ClipboardMonitorService.
 * The service opens the main screen in a new task only for copied text containing a video link,
 * and only while it is alive.
 */
package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Switch;
import android.widget.TextView;

import com.alrilio.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class SettingsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tutorialLeadsToSettings() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.nextButton.performClick();
        Spanned slide2 = (Spanned) ((TextView) welcome.findViewById(R.id.txt3)).getText();
        // The second slide's text ends in a bold span, so the emphasised part runs to the very
        // end.
        StyleSpan bold = java.util.Arrays.stream(slide2.getSpans(0, slide2.length(), StyleSpan.class))
                .filter(span -> span.getStyle() == Typeface.BOLD).findFirst().get();
        assertEquals(slide2.length(), slide2.getSpanEnd(bold));
        welcome.nextButton.performClick();
        assertEquals("Start", welcome.nextButton.getText().toString());
        welcome.nextButton.performClick();
        // Start opens settings and finishes the tutorial.
        assertEquals(SettingActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void switchStartsAndStopsTheMonitor() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The settings menu item on the main screen sends its intent to SettingActivity, and the
        // screen is built from that intent.
        shadowOf(main).clickMenuItem(R.id.settingicon);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Switch monitor = settings.findViewById(R.id.switchService);
        // The monitor is off on a fresh install.
        assertFalse(monitor.isChecked());
        monitor.performClick();
        assertTrue(new PrefManager(app).getServiceStatus());
        // Each toggle both saves the flag and starts or stops the service.
        assertEquals(ClipboardMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        monitor.performClick();
        assertFalse(new PrefManager(app).getServiceStatus());
        assertEquals(ClipboardMonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // How-to reopens the tutorial and closes settings.
        settings.findViewById(R.id.txtHowTo).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void monitorOpensTheMainScreenForACopiedLink() {
        ServiceController<ClipboardMonitorService> service = Robolectric.buildService(ClipboardMonitorService.class).create();
        copy("just some text");
        // Copied text with no link starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        copy("look https://www.instagram.com/tv/ABC/");
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        // The service starts the activity from outside any activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After destroy the service no longer listens, so a later link opens nothing.
        service.destroy();
        copy("again https://www.instagram.com/tv/ABC/");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

package com.alrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsOnTheMainScreen() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TextView paste = activity.findViewById(R.id.txtPaste);
        Button download = activity.findViewById(R.id.btndownload);
        assertEquals(View.VISIBLE, paste.getVisibility());
        assertTrue(activity.findViewById(R.id.eturl).isShown());
        assertFalse(download.isEnabled());
    }
}

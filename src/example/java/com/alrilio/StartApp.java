/*
 * Launches the main activity through its whole lifecycle, lets the looper run so replies from the
 * backend can reach the screen, and then prints the visible views of its window. print recurses
 * from the decor view down, so the output follows the view tree's order, one line per view that
 * carries text, a hint or a content description.
 */
package com.alrilio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The host's part only: Robolectric creates the application, this launches the launcher activity
 * (with the stand-in server of stubs/server running) and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dmaven.test.redirectTestOutputToFile=false 2>/dev/null
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        settle();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    /**
     * isShown is false for a view whose own or any ancestor's visibility hides it, so returning
     * here drops the whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // A TextView with neither text nor hint, such as an empty label, falls through to the
        // content-description check. A printed line reads, for instance, button: "Download"
        // [disabled].
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            TextView text = (TextView) view;
            System.out.println("  " + kind + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : "")
                    + (view.isEnabled() ? "" : " [disabled]"));
        } else if (view.getContentDescription() != null) {
            System.out.println("  control: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

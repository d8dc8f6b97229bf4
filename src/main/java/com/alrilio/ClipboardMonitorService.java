/*
 * A started service, not a bound one, since onBind returns null. It registers a clipboard listener
 * on creation and removes it on destruction, so monitoring lasts exactly as long as the service
 * runs. Each change of the primary clip is checked with Utils.videoUrl, and any text holding a
 * video link brings up the main screen.
 */
package com.alrilio;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alrilio.utils.Utils;

/**
 * While it runs, a copied text with a video link opens the main screen.
 */
public class ClipboardMonitorService extends Service {
    private ClipboardManager clipboard;

    private final ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboard.getPrimaryClip();
            // Only the first item is examined. Clips without items, or whose first item is not
            // text (such as a copied URI), are ignored.
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return;
            }
            if (!TextUtils.isEmpty(Utils.videoUrl(clip.getItemAt(0).getText().toString()))) {
                // A service has no task of its own, so the activity must be started in a new task.
                startActivity(new Intent(ClipboardMonitorService.this, Main2Activity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(listener);
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

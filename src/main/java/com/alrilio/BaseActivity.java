/*
 * Subclasses call requestStoragePermission with the work to run. The work runs at once when
 * write-storage access is already held; otherwise the delegate is parked in a field until the
 * permission result arrives. Only one delegate can be parked: a second call before the answer
 * replaces it.
 */
package com.alrilio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Runs a piece of work once storage permission is held, asking for it first when needed.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int STORAGE_PERMISSION = 1003;
    private PermissonDelegate permissonDelegate;

    public interface PermissonDelegate {
        void onAllow();
    }

    public void requestStoragePermission(PermissonDelegate delegate) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            delegate.onAllow();
        } else {
            permissonDelegate = delegate;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, runs nothing and leaves the
        // delegate parked. A grant runs it once and then clears it.
        if (requestCode == STORAGE_PERMISSION && permissonDelegate != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissonDelegate.onAllow();
            permissonDelegate = null;
        }
    }
}

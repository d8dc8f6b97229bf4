/*
 * Shows the clipboard-monitor switch with its saved state. Whenever the user flips it, the
 * preference and the running ClipboardMonitorService are kept in step. The how-to link replaces
 * this screen with the tutorial.
 */
package com.alrilio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alrilio.utils.PrefManager;

/**
 * The clipboard monitor switch and the way back to the tutorial.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final PrefManager prefManager = new PrefManager(this);
        Switch serviceSwitch = findViewById(R.id.switchService);
        // Set before the listener is attached, so restoring the saved state neither rewrites it
        // nor starts or stops the service.
        serviceSwitch.setChecked(prefManager.getServiceStatus());
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference records the choice, and startService or stopService acts on it at
                // once. Stopping a service that is not running does nothing.
                prefManager.setServiceStatus(isChecked);
                Intent intent = new Intent(SettingActivity.this, ClipboardMonitorService.class);
                if (isChecked) {
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }
        });
        findViewById(R.id.txtHowTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, WelcomeActivity.class));
                // Finishing means this screen is not left beneath the tutorial.
                finish();
            }
        });
    }
}

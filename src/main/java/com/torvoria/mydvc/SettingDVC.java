/*
 * A settings screen. Two switches store the "sms" and "wa" preference flags and confirm each
 * change with a Snackbar. onStart sets the switches from those stored flags. Logout clears the
 * login through Utils, removes "link" and "msg", resets both flags and restarts MainActivity in a
 * fresh task. One button enables and then disables a fixed package component, and back opens Home.
 */
package com.torvoria.mydvc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class SettingDVC extends AppCompatActivity {
    Button btncleardefaults;
    Switch togsms,togwa;
    Utils utils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dvc);
        togwa = findViewById(R.id.togwa);
        togsms = findViewById(R.id.togsms);

        btncleardefaults = findViewById(R.id.btncleadefaults);
        // The component is enabled and then at once disabled, so after a click it is left
        // disabled; DONT_KILL_APP keeps the app's process running through both changes.
        btncleardefaults.setOnClickListener (v -> {
            PackageManager pm = getPackageManager();
// specify the component (must be a fully qualified name)
            ComponentName cn = new ComponentName("com.example.app", "com.mypackage.Component");

// Enable the component
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

// Disable the component again
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.login_logout(null);
                utils.editor.remove("link").commit();
                utils.editor.remove("msg").commit();
                // The flags are written as false rather than removed; onStart reads false in both
                // cases.
                utils.editor.putBoolean("sms", false).commit();
                utils.editor.putBoolean("wa", false).commit();
                // NEW_TASK with CLEAR_TASK starts MainActivity in an emptied task, and
                // finishAffinity closes this task's remaining activities.
                startActivity(new Intent(SettingDVC.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                finishAffinity();
            }
        });

        // This must stay in onCreate, since the listeners and onStart, which runs after onCreate,
        // all read utils.
        utils = new Utils(this);

        // These listeners are registered before onStart calls setChecked. When a stored value
        // differs from the switch's current state, that call fires the listener, which rewrites
        // the same flag and shows its Snackbar.
        togsms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    utils.editor.putBoolean("sms", true).commit();
                    View parentLayout = findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make(parentLayout, "SMS Service is ON.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    utils.editor.putBoolean("sms", false).commit();
                    View parentLayout = findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make(parentLayout, "SMS Service is OFF.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

        togwa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    utils.editor.putBoolean("wa", true).commit();
                    View parentLayout = findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make(parentLayout, "Whatsapp Service is ON.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    utils.editor.putBoolean("wa", false).commit();
                    View parentLayout = findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make(parentLayout, "Whatsapp Service is OFF.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home is started without finishing this screen, so it stays on the back stack
                // beneath Home.
                startActivity(new Intent(getApplicationContext(), Home.class));
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the screen becomes visible, so the switches follow flags changed
        // elsewhere, such as by logout.
        if(utils.prefs.getBoolean("sms",false))
        {
            togsms.setChecked(true);
        } else {
            togsms.setChecked(false);
        }
        if(utils.prefs.getBoolean("wa", false))
        {
            togwa.setChecked(true);
        } else {
            togwa.setChecked(false);
        }
    }
}

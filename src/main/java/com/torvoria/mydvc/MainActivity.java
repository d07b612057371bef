/*
 * Acts as the login screen. On start it asks for the phone-state, call-log, outgoing-call and SMS
 * permissions, then goes straight to Home if a non-empty user_id is stored. Otherwise the login
 * button checks both fields and the connection, then sends a POST with request_for=login through
 * helper_task. The login callback then stores the returned user_id and opens Home, or shows the
 * server's message in a Toast.
 */
package com.torvoria.mydvc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The launcher: opens Home for a stored user_id, else logs the user in with mobile and password.
 */
public class MainActivity extends AppCompatActivity {
    EditText etmobile, etpassword;
    Utils utils;
    Utility utility;

    /**
     * Passed to helper_task below, which hands it the server reply as JSON.
     */
    helper_task.Ihelper login = new helper_task.Ihelper() {
        @Override
        public void onSet(JSONObject jObj) {
            try {
                utils.showLog("response", "" + jObj);
                // Only "1" counts as success, in any letter case. The user_id is stored before
                // Home starts, so the next launch finds it in onCreate and skips login.
                if (jObj.getString("success").equalsIgnoreCase("1")) {
                    utils.login_logout(jObj.getString("user_id"));
                    startActivity(new Intent(MainActivity.this, Home.class));
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A reply without the expected keys is only logged. The screen stays as it was and
                // no user_id is stored.
                utils.showLog("login Exception ", "" + e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CallReceiver and CallLogsMYDVC need these at run time
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.SEND_SMS}, 1);
        utils = new Utils(this);
        // Permissions are requested before this check, so a stored user is still asked for them.
        // finish plus return keep the login layout from being built.
        if (!utils.prefs.getString("user_id", "").equals("")) {
            startActivity(new Intent(this, Home.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        utility = new Utility(this);
        etmobile = findViewById(R.id.etmobile);
        etpassword = findViewById(R.id.etpassword);
        findViewById(R.id.btnlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid = true;
                // Neither check returns early, so both fields can show their errors at once.
                if (!Validation.numberValidator(etmobile)) {
                    etmobile.setError("Enter Mobile");
                    valid = false;
                }
                if (etpassword.getText().toString().equals("")) {
                    etpassword.setError("Enter Password");
                    valid = false;
                }
                // The && short-circuits, so the connection check and its Toast run only after both
                // fields are valid.
                if (valid && utility.checkInternetConnectionALL()) {
                    ArrayList<NameValuePair> parameter = new ArrayList<>();
                    parameter.add(new BasicNameValuePair("request_for", "login"));
                    parameter.add(new BasicNameValuePair("mobile", etmobile.getText().toString().trim()));
                    parameter.add(new BasicNameValuePair("password", etpassword.getText().toString()));
                    // The mobile is trimmed but the password is sent exactly as typed.
                    new helper_task(MainActivity.this, login, parameter, Utils.method.POST, "", "", null, null).execute();
                }
            }
        });
    }
}

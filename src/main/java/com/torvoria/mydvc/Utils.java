/*
 * Opens the private MyDVC preferences once per instance and keeps one editor on them. login_logout
 * writes through that editor with commit, so the change is saved before it returns.
 * isNetworkAvailable asks ConnectivityManager for the active network.
 */
package com.torvoria.mydvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * The app's shared preferences, its log and its network check.
 */
public class Utils {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    Context context;

    public enum method { GET, POST, DELETE }

    public Utils(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("MyDVC", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, a null info, counts as offline.
        return info != null && info.isConnected();
    }

    // null logs the user out, anything else stores it as the logged-in user_id
    public void login_logout(String userId) {
        if (userId == null) {
            editor.remove("user_id").commit();
        } else {
            editor.putString("user_id", userId).commit();
        }
    }
}

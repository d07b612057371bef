/*
 * Wraps Utils.isNetworkAvailable for a screen. Each check builds a new Utils on the held activity,
 * and a negative answer also shows a short Toast.
 */
package com.torvoria.mydvc;

import android.app.Activity;
import android.widget.Toast;

public class Utility {
    Activity activity;

    public Utility(Activity activity) {
        this.activity = activity;
    }

    // True when connected; else says so in a Toast.
    public boolean checkInternetConnectionALL() {
        if (new Utils(activity).isNetworkAvailable()) {
            return true;
        }
        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        return false;
    }
}

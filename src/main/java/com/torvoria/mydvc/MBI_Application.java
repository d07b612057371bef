/*
 * Keeps two static fields for the whole process: one progress dialog, built on the activity passed
 * last, and pcounter, a count of requests in flight. The tests treat a pcounter above zero as
 * requests still running.
 */
package com.torvoria.mydvc;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

/**
 * Holds the progress dialog that all helper_task requests share, and how many of them run.
 */
public class MBI_Application extends Application {
    public static int pcounter = 0;
    public static ProgressDialog progressDlg;

    public static void setProgressDlg(Activity activity) {
        progressDlg = new ProgressDialog(activity);
    }
}

/*
 * Runs one server request off the main thread. The constructor stores the request arguments and
 * checks the parameters to decide whether the shared progress dialog is hidden. doInBackground
 * returns null without a network, or else calls JSONParser. onPostExecute gives the result,
 * possibly null, to the Ihelper callback on the UI thread. onPreExecute and onPostExecute share
 * MBI_Application.pcounter and progressDlg across all running tasks.
 */
package com.torvoria.mydvc;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class helper_task extends AsyncTask<String, Void, JSONObject> {

    /**
     * Setting any one of these six flags to 1 skips the dialog. The match is a substring test on
     * the parameter list's text, so [request_for=get_slider] sets isHide2, and any value
     * containing "get_area" sets isHide4.
     */
    private int isHide = 0;
    private int isHide1 = 0;
    private int isHide2 = 0;
    private int isHide3 = 0;
    private int isHide4 = 0;
    private int isHide5 = 0;
    private Ihelper mIhelper;
    private Utils.method requestMethod;
    private List<NameValuePair> paramsL;
    private Activity mActivity;
    private String type, imagepath, key, token;
    private Utils utils;

    /**
     * A null params (allowed for GET) makes toString throw; the empty catch leaves every flag at
     * 0, so the dialog is shown.
     */
    public helper_task(Activity mActivity, Ihelper mIhelper, List<NameValuePair> params, Utils.method requestMethod, String type, String token, String key, String imagepath) {
        paramsL = params;
        this.requestMethod = requestMethod;
        this.mIhelper = mIhelper;
        this.type = type;
        this.token = token;
        this.imagepath = imagepath;
        this.key = key;
        this.mActivity = mActivity;
        utils = new Utils(mActivity);

        // background requests that run without the progress dialog
        try {
            isHide = params.toString().contains("get_version") ? 1 : 0;
            isHide1 = params.toString().contains("get_user_status") ? 1 : 0;
            isHide2 = params.toString().contains("get_slider") ? 1 : 0;
            isHide3 = params.toString().contains("get_notification") ? 1 : 0;
            isHide4 = params.toString().contains("get_area") ? 1 : 0;
            isHide5 = params.toString().contains("get_contact") ? 1 : 0;
        } catch (Exception e) {
        }
    }

    public interface Ihelper {
        /**
         * jObj is null when the network is unavailable or the request or parsing fails, so
         * implementations must handle null.
         */
        public void onSet(JSONObject jObj);
    }
    @Override
    protected JSONObject doInBackground(String... params) {
        // When there is no network, no request is made, and the callback still runs with null.
        if(utils.isNetworkAvailable()) {
            JSONParser jsonParser = new JSONParser();
            return jsonParser.makeHttpRequest(mActivity, paramsL, requestMethod, type, token, key, imagepath);
        } else
            return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With a null activity, no dialog is shown and pcounter is not raised; onPostExecute then
        // skips both the callback and the decrement.
        if(mActivity != null) {
            if (isHide != 1 && isHide1 != 1 && isHide2 != 1 && isHide3 != 1 && isHide4 != 1 && isHide5 != 1) {
                // pcounter counts the running tasks that use the dialog. Only the first one shows
                // it and only the last one dismisses it. onPreExecute and onPostExecute test the
                // same flags so the count stays balanced.
                if (MBI_Application.pcounter == 0) {
                    if (null == MBI_Application.progressDlg)
                        MBI_Application.setProgressDlg(mActivity);
                    MBI_Application.progressDlg.setMessage("Please wait...");
                    MBI_Application.progressDlg.setIndeterminate(false);
                    MBI_Application.progressDlg.setCancelable(false);
                    MBI_Application.progressDlg.show();
                }
                MBI_Application.pcounter++;
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if(mActivity != null) {
            // The callback runs before the dialog is dismissed.
            if (mIhelper != null)
                mIhelper.onSet(result);

            if (isHide != 1 && isHide1 != 1 && isHide2 != 1 && isHide3 != 1 && isHide4 != 1 && isHide5 != 1) {
                MBI_Application.pcounter--;
                if (MBI_Application.pcounter == 0) {
                    try {
                        if (MBI_Application.progressDlg.isShowing())
                            MBI_Application.progressDlg.dismiss();
                    } catch (IllegalArgumentException e) {
                        MBI_Application.progressDlg.dismiss();
                        MBI_Application.progressDlg = null;
                    }
                    MBI_Application.progressDlg = null;
                }
            }
        }
    }
}

/*
 * Shows the signed-in user's dashboard: the review count, the inquiry count, the view count, the
 * expiry date and a shareable card link. Each count comes from a POST through helper_task that
 * carries a request_for name and the stored user_id, and an Ihelper callback writes the JSON reply
 * into the views. The ads-data reply also carries the domain, link name and share message;
 * checklink builds the link from them and commits the link and message to preferences, where
 * CallReceiver reads them when a call comes in. The share buttons send that link and message to a
 * typed number through WhatsApp, and logout clears the same preferences.
 */
package com.torvoria.mydvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.hbb20.CountryCodePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Home extends AppCompatActivity {
    /**
     * tvlink holds the built card link, and both share buttons read their link text from it.
     */
    TextView tvinq, tvview, tvreview,tvexdate,tvlink;
    Utils utils;
    /**
     * domain, link and msg are filled only by the getads callback; finalstring is the base address
     * that checklink picks.
     */
    String domain="",link="",finalstring,msg;
    CountryCodePicker ccp;
    EditText etmob;
    Utility utility;
    /**
     * Registered in onStart and unregistered in onStop, so a new instance exists while the
     * activity is visible.
     */
    PhonecallReceiver receiver;

    /**
     * Handles the review-count reply. A success value of "1" shows the trimmed "review" field, and
     * any other value shows 0. A missing key throws JSONException, which is logged, and the text
     * stays as it was.
     */
    helper_task.Ihelper getrc = new helper_task.Ihelper() {
        @Override
        public void onSet(JSONObject jObj) {
            try {
                utils.showLog("response", "" + jObj);
                if (jObj.getString("success").equalsIgnoreCase("1")) {
                    tvreview.setText(jObj.getString("review").trim());
                }else {

                    tvreview.setText("0");
                }



            } catch (Exception e) {
                utils.showLog("addcar Exception ", "" + e);
            }
        }
    };
    /**
     * Handles the inquiry-count reply in the same way as getrc, writing the "inquiry" field or 0
     * into tvinq.
     */
    helper_task.Ihelper getic = new helper_task.Ihelper() {
        @Override
        public void onSet(JSONObject jObj) {
            try {
                utils.showLog("response", "" + jObj);
                if (jObj.getString("success").equalsIgnoreCase("1")) {
                  tvinq.setText(jObj.getString("inquiry").trim());
                }else {

                    tvinq.setText("0");

                }
            } catch (Exception e) {
                utils.showLog("addcar Exception ", "" + e);
            }
        }
    };
    /**
     * Handles the ads-data reply. It fills the views and expiry date, then hands the domain and
     * link name to checklink. On failure it shows 0 views and "-" as the date.
     */
    helper_task.Ihelper getads = new helper_task.Ihelper() {
        @Override
        public void onSet(JSONObject jObj) {
            try {
                utils.showLog("response", "" + jObj);
                if (jObj.getString("success").equalsIgnoreCase("1")) {
                    tvview.setText(jObj.getString("views").trim());
                    // The server sends the date as yyyy-MM-dd and it is shown as dd-MM-yyyy. If
                    // parsing fails, the raw string is shown unchanged.
                    String time=jObj.getString("date1").trim();
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateObj = sdf.parse(time);
                        time = new SimpleDateFormat("dd-MM-yyyy").format(dateObj);
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                    tvexdate.setText(time);
                    domain=jObj.getString("domain");
                    link=jObj.getString("link_name");
                    // The regex matches two consecutive apostrophes, so every such pair is
                    // removed; "a''b" becomes "ab".
                    domain=domain.replaceAll("''","");
                    // The reply key is spelled "share_massage", and reading it under any other
                    // name would throw.
                    msg=jObj.getString("share_massage");
                    // This must come after msg is assigned, because checklink stores msg in
                    // preferences together with the link.
                    checklink(domain,link);

                }else {

                    tvview.setText("0");
                    tvexdate.setText("-");

                }
            } catch (Exception e) {
                utils.showLog("addcar Exception ", "" + e);
            }
        }
    };
    /**
     * The three requests sent here are sent again from onStart, which also runs on the first
     * launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        utility=new Utility(this);
        tvinq=findViewById(R.id.tvinq);
        tvexdate=findViewById(R.id.tvexdate);
        tvview=findViewById(R.id.tvviews);
        tvreview= findViewById(R.id.tvreviw);
        ccp= findViewById(R.id.cc);
        etmob=findViewById(R.id.etmob);
        tvlink=findViewById(R.id.tvlink);
        // utils must exist before the fetch calls below, because each of them reads user_id from
        // utils.prefs.
        utils=new Utils(this);
        getreviewcount();
        getInquirycount();
        getadsdata();

        // Logout removes the stored link and message and turns off the sms and wa flags, so
        // CallReceiver stops replying to callers after this.
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.login_logout(null);
                utils.editor.remove("link").commit();
                utils.editor.remove("msg").commit();
                utils.editor.putBoolean("sms",false).commit();
                utils.editor.putBoolean("wa",false).commit();
                Intent i = new Intent(Home.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return
                // to this screen after logout.
                startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                finishAffinity();

            }
        });
        findViewById(R.id.llsetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SettingDVC.class));

            }
        });

        findViewById(R.id.llcalllog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), CallLogsMYDVC.class));

            }
        });
        findViewById(R.id.llreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Reviews.class));

            }
        });
        findViewById(R.id.llinquiry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Inquiry.class));

            }
        });
          // Shares through WhatsApp. The number is the picker's country code followed by the
          // trimmed input, with no separator: code "1" and "5550100" give "15550100".
          findViewById(R.id.btnsahre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean valid=true;
                if (!Validation.numberValidator(etmob)) {
                    etmob.setError("Enter Mobile");
                    valid = false;
                }
                // Nothing is sent unless the number passes validation and the connection check
                // returns true. If validation fails, the field shows an error instead.
                if (valid && utility.checkInternetConnectionALL()) {
                    String mobno=ccp.getSelectedCountryCode()+etmob.getText().toString().trim();
                    try {

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        // This targets the WhatsApp package. If it is not installed, startActivity
                        // throws and a toast says so.
                        sendIntent.setPackage("com.whatsapp");
                        // The text is URL-encoded so that the newlines and spaces survive inside
                        // the query parameter. It uses the link as shown in tvlink, not the value
                        // stored in preferences.
                        sendIntent.setData(
                                Uri.parse(
                                        "http://api.whatsapp.com/send?"
                                                + "phone=" + mobno+"&text="+Uri.encode("Card Link : \n"+tvlink.getText().toString()+"\n\n"+msg)));
                        startActivity(sendIntent);
                    }
                    catch (Exception e) {
                        Toast.makeText(Home.this, "Exception "+e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } 
            }
        });

        // Works the same way as the share button above, but targets the WhatsApp Business package,
        // so it throws and shows a toast if that app is missing.
        findViewById(R.id.btnsahrewb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean valid=true;
                if (!Validation.numberValidator(etmob)) {
                    etmob.setError("Enter Mobile");
                    valid = false;
                }
                if (valid && utility.checkInternetConnectionALL()) {
                    String mobno=ccp.getSelectedCountryCode()+etmob.getText().toString().trim();
                    try {

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setPackage("com.whatsapp.w4b");
                        sendIntent.setData(
                                Uri.parse(
                                        "http://api.whatsapp.com/send?"
                                                + "phone=" + mobno+"&text="+Uri.encode("Card Link : \n"+tvlink.getText().toString()+"\n\n"+msg)));
                        startActivity(sendIntent);
                    }
                    catch (Exception e) {
                        Toast.makeText(Home.this, "Exception "+e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



    }
    /**
     * Picks the auto-start settings screen of the device maker named by Build.MANUFACTURER,
     * compared without regard to case. Any exception is caught and ignored.
     */
    private void autostart() {
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            }
            if ("Redmi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            }  else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // The intent is started only if at least one activity resolves it, which keeps
            // startActivity from failing on devices that lack that screen.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     * ContextCompat calls startForegroundService on API 26 and later and startService on older
     * versions. The extra carries the text passed to the service.
     */
    public void startService() {
        Intent serviceIntent = new Intent(this, MyService.class);
        serviceIntent.putExtra("inputExtra", "App is Running in Background");
        ContextCompat.startForegroundService(this, serviceIntent);
    }
    /**
     * The counts refresh each time the screen becomes visible, for example after returning from
     * Reviews or Inquiry.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getreviewcount();
        getInquirycount();
        getadsdata();
        startService();
        // This receiver has only empty callbacks and is registered for outgoing-call broadcasts
        // alone, until onStop.
        receiver= new PhonecallReceiver() {
            @Override
            protected void onIncomingCallReceived(Context ctx, String number, Date start) {

            }
            @Override
            protected void onIncomingCallAnswered(Context ctx, String number, Date start) {

            }
            @Override
            protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {

            }

            @Override
            protected void onOutgoingCallStarted(Context ctx, String number, Date start) {

            }

            @Override
            protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {

            }

            @Override
            protected void onMissedCall(Context ctx, String number, Date start) {

            }
        };
        IntentFilter filter = new IntentFilter();

        // This is the platform broadcast action sent when an outgoing call is placed.
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");

        registerReceiver(receiver, filter);
    }
    /**
     * Unregistering pairs with the registration in onStart. Unregistering a receiver that was
     * never registered throws IllegalArgumentException, so this relies on onStart running first.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }
    /**
     * Posts request_for=getreviewcount. If user_id was never saved, an empty id is sent.
     */
    private void getreviewcount() {
        ArrayList<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("request_for", "getreviewcount"));
        parameter.add(new BasicNameValuePair("id", utils.prefs.getString("user_id","")));
        utils.showLog("param", "" + parameter);
        new helper_task(this, getrc, parameter, Utils.method.POST, "", "", null, null).execute();
    }
    /**
     * Posts request_for=getinquirycount with the stored user_id, and the reply goes to getic.
     */
    private void getInquirycount() {
        ArrayList<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("request_for", "getinquirycount"));
        parameter.add(new BasicNameValuePair("id", utils.prefs.getString("user_id","")));
        utils.showLog("param", "" + parameter);
        new helper_task(this, getic, parameter, Utils.method.POST, "", "", null, null).execute();
    }
    /**
     * Posts request_for=getadsdata with the stored user_id, and the reply goes to getads.
     */
    private void getadsdata() {
        ArrayList<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("request_for", "getadsdata"));
        parameter.add(new BasicNameValuePair("id", utils.prefs.getString("user_id","")));
        utils.showLog("param", "" + parameter);
        new helper_task(this, getads, parameter, Utils.method.POST, "", "", null, null).execute();
    }

    // Builds the shared card link from the custom domain, falling back to the default site
    private void checklink(String d, String l) {
        // The default site is used when the domain is empty or contains "cardlink" in any case. A
        // custom domain is used exactly as the server sent it. An empty link name adds no slash:
        // an empty domain with link "abc" gives the default address followed by "/abc".
        if (d.equalsIgnoreCase("") || d.toLowerCase().contains("cardlink") ) {
            finalstring="https://cardlink.example";
            if (l.equalsIgnoreCase("")){
                tvlink.setText(finalstring);
            }else{
                tvlink.setText(finalstring + "/" + l);

            }
        }
        else {
            finalstring=d;
            if (l.equalsIgnoreCase("")){
                tvlink.setText(finalstring);
            }else{
                tvlink.setText(finalstring + "/" + l);

            }
        }
        // commit writes synchronously, so CallReceiver finds the link and message as soon as this
        // method returns. A null msg removes that key from preferences.
        utils.editor.putString("link",  tvlink.getText().toString()).commit();
        utils.editor.putString("msg",  msg).commit();
    }
}

package com.torvoria.mydvc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.Date;

/**
 * Only an incoming call triggers a reply. The other call events do nothing here.
 */
public class CallReceiver extends PhonecallReceiver {
    Utils utils;
    public CallReceiver() {
    }

    // Sends the card link by SMS and/or WhatsApp to the caller, depending on the saved settings
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        Toast.makeText(ctx,ctx.toString(),Toast.LENGTH_SHORT).show();
        utils=new Utils(ctx);
        String no = number.trim();

        // SMS and WhatsApp are separate switches, so one call can send both. Both are off until
        // settings turn them on, and logout turns them off again.
        if (utils.prefs.getBoolean("sms",false)){
                SmsManager sms = SmsManager.getDefault();
                // If link or msg was never saved, the "Card Link :" header is still sent, with
                // empty parts after it.
                // divideMessage splits a reply longer than one SMS into parts that arrive as one.
                sms.sendMultipartTextMessage(no, null,sms.divideMessage("Card Link :\n"+utils.prefs.getString("link","")+"\n\n"+utils.prefs.getString("msg","")),
                        null, null);
            }


        if (utils.prefs.getBoolean("wa",false)){
            try {
                Intent waIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because startActivity is called from a receiver context,
                // not an activity.
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                waIntent.setData(Uri.parse("http://api.whatsapp.com/send?" + "phone=" + no + "&text="+Uri.encode("Card Link :\n"+utils.prefs.getString("link","")+"\n\n"+utils.prefs.getString("msg",""))));
                ctx.startActivity(waIntent);
            }catch(Exception e){
                // A WhatsApp failure only shows a toast. Any SMS already sent above is unaffected.
                Toast.makeText(ctx, "Exception "+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {

    }
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {

    }

    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {

    }
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {

    }

    protected void onMissedCall(Context ctx, String number, Date start) {

    }
}

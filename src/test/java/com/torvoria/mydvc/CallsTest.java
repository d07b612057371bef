/*
 * Robolectric tests for the call side of the app. Two tests send phone-state broadcasts through
 * the application, so the app's registered receiver reacts as it would on a device, and then read
 * the sent SMS and started WhatsApp intent from the shadows. One test drives PhonecallReceiver
 * directly through a subclass that records events, and one starts MyService. SmsManager can only
 * split a long message after smsService has registered an isms service.
 */
package com.torvoria.mydvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Builds the system's phone-state broadcast. A null number leaves that extra null, like the
     * duplicate broadcast that newer Android sends.
     */
    static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    // sends the broadcast to the app as the system does, and returns the SMS that went out, if any
    static ShadowSmsManager.TextMultipartParams call(String state, String number) {
        // Cleared first, so a null result means this broadcast sent no SMS, rather than returning
        // one sent earlier.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        RuntimeEnvironment.getApplication().sendBroadcast(phoneState(state, number));
        // Runs the queued main-looper work, including the receiver's onReceive, before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    static final String MSG = "Thank you for calling Asha Traders & Sons. We deal in sarees, dress materials and"
            + " bridal wear, with free delivery across the city. See the card for offers, photos and timings.";

    // the phone's SMS service, as far as SmsManager.divideMessage asks it: SIM 1, GSM, no IMS
    static void smsService() {
        // Every method of the proxy answers by its return type: ints get 1, booleans false and
        // IBinder a new Binder. Any other return type gets null from the map.
        Map<Class<?>, Object> answers = Map.of(int.class, 1, boolean.class, false, IBinder.class, new Binder());
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> answers.get(method.getReturnType())));
    }

    @Test
    public void ringingCallGetsTheCardLinkBySmsAndWhatsApp() {
        smsService();
        Utils utils = new Utils(RuntimeEnvironment.getApplication());
        // Both reply switches are on, and the link and message the reply is built from are stored.
        // commit makes them readable at once by the receiver.
        utils.editor.putBoolean("sms", true).putBoolean("wa", true).putString("link", "https://cardlink.example/asha-traders")
                .putString("msg", MSG).commit();
        // The expected reply is a Card Link heading, the stored link, a blank line and then the
        // stored message.
        String reply = "Card Link :\nhttps://cardlink.example/asha-traders\n\n" + MSG;
        // Ringing alone triggers the reply. The idle broadcast after it ends the call, so the
        // static call state is back at idle for later tests.
        ShadowSmsManager.TextMultipartParams sms = call(TelephonyManager.EXTRA_STATE_RINGING, "9811111111");
        call(TelephonyManager.EXTRA_STATE_IDLE, "9811111111");
        assertEquals("9811111111", sms.getDestinationAddress());
        // The text is longer than one SMS, so it must go as a multipart message whose parts join
        // back to the reply exactly.
        assertTrue(sms.getParts().size() > 1); // longer than one SMS
        assertEquals(reply, String.join("", sms.getParts()));
        // The same reply also goes to the caller's number as a started WhatsApp activity.
        HomeTest.assertWhatsApp(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "9811111111", reply);
    }

    @Test
    public void noReplyWhenBothSwitchesAreOff() {
        // With no switches stored, ringing sends no SMS.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING, "9811111111"));
        assertEquals(1, ShadowToast.shownToastCount()); // CallReceiver did take the call
        call(TelephonyManager.EXTRA_STATE_IDLE, "9811111111");
        // The end of the call starts no WhatsApp activity either.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phonecallReceiverTurnsStateChangesIntoCallEvents() {
        List<String> events = new ArrayList<>();
        PhonecallReceiver r = new PhonecallReceiver() {
            protected void onIncomingCallReceived(Context ctx, String number, Date start) { events.add("incoming " + number); }
            protected void onIncomingCallAnswered(Context ctx, String number, Date start) { events.add("answered " + number); }
            protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) { events.add("ended " + number); }
            protected void onOutgoingCallStarted(Context ctx, String number, Date start) { events.add("outgoing " + number); }
            protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) { events.add("outgoing ended " + number); }
            protected void onMissedCall(Context ctx, String number, Date start) { events.add("missed " + number); }
        };
        Context ctx = RuntimeEnvironment.getApplication();
        // Three calls in a row: the first rings and stops unanswered, the second is answered and
        // hung up, and the third is dialled out.
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_RINGING, "111"));
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_RINGING, "111")); // the same state again
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_IDLE, null)); // the copy without a number
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_IDLE, "111"));
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_RINGING, "222"));
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "222"));
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_IDLE, "222"));
        // The dialled number arrives only here. The phone-state intents after it still carry a
        // number, because onReceive drops any intent without one.
        r.onReceive(ctx, new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, "333"));
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "333"));
        r.onReceive(ctx, phoneState(TelephonyManager.EXTRA_STATE_IDLE, "333"));
        // The duplicate ringing and the numberless idle add no events, which is why the first call
        // gives only two.
        assertEquals(List.of("incoming 111", "missed 111", "incoming 222", "answered 222", "ended 222",
                "outgoing 333", "outgoing ended 333"), events);
    }

    @Test
    public void myServiceRunsInTheForegroundWithTheGivenText() {
        // create followed by startCommand runs onStartCommand with the intent given to
        // buildService.
        MyService s = Robolectric.buildService(MyService.class,
                new Intent().putExtra("inputExtra", "App is Running in Background")).create().startCommand(0, 1).get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        // The service must have gone to the foreground and not left it.
        assertTrue(!shadowOf(s).isForegroundStopped() && n != null);
        assertEquals("App is Running in Background", n.extras.getString(Notification.EXTRA_TEXT));
    }
}

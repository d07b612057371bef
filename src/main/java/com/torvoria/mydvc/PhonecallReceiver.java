/*
 * Maps each change of phone state to a call event. Idle to ringing is an incoming call, ringing to
 * offhook is an answer and idle to offhook is an outgoing call. The return to idle ends whichever
 * call was running, or reports a missed call if the phone was still ringing. The outgoing number
 * arrives in an earlier, separate broadcast and is kept until offhook comes. Subclasses supply the
 * six event methods.
 */
package com.torvoria.mydvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns the phone's call broadcasts into call events. Every broadcast gets a new receiver, so the
 * call state is kept in static fields.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {
    /**
     * Starts at idle, so the first ringing or offhook seen after the process starts counts as a
     * change.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This broadcast only records the dialled number; the offhook state that follows reports
        // it.
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Android 9 and later send each change twice, once without the number
        if (stateStr == null || number == null) {
            return;
        }
        // Any state string other than ringing or offhook counts as idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        onCallStateChanged(context, state, number);
    }

    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);
    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);
    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);
    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);
    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);
    protected abstract void onMissedCall(Context ctx, String number, Date start);

    private void onCallStateChanged(Context context, int state, String number) {
        // Repeats of the same state are dropped so each event fires once. For example, ringing,
        // ringing, idle gives only incoming and then missed.
        if (lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callStartTime = new Date();
                // Offhook straight after ringing is the answer. Offhook from idle is an outgoing
                // call, which reports the number saved from the outgoing-call broadcast, not the
                // one in this intent.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                } else {
                    isIncoming = false;
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            default:
                // From ringing, nobody answered. Otherwise isIncoming, which is set on ringing and
                // cleared when an outgoing call starts, decides which call ended. The start time
                // passed is the answer or dial time.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
        }
        // Stored only after a real change, so the next broadcast is compared with this state.
        lastState = state;
    }
}

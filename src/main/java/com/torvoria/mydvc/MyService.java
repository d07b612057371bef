/*
 * Runs as a foreground service whose ongoing notification shows the inputExtra text of the intent
 * that started it. On Android 8 and later the notification channel is created first, because a
 * notification needs an existing channel there. Nothing binds to it.
 */
package com.torvoria.mydvc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Keeps the app running in the foreground, so that CallReceiver can answer calls.
 */
public class MyService extends Service {
    static final String CHANNEL_ID = "MyDVCService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "MyDVC Service", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("MyDVC")
                .setContentText(intent.getStringExtra("inputExtra"))
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .build());
        // START_NOT_STICKY means the system does not recreate the service after killing it; it
        // restarts only when it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

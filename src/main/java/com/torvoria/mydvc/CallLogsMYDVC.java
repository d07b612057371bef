/*
 * Queries the call log once for number, cached name, type and date, newest first, and turns each
 * row into a two-line string for a plain list. When no row comes back, the list is hidden and the
 * nodata view is shown instead. The back view closes the screen.
 */
package com.torvoria.mydvc;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the phone's call log, newest first, or shows the nodata view when it is empty.
 */
public class CallLogsMYDVC extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);
        ArrayList<String> al = new ArrayList<>();
        // The order of the projection fixes the column indexes used below: 0 is the number, 1 the
        // cached name, 2 the type and 3 the date in epoch milliseconds.
        Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE}, null, null, CallLog.Calls.DATE + " DESC");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        while (c != null && c.moveToNext()) {
            String name = c.getString(1);
            int type = c.getInt(2);
            // A null or empty cached name falls back to the number. Any type value other than
            // outgoing or missed is labelled Incoming.
            al.add((name == null || name.equals("") ? c.getString(0) : name) + "\n"
                    + (type == CallLog.Calls.OUTGOING_TYPE ? "Outgoing" : type == CallLog.Calls.MISSED_TYPE ? "Missed" : "Incoming")
                    + "  " + sdf.format(new Date(c.getLong(3))));
        }
        // A null cursor leaves the list empty, so the nodata view is shown.
        if (c != null) {
            c.close();
        }
        ListView lvcalllog = findViewById(R.id.lvcalllog);
        lvcalllog.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, al));
        // The list and nodata swap on the same test, so exactly one of them is visible.
        lvcalllog.setVisibility(al.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.nodata).setVisibility(al.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

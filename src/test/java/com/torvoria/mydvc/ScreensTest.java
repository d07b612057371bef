/*
 * Tests the list screens, the settings screen and the call log. Reviews and Inquiry are opened for
 * user 1, who has data, and user 3, who has none. SettingDVC is checked for its two switches with
 * their snackbars and for logout. CallLogsMYDVC is fed a RoboCursor set as the call-log result. A
 * list screen must show its list or its nodata view, never both.
 */
package com.torvoria.mydvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

public class ScreensTest extends CardApiCase {
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the view the adapter would show at a position, without laying out or scrolling the
     * list.
     */
    static View row(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        return lv.getAdapter().getView(position, null, lv);
    }

    static void assertShown(Activity a, int list, boolean rows) {
        assertEquals(rows ? View.VISIBLE : View.GONE, a.findViewById(list).getVisibility());
        assertEquals(rows ? View.GONE : View.VISIBLE, a.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void reviewsListsTheUsersReviewsOrNodata() throws Exception {
        Reviews r = open(Reviews.class, "1");
        assertShown(r, R.id.lvOrder, true);
        assertEquals(2, ((ListView) r.findViewById(R.id.lvOrder)).getCount());
        View second = row(r, R.id.lvOrder, 1);
        assertEquals("Meena", text(second, R.id.tvname));
        assertEquals("9822222222", text(second, R.id.tvmobile));
        assertEquals("4", text(second, R.id.tvrating));
        assertEquals("Good prices.", text(second, R.id.tvreview));
        // User 3 has no entries, so only nodata shows.
        assertShown(open(Reviews.class, "3"), R.id.lvOrder, false);
    }

    @Test
    public void inquiriesListTheUsersInquiriesWithTheirDateOrNodata() throws Exception {
        Inquiry q = open(Inquiry.class, "1");
        assertShown(q, R.id.lvOrderi, true);
        assertEquals(3, ((ListView) q.findViewById(R.id.lvOrderi)).getCount());
        View third = row(q, R.id.lvOrderi, 2);
        assertEquals("Lata", text(third, R.id.tvname));
        assertEquals("lata@example.com", text(third, R.id.tvemail));
        assertEquals("Bulk order price?", text(third, R.id.tvdesc));
        // The inquiry date is shown as day-month-year followed by hours:minutes.
        assertEquals("10-12-2026 11:45", text(third, R.id.tvdate));
        assertShown(open(Inquiry.class, "3"), R.id.lvOrderi, false);
    }

    @Test
    public void settingsSwitchesStoreTheRepliesAndSaySo() throws Exception {
        SettingDVC s = Robolectric.buildActivity(SettingDVC.class).setup().get();
        // Each switch press stores the new value and shows a snackbar saying ON or OFF.
        s.togsms.performClick();
        assertSnackbar(s, "SMS Service is ON.");
        s.togwa.performClick();
        assertSnackbar(s, "Whatsapp Service is ON.");
        assertTrue(utils().prefs.getBoolean("sms", false) && utils().prefs.getBoolean("wa", false));
        // A second press turns SMS off again and stores false.
        s.togsms.performClick();
        assertSnackbar(s, "SMS Service is OFF.");
        assertEquals(false, utils().prefs.getBoolean("sms", true));
        s.findViewById(R.id.back).performClick();
        assertEquals(Home.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertSnackbar(Activity a, String expected) throws InterruptedException {
        // await runs the main looper so the snackbar is shown; its text view is found by the
        // material library's id.
        TextView shown = await(a).findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(expected, shown.getText().toString());
    }

    @Test
    public void settingsLogoutClearsTheUserAndRestartsAtLogin() throws Exception {
        utils().login_logout("1");
        // A stored link and SMS switch give logout something to clear.
        utils().editor.putString("link", "https://cardlink.example/asha-traders").putBoolean("sms", true).commit();
        SettingDVC s = Robolectric.buildActivity(SettingDVC.class).setup().get();
        s.findViewById(R.id.logout).performClick();
        HomeTest.assertLoggedOut(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void callLogsListTheRecentCallsNewestFirstOrNodata() throws Exception {
        // The column order matches the projection in CallLogsMYDVC, so indexes 0 to 3 line up.
        List<String> columns = Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE);
        RoboCursor calls = new RoboCursor();
        calls.setColumnNames(columns);
        // The second row has a null cached name, so its number must be shown. Rows are given
        // newest first, as a query sorted by date descending returns them.
        calls.setResults(new Object[][]{
                {"9811111111", "Ravi", CallLog.Calls.INCOMING_TYPE, new GregorianCalendar(2026, 11, 14, 9, 5).getTimeInMillis()},
                {"9833333333", null, CallLog.Calls.MISSED_TYPE, new GregorianCalendar(2026, 11, 13, 18, 40).getTimeInMillis()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
        CallLogsMYDVC c = Robolectric.buildActivity(CallLogsMYDVC.class).setup().get();
        assertShown(c, R.id.lvcalllog, true);
        ListView lv = c.findViewById(R.id.lvcalllog);
        // Row text is the name or number, a line break, the type word, two spaces and the
        // formatted date.
        assertEquals("Ravi\nIncoming  14-12-2026 09:05", lv.getItemAtPosition(0));
        assertEquals("9833333333\nMissed  13-12-2026 18:40", lv.getItemAtPosition(1));
        assertEquals(2, lv.getCount());
        // The cursor records the sort order it was queried with, which proves the screen asked for
        // newest first.
        assertEquals(CallLog.Calls.DATE + " DESC", calls.sortOrder);

        // A cursor with columns but no rows must give the nodata view.
        RoboCursor none = new RoboCursor();
        none.setColumnNames(columns);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, none);
        assertShown(Robolectric.buildActivity(CallLogsMYDVC.class).setup().get(), R.id.lvcalllog, false);
    }
}

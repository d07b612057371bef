/*
 * Tests the login screen against the card API: a right and a wrong password, a server answer that
 * is not JSON, empty fields, and a stored user who skips login. Each login fills the two fields,
 * presses the button and waits through CardApiCase.await.
 */
package com.torvoria.mydvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends CardApiCase {
    MainActivity login(String mobile, String password) throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etmobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.etpassword)).setText(password);
        // The click starts the request, and await returns once its reply has been delivered.
        a.findViewById(R.id.btnlogin).performClick();
        return await(a);
    }

    @Test
    public void rightPasswordStoresUserAndOpensHome() throws Exception {
        // The server maps this mobile and password to user 2, which must be stored before Home
        // opens.
        MainActivity a = login("9123456780", "shop#42");
        assertEquals("2", utils().prefs.getString("user_id", ""));
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        MainActivity a = login("9123456780", "asha@123");
        assertEquals("Invalid mobile or password", ShadowToast.getTextOfLatestToast());
        // the last screen started is still the start's permission request: Home is not opened
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anAnswerThatIsNotJsonLogsNobodyIn() throws Exception {
        // The first login stores a user and logout clears it again, so the check below starts with
        // no user_id.
        login("9123456780", "shop#42");
        utils().login_logout(null);
        Const.ip = Const.path + "missing.php?"; // the server answers an HTML error page
        MainActivity a = login("9876543210", "asha@123");
        // The unparseable answer stores no user_id and opens no Home.
        assertEquals("", utils().prefs.getString("user_id", ""));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        // With both fields empty each field gets its own error, and since no progress dialog
        // appears, no request was sent.
        MainActivity a = login("", "");
        assertEquals("Enter Mobile", a.etmobile.getError().toString());
        assertEquals("Enter Password", a.etpassword.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", utils().prefs.getString("user_id", ""));
    }

    @Test
    public void storedUserGoesStraightHome() throws Exception {
        // A stored user_id alone sends the launcher to Home, with no click and no request.
        utils().login_logout("1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

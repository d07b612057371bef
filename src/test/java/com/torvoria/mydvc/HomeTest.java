/*
 * Tests Home against the card API answers for users 1, 2 and 3, and for user 99, who has no data.
 * It checks the figures and expiry date shown, the card link that is built and stored for call
 * replies, WhatsApp sharing, the cases that block a share, how long the outgoing-call listener
 * lives, and logout. Screens open through CardApiCase.open, so their requests have answered before
 * any assertion.
 */
package com.torvoria.mydvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends CardApiCase {
    static String text(Home h, int id) {
        return ((TextView) h.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersFiguresAndStartsTheService() throws Exception {
        Home h = open(Home.class, "1");
        assertEquals("2", text(h, R.id.tvreviw));
        assertEquals("3", text(h, R.id.tvinq));
        assertEquals("57", text(h, R.id.tvviews));
        assertEquals("31-03-2027", text(h, R.id.tvexdate));
        // Opening Home also starts MyService.
        assertEquals(MyService.class.getName(), shadowOf(h).getNextStartedService().getComponent().getClassName());

        // An unknown user falls back to zero counts and a dash for the expiry date.
        h = open(Home.class, "99");
        assertEquals("0", text(h, R.id.tvreviw));
        assertEquals("0", text(h, R.id.tvinq));
        assertEquals("0", text(h, R.id.tvviews));
        assertEquals("-", text(h, R.id.tvexdate));
    }

    @Test
    public void listensForOutgoingCallsOnlyWhileStarted() throws Exception {
        // Stored by hand because Home is driven through its lifecycle here rather than through
        // open.
        utils().login_logout("1");
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        Intent outgoing = new Intent("android.intent.action.NEW_OUTGOING_CALL");
        // After a stop and restart exactly one receiver for outgoing calls is registered, so
        // restarting does not add a second one.
        home.pause().stop().restart().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(outgoing).size());
        // Stopping unregisters it. The final await lets Home's requests finish so they do not
        // spill into the next test.
        home.pause().stop();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(outgoing).size());
        await(home);
    }

    @Test
    public void cardLinkUsesTheDefaultSiteUnlessTheDomainIsCustom() throws Exception {
        Home h = open(Home.class, "1"); // empty domain
        assertEquals("https://cardlink.example/asha-traders", text(h, R.id.tvlink));
        // The link and the reply message also go into preferences, where the call replies read
        // them.
        assertEquals("https://cardlink.example/asha-traders", utils().prefs.getString("link", ""));
        assertEquals("Thank you for calling Asha Traders.", utils().prefs.getString("msg", ""));
        // User 2 has a domain of its own, which replaces the default site in the link.
        assertEquals("https://shop.example/neha", text(open(Home.class, "2"), R.id.tvlink));
        // a "cardlink" domain and an empty link_name
        assertEquals("https://cardlink.example", text(open(Home.class, "3"), R.id.tvlink));
    }

    @Test
    public void sharesTheCardOnWhatsAppAndWhatsAppBusiness() throws Exception {
        // The share number is the picker's code with no plus sign, followed by the typed number,
        // so 44 leads the digits.
        Home h = open(Home.class, "2");
        ((CountryCodePicker) h.findViewById(R.id.cc)).setCountryForPhoneCode(44);
        ((EditText) h.findViewById(R.id.etmob)).setText("7700900123");
        // Unlike the call reply, the share text has a space between Card Link : and the line
        // break.
        String text = "Card Link : \nhttps://shop.example/neha\n\nNeha's Boutique & Gifts, open daily.";
        h.findViewById(R.id.btnsahre).performClick();
        Intent wa = shadowOf(h).getNextStartedActivity();
        // Both buttons build the same link and differ only in the target package.
        assertEquals("com.whatsapp", wa.getPackage());
        assertWhatsApp(wa, "447700900123", text);
        h.findViewById(R.id.btnsahrewb).performClick();
        Intent wb = shadowOf(h).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", wb.getPackage());
        assertWhatsApp(wb, "447700900123", text);
    }

    // the whole text arrives, "&" and all
    static void assertWhatsApp(Intent sent, String phone, String text) {
        Uri uri = sent.getData();
        // With the query cleared only the bare send endpoint is left. The phone and the whole text
        // must come back intact from the query, so any & in the text has to be encoded.
        assertEquals("http://api.whatsapp.com/send", uri.buildUpon().clearQuery().toString());
        assertEquals(phone, uri.getQueryParameter("phone"));
        assertEquals(text, uri.getQueryParameter("text"));
    }

    @Test
    public void sharesNothingWithoutANumberOrAConnection() throws Exception {
        // The first press has an empty number, so the field shows an error and no activity starts.
        Home h = open(Home.class, "2");
        EditText etmob = h.findViewById(R.id.etmob);
        h.findViewById(R.id.btnsahre).performClick();
        assertEquals("Enter Mobile", etmob.getError().toString());
        assertNull(shadowOf(h).getNextStartedActivity());

        etmob.setText("7700900123");
        // With no active network, the business-app button shows the connection Toast instead of
        // sharing.
        shadowOf((ConnectivityManager) h.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        h.findViewById(R.id.btnsahrewb).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(h).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheUserAndRestartsAtLogin() throws Exception {
        Home h = open(Home.class, "1");
        // The reply switches are turned on so that the logout check can see them cleared.
        utils().editor.putBoolean("sms", true).putBoolean("wa", true).commit();
        h.findViewById(R.id.logout).performClick();
        assertLoggedOut(shadowOf(h).getNextStartedActivity());
        // Home also finishes itself.
        assertTrue(h.isFinishing());
    }

    /**
     * Logout must remove user_id, link and msg and store false for both switches; the defaults of
     * true prove a value was written. It must also start the login screen as a new, cleared task,
     * so Back cannot return to older screens.
     */
    static void assertLoggedOut(Intent next) {
        Utils u = utils();
        assertFalse(u.prefs.contains("user_id") || u.prefs.contains("link") || u.prefs.contains("msg"));
        assertFalse(u.prefs.getBoolean("sms", true) || u.prefs.getBoolean("wa", true));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}

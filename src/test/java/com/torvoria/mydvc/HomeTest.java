package com.torvoria.mydvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;

import org.junit.Test;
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
        assertEquals(MyService.class.getName(), shadowOf(h).getNextStartedService().getComponent().getClassName());

        h = open(Home.class, "99");
        assertEquals("0", text(h, R.id.tvreviw));
        assertEquals("0", text(h, R.id.tvinq));
        assertEquals("0", text(h, R.id.tvviews));
        assertEquals("-", text(h, R.id.tvexdate));
    }

    @Test
    public void cardLinkUsesTheDefaultSiteUnlessTheDomainIsCustom() throws Exception {
        Home h = open(Home.class, "1"); // empty domain
        assertEquals("https://cardlink.example/asha-traders", text(h, R.id.tvlink));
        assertEquals("https://cardlink.example/asha-traders", utils().prefs.getString("link", ""));
        assertEquals("Thank you for calling Asha Traders.", utils().prefs.getString("msg", ""));
        assertEquals("https://shop.example/neha", text(open(Home.class, "2"), R.id.tvlink));
        // a "cardlink" domain and an empty link_name
        assertEquals("https://cardlink.example", text(open(Home.class, "3"), R.id.tvlink));
    }

    @Test
    public void sharesTheCardOnWhatsAppAndWhatsAppBusiness() throws Exception {
        Home h = open(Home.class, "2");
        ((CountryCodePicker) h.findViewById(R.id.cc)).setCountryForPhoneCode(44);
        ((EditText) h.findViewById(R.id.etmob)).setText("7700900123");
        String url = "http://api.whatsapp.com/send?phone=447700900123&text=Card Link : \nhttps://shop.example/neha\n\nNeha's Boutique, open daily.";
        h.findViewById(R.id.btnsahre).performClick();
        Intent wa = shadowOf(h).getNextStartedActivity();
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(url, wa.getData().toString());
        h.findViewById(R.id.btnsahrewb).performClick();
        Intent wb = shadowOf(h).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", wb.getPackage());
        assertEquals(url, wb.getData().toString());
    }

    @Test
    public void sharesNothingWithoutANumberOrAConnection() throws Exception {
        Home h = open(Home.class, "2");
        EditText etmob = h.findViewById(R.id.etmob);
        h.findViewById(R.id.btnsahre).performClick();
        assertEquals("Enter Mobile", etmob.getError().toString());
        assertNull(shadowOf(h).getNextStartedActivity());

        etmob.setText("7700900123");
        shadowOf((ConnectivityManager) h.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        h.findViewById(R.id.btnsahrewb).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(h).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheUserAndRestartsAtLogin() throws Exception {
        Home h = open(Home.class, "1");
        utils().editor.putBoolean("sms", true).putBoolean("wa", true).commit();
        h.findViewById(R.id.logout).performClick();
        assertLoggedOut(shadowOf(h).getNextStartedActivity());
        assertTrue(h.isFinishing());
    }

    static void assertLoggedOut(Intent next) {
        Utils u = utils();
        assertFalse(u.prefs.contains("user_id") || u.prefs.contains("link") || u.prefs.contains("msg"));
        assertFalse(u.prefs.getBoolean("sms", true) || u.prefs.getBoolean("wa", true));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}

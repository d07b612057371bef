/*
 * Finds the launcher activity named in the manifest and builds it through Robolectric's setup
 * lifecycle. It then walks the window's decor view depth-first and prints one line for each
 * TextView, in tree order.
 */
package com.torvoria.mydvc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): `mvn -q test -Dtest=Start` launches the manifest's launcher screen under
 * Robolectric, against the stand-in card API of stubs/ on 127.0.0.1, and prints what it shows.
 */
public class Start extends CardApiCase {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws a ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        print(await(Robolectric.buildActivity(screen, launch).setup().get()).getWindow().getDecorView());
    }

    static void print(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // A TextView with text prints that text. An empty one with a hint prints the hint in
            // brackets, so an empty field hinted "Mobile" gives "[Mobile]". An empty one without a
            // hint prints a blank line.
            System.out.println(t.length() > 0 || t.getHint() == null ? t.getText() : "[" + t.getHint() + "]");
        }
        // Views that are not ViewGroups fail this test at once and have no children to visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }
}

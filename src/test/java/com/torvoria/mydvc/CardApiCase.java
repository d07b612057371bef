/*
 * Base for tests that reach the card API. Before each test it points Const.path and Const.ip at
 * the server that CardApi.start returns, and it clears the shared request counter and dialog an
 * earlier test may have left. open stores a user_id and takes a screen through its full start.
 * await then waits for helper_task requests to finish.
 */
package com.torvoria.mydvc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CardApi;

// Points the app at the stand-in card API of stubs/ and waits for helper_task's requests.
@RunWith(RobolectricTestRunner.class)
public abstract class CardApiCase {
    @Before
    public void pointAtStub() throws Exception {
        Const.path = CardApi.start();
        Const.ip = Const.path + "api_card.php?";
        MBI_Application.pcounter = 0;
        MBI_Application.progressDlg = null;
    }

    static Utils utils() {
        return new Utils(RuntimeEnvironment.getApplication());
    }

    // Starts the screen for a stored user_id and waits until its requests have answered
    static <T extends Activity> T open(Class<T> screen, String userId) throws InterruptedException {
        utils().login_logout(userId);
        return await(Robolectric.buildActivity(screen).setup().get());
    }

    static <T> T await(T result) throws InterruptedException {
        // Polls while pcounter shows requests in flight, up to 1000 passes of 10 ms each, about
        // ten seconds. Each pass runs the main looper so finished replies reach their callbacks.
        for (int i = 0; i < 1000 && MBI_Application.pcounter > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs callbacks posted after the counter reached zero, and also covers the
        // case where nothing was in flight.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}

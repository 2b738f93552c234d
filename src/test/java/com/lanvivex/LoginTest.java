/*
 * Checks the first login step: a fresh app is sent from Home to the username form, which refuses
 * an empty name, and a connection failure reply brings up the timeout message instead of being
 * read as a server answer.
 */
package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh stub server, so state from an earlier test can't leak in.
        freshServer();
    }

    @Test
    public void appOpensLoginFormAndRefusesEmptyUsername() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginStepOneIntent login = follow(main, LoginStepOneIntent.class);
        EditText username = login.findViewById(R.id.login_username_input);
        assertEquals(View.VISIBLE, username.getVisibility());

        login.findViewById(R.id.login_button_step_one).performClick();
        assertEquals("Username tidak boleh kosong", awaitDialog());
    }

    @Test
    public void failedConnectionIsReportedNotReadAsReply() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginStepOneIntent login = follow(main, LoginStepOneIntent.class);
        type(login, R.id.login_username_input, "loketmaju");
        login.findViewById(R.id.login_button_step_one).performClick();
        // verify_1 appearing shows the real reply for the username was handled before the error
        // string is passed in by hand.
        waitUntil(() -> login.findViewById(R.id.verify_1) != null);

        // What serverConnect hands over when the server can't be reached.
        login.serverResponse("android.connection.error");
        // The latest alert carries the timeout text, not anything taken from the string itself.
        assertEquals("Proses Timeout atau gagal menghubungi server, silahkan coba lagi",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

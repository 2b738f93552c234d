package com.lanvivex;

import static com.lanvivex.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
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
}

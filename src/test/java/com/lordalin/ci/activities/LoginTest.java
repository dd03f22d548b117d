package com.lordalin.ci.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {

    @Test
    public void rightCredentialsStoreTheUserAndStartUpReachesTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user)).setText("tec001");
        ((EditText) login.findViewById(R.id.password)).setText("pass001");
        login.findViewById(R.id.login).performClick();

        InitActivity init = next(login, InitActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("tec001", Application.getInstance().getPreferences().getUser());
        MainActivity main = next(init, MainActivity.class);
        assertEquals(1500, Application.getInstance().getPreferences().getPoints());
        assertEquals(4, Application.getInstance().getPreferences().getInitiatives());
    }
}

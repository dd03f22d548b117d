/*
 * Covers LoginActivity's path: logIn fills both fields and clicks, without waiting. Later checks
 * use next, waitFor, and what is left in preferences, the log and the dialogs. The refusal test
 * and the empty-fields test both check that nothing moves on: no user stored, no activity started,
 * no request dialog.
 */
package com.lordalin.ci.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTestCase {

    private LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightCredentialsStoreTheUserRegisterTheDeviceAndStartUpReachesTheMainScreen() throws Exception {
        LoginActivity login = logIn("tec001", "pass001");

        // next waits for InitActivity and checks that it is the activity started.
        InitActivity init = next(login, InitActivity.class);
        // Login finishes itself once it hands over.
        assertTrue(login.isFinishing());
        assertEquals("tec001", Application.getInstance().getPreferences().getUser());
        // Expects the log line that the device registration writes, ending in the instance token.
        String registered = "Dispositivo registrado correctamente - " + FirebaseInstanceId.getInstance().getToken();
        // Registration finishes later, so the test polls the log.
        assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(registered))));

        MainActivity main = next(init, MainActivity.class);
        // No has_to_setup extra: start-up passes nothing that asks for setup.
        assertFalse(main.getIntent().hasExtra("has_to_setup"));
        // Counts and values that start-up stored from the seed data: 10 newsletter entries, 4
        // initiatives, the profile's phone and 1500 points.
        assertEquals(10, Application.getInstance().getPreferences().getNewsletter().size());
        assertEquals(4, Application.getInstance().getPreferences().getInitiatives());
        assertEquals("612345678", Application.getInstance().getPreferences().getProfile().getMovil());
        assertEquals(1500, Application.getInstance().getPreferences().getPoints());
    }

    @Test
    public void emptyFieldsAreFlaggedEachOnItsOwnAndNothingIsSent() {
        LoginActivity login = logIn("", "");
        EditText user = (EditText) login.findViewById(R.id.user);
        EditText password = (EditText) login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.user_error), user.getError());
        assertEquals(login.getString(R.string.password_error), password.getError());

        user.setText("tec001");
        // Runs the posted re-enabling of clicks so that the second performClick reaches the
        // handler.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.login).performClick();
        // Each field is checked on its own: filling the user clears only its error, and the empty
        // password stays flagged.
        assertNull(user.getError());
        assertEquals(login.getString(R.string.password_error), password.getError());
        // No dialog at all, so no progress dialog opened and nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongPasswordShowsTheRefusalAndClosesTheProgress() throws Exception {
        LoginActivity login = logIn("tec001", "wrong");

        // The progress dialog comes first, so the test waits until the latest dialog is the alert.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog alert = ShadowDialog.getLatestDialog();
        // The refusal code ends in the server's status 401.
        assertEquals(String.format(login.getString(R.string.error_0003), "A-0003-401"),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Every progress dialog that was shown must now be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) assertFalse(dialog.isShowing());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no user.
        assertNull(Application.getInstance().getPreferences().getUser());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinASecond() throws Exception {
        // Two presses in a row, with no time passing between them, fall within the one-second
        // window.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}

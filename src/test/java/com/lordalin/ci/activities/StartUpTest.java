/*
 * Runs InitActivity's start-up against the stub servers. Without a stored user it goes to login.
 * When requests cannot connect, or port 18081 answers 500, a snackbar shows the error code and
 * login follows; the 500 also clears the stored user. For tec002, who has no profile, MainActivity
 * opens with has_to_setup and the setup dialog. When only the news request on port 18083 fails,
 * its error shows and start-up still reaches MainActivity with the user kept.
 */
package com.lordalin.ci.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.dialogs.SetupDialog;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.stubs.Servers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartUpTest extends AppTestCase {

    private static boolean snackbarShows(InitActivity init, String text) {
        // Looks up the snackbar's text view by the design library's id; it is null until a
        // snackbar has been shown.
        TextView view = (TextView) init.findViewById(android.support.design.R.id.snackbar_text);
        return view != null && view.getText().toString().equals(text);
    }

    @Test
    public void withNoStoredUserTheSessionOpensAndLoginFollows() throws Exception {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        next(init, LoginActivity.class);
        // InitActivity finishes itself once it hands over to login.
        assertTrue(init.isFinishing());
    }

    @Test
    public void withNoServerTheConnectionErrorShowsThenLogin() throws Exception {
        Servers.stop();
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();

        // The error_0042 text carries the code A-0042 in its placeholder.
        assertTrue(waitFor(() -> snackbarShows(init, String.format(init.getString(R.string.error_0042), "A-0042"))));
        next(init, LoginActivity.class);
    }

    @Test
    public void anErrorAnswerShowsItsCodeThenLogsOut() throws Exception {
        Application.getInstance().getPreferences().setUser("tec001");
        HttpServer failing = answering(18081, 500, "");
        try {
            InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
            // The code A-0008-500 ends with the HTTP status the failing server returned.
            assertTrue(waitFor(() -> snackbarShows(init, String.format(init.getString(R.string.error_0006), "A-0008-500"))));
            next(init, LoginActivity.class);
            // After the error answer the stored user is cleared.
            assertNull(Application.getInstance().getPreferences().getUser());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void aTechnicianWithoutProfileGetsTheSetupDialog() throws Exception {
        Application.getInstance().getPreferences().setUser("tec002");
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();

        MainActivity main = next(init, MainActivity.class);
        // MainActivity receives this extra as true because the technician still has to be set up.
        assertTrue(main.getIntent().getBooleanExtra("has_to_setup", false));
        Profile profile = Application.getInstance().getPreferences().getProfile();
        assertEquals("tec002", profile.getTecnico());
        // The profile is stored with the technician but without an ec.
        assertNull(profile.getEc());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SetupDialog && dialog.isShowing());
    }

    @Test
    public void newsWithNoAnswerShowItsMessageAndStartUpGoesOn() throws Exception {
        Application.getInstance().getPreferences().setUser("tec001");
        // Only the news stub is stopped; start-up is still expected to reach MainActivity.
        Servers.stop(18083);
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();

        assertTrue(waitFor(() -> snackbarShows(init, String.format(init.getString(R.string.error_0042), "A-0042"))));
        next(init, MainActivity.class);
        assertFalse(Application.getInstance().getPreferences().getUser() == null);
    }

    @Test
    public void newsWithAnErrorStatusShowItsCodeAndStartUpGoesOn() throws Exception {
        Application.getInstance().getPreferences().setUser("tec001");
        HttpServer failing = answering(18083, 503, "");
        try {
            InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();

            // Here the code A-0032-503 carries the news server's 503.
            assertTrue(waitFor(() -> snackbarShows(init, String.format(init.getString(R.string.error_0030), "A-0032-503"))));
            next(init, MainActivity.class);
            assertFalse(Application.getInstance().getPreferences().getUser() == null);
        } finally {
            failing.stop(0);
        }
    }
}

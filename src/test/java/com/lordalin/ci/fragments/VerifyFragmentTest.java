/*
 * Tests the verify page, the fifth page of the pager in MainActivity. Verifications stored in
 * preferences are listed newest first with address, city, date and a state icon. A tap asks for
 * the current state and either shows that state's text or opens VerificationActivity. request
 * creates a verification on ARU through the app's service and returns its id, which the stored
 * Verification objects then point at. Several helpers are public static so other tests can reuse
 * them.
 */
package com.lordalin.ci.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.InitActivity;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.activities.MainActivityTest;
import com.lordalin.ci.activities.VerificationActivity;
import com.lordalin.ci.models.Verification;
import com.lordalin.ci.models.aru.NegativosCaja;
import com.lordalin.ci.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.GregorianCalendar;

public class VerifyFragmentTest extends AppTestCase {

    @Test
    public void theListShowsNewestFirstAndATapShowsTheStateOrOpensTheDetail() throws Exception {
        MainActivity main = startUp();
        // One address beside a terminal box in Madrid, one with no box within reach (Sevilla).
        String near = request(40.4170, -3.7036, "Mayor", "4");
        String far = request(37.3891, -5.9845, "Sierpes", "10");
        // GregorianCalendar months are 0-based, so these dates are 01/10/2026 and 02/11/2026; the
        // last argument is the stored state, 1 and 3, both shown with the processing icon.
        Application.getInstance().getPreferences().setVerifications(Arrays.asList(
                new Verification(near, "Calle", "Mayor", "4", null, "Madrid", "28013", "612345678",
                        new GregorianCalendar(2026, 9, 1, 10, 0).getTimeInMillis(), 1),
                new Verification(far, "Calle", "Sierpes", "10", null, "Sevilla", "41004", "612345678",
                        new GregorianCalendar(2026, 10, 2, 10, 0).getTimeInMillis(), 3)));
        RecyclerView rows = (RecyclerView) verifyTab(main).getView().findViewById(R.id.recycler_verify);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        // The Sevilla entry comes first though stored second, because its date is later.
        assertRow(rows.getChildAt(0), "Calle Sierpes, 10", "Sevilla, 41004", "02/11/2026", R.drawable.ic_processing);
        assertRow(rows.getChildAt(1), "Calle Mayor, 4", "Madrid, 28013", "01/10/2026", R.drawable.ic_processing);

        rows.getChildAt(0).performClick();
        // The far address resolves to state 7: its text is shown and no screen opens.
        assertTrue(waitFor(() -> main.getString(R.string.state_7).equals(dialogMessage())));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The stored list reads back newest first as well, so index 0 is the Sevilla entry, now at
        // state 7.
        assertEquals(7, Application.getInstance().getPreferences().getVerifications().get(0).getState());
        assertTrue(waitFor(() -> rows.getChildCount() == 2 && icon(rows.getChildAt(0)) == R.drawable.ic_discarded));

        rows.getChildAt(1).performClick();
        // peek waits without consuming the intent, so the following get still returns it.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), detail.getComponent().getClassName());
        // The near address resolves to state 4; the intent carries it and the NegativosCaja whose
        // id is the one request returned.
        assertEquals(4, detail.getIntExtra("state", 0));
        assertEquals(near, ((NegativosCaja) detail.getSerializableExtra("negative")).getId());
        assertEquals(4, Application.getInstance().getPreferences().getVerifications().get(1).getState());
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneOpensNothing() throws Exception {
        ActivityController<MainActivity> screen = MainActivityTest.mainController();
        MainActivity main = screen.get();
        Application.getInstance().getAruService().getAppHome().execute();
        String near = request(40.4170, -3.7036, "Mayor", "4");
        Application.getInstance().getPreferences().setVerifications(Arrays.asList(
                new Verification(near, "Calle", "Mayor", "4", null, "Madrid", "28013", "612345678", 1000, 1)));
        RecyclerView rows = (RecyclerView) verifyTab(main).getView().findViewById(R.id.recycler_verify);
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        rows.getChildAt(0).performClick();
        // The screen is destroyed right after the tap, before the state answer is handled.
        screen.pause().stop().destroy();

        runFor(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void assertRow(View row, String address, String city, String date, int icon) {
        assertEquals(address, ((TextView) row.findViewById(R.id.verification_address1)).getText().toString());
        assertEquals(city, ((TextView) row.findViewById(R.id.verification_address2)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.verification_date)).getText().toString());
        assertEquals(icon, icon(row));
    }

    public static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the image came from, so rows compare
        // against R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.verification_image)).getDrawable()).getCreatedFromResId();
    }

    /** The message of the dialog shown last, if there is one and it has one. */
    public static String dialogMessage() {
        // Before any dialog has been shown the latest dialog is null, so it is checked before its
        // view is read.
        if (ShadowDialog.getLatestDialog() == null) return null;
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The main screen after start-up with a stored user, as a returning technician reaches it. */
    public static MainActivity startUp() throws Exception {
        Application.getInstance().getPreferences().setUser("tec001");
        return next(Robolectric.buildActivity(InitActivity.class).setup().get(), MainActivity.class);
    }

    /** Brings the pager to the fifth page (its tab stays inert) and gives its fragment. */
    public static VerifyFragment verifyTab(MainActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(4);
        // A one-element array lets the lambda hand out the fragment; the last VerifyFragment with
        // a view wins, and if none appears in time the result is null.
        VerifyFragment[] found = new VerifyFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof VerifyFragment && f.getView() != null) found[0] = (VerifyFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A verification request made on ARU with the app's client, as NewVerificationActivity sends it. */
    public static String request(double latitude, double longitude, String street, String number) throws Exception {
        // A fresh auth token is made per call, and execute runs the request synchronously. Type,
        // province, postal code and phone are fixed, so only the position, street and number
        // differ; the id is read from the response's negativos.
        return Application.getInstance().getAruService().updateAddress(AppUtils.createAuthToken(), "negativos_put",
                String.valueOf(latitude), String.valueOf(longitude), "Calle", street, number, null, "Madrid",
                "28013", "612345678").execute().body().getNegativos().getId();
    }
}

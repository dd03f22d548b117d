/*
 * Exercises the setup dialog that tec002, who has no profile, meets after start-up. setup() runs
 * InitActivity through to MainActivity and takes the dialog that opens. fill() types a phone,
 * picks a company and a province by their labels and presses save; flagged() reads back which
 * fields show an error, and alert() finds any other alert shown afterwards. One test walks each
 * validation rule and checks nothing is stored. The other checks that the dialog cannot be
 * dismissed, comes back after the server refuses the data, and finally stores the profile and
 * registers the technician with the catalog.
 */
package com.lordalin.ci.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.InitActivity;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.catalog.CatalogCalls;
import com.lordalin.ci.models.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The setup dialog as MainActivity opens it for a technician without a profile (tec002). */
public class SetupDialogTest extends AppTestCase {

    private static SetupDialog setup() throws Exception {
        Application.getInstance().getPreferences().setUser("tec002");
        next(Robolectric.buildActivity(InitActivity.class).setup().get(), MainActivity.class);
        SetupDialog dialog = (SetupDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void fill(Dialog dialog, String phone, String company, String province) throws Exception {
        ((TextView) dialog.findViewById(R.id.dialog_setup_phone)).setText(phone);
        // Each pair is a spinner id and the label to pick; the spinner is reset to position 0
        // first, so a null or unknown label leaves position 0, which the rules treat as no choice.
        for (Object[] field : new Object[][]{{R.id.dialog_setup_companies, company}, {R.id.dialog_setup_provinces, province}}) {
            Spinner spinner = (Spinner) dialog.findViewById((Integer) field[0]);
            spinner.setSelection(0);
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(field[1])) spinner.setSelection(i);
            }
        }
        // The condition is already true, so these calls never fail the test; they are made on each
        // side of the save tap.
        waitFor(() -> true);
        dialog.findViewById(R.id.dialog_setup_save).performClick();
        waitFor(() -> true);
    }

    /** Which fields the dialog flags: phone, company, province. */
    private static String flagged(Dialog dialog) {
        // One letter per flagged field in fixed order: phone from its TextInputLayout, company and
        // province from the error on each spinner's selected view; for example, only a missing
        // province gives "V".
        return (((TextInputLayout) dialog.findViewById(R.id.dialog_setup_phone_layout)).getError() != null ? "P" : "")
                + (((TextView) ((Spinner) dialog.findViewById(R.id.dialog_setup_companies)).getSelectedView()).getError() != null ? "C" : "")
                + (((TextView) ((Spinner) dialog.findViewById(R.id.dialog_setup_provinces)).getSelectedView()).getError() != null ? "V" : "");
    }

    private static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // SetupDialog is excluded so the setup dialog itself, while still showing, is never taken
        // for the alert.
        return dialog instanceof AlertDialog && !(dialog instanceof SetupDialog) && dialog.isShowing()
                ? (AlertDialog) dialog : null;
    }

    @Test
    public void eachRuleFlagsItsFieldAndNothingIsSent() throws Exception {
        SetupDialog dialog = setup();

        // All empty flags every field; then an 8-digit and a 10-digit phone are each rejected, and
        // with a 9-digit phone each missing choice flags only its spinner.
        fill(dialog, "", null, null);
        assertEquals("PCV", flagged(dialog));
        fill(dialog, "61234567", "Redes del Sur S.L.", "Sevilla");
        assertEquals("P", flagged(dialog));
        fill(dialog, "6123456789", "Redes del Sur S.L.", "Sevilla");
        assertEquals("P", flagged(dialog));
        fill(dialog, "612345678", null, "Sevilla");
        assertEquals("C", flagged(dialog));
        fill(dialog, "612345678", "Redes del Sur S.L.", null);
        assertEquals("V", flagged(dialog));

        assertTrue(dialog.isShowing());
        // Nothing was saved: the profile still has no ec.
        assertNull(Application.getInstance().getPreferences().getProfile().getEc());
    }

    @Test
    public void itCannotBeCancelledComesBackAfterAnErrorAndRegistersTheTechnician() throws Exception {
        SetupDialog dialog = setup();
        // Back does not dismiss the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Nine blanks pass the form; ARU refuses them and its text is shown.
        fill(dialog, "         ", "Redes del Sur S.L.", "Sevilla");
        assertTrue(waitFor(() -> alert() != null));
        assertFalse(dialog.isShowing());
        assertEquals("Falta el número de móvil", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the refusal is acknowledged a new SetupDialog instance is shown, not the old one.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetupDialog));
        SetupDialog again = (SetupDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.onBackPressed();
        assertTrue(again.isShowing());

        fill(again, "655000111", "Redes del Sur S.L.", "Sevilla");
        assertTrue(waitFor(() -> !again.isShowing() && alert() != null));
        Profile stored = Application.getInstance().getPreferences().getProfile();
        // The four stored fields are joined so one assertion shows them all; the company and
        // province are stored as the values shown here, not as their labels.
        assertEquals("tec002 655000111 EC03 41", stored.getTecnico() + " " + stored.getMovil() + " " + stored.getEc() + " " + stored.getProv());
        assertEquals(Application.getInstance().getString(R.string.welcome_title_1),
                ((TextView) alert().findViewById(R.id.alertTitle)).getText().toString());

        // Registered with the catalog (the app does not wait for it): its points can be read.
        CatalogCalls.loadPoints(null, false, new CatalogCalls.PointsListener() {
            @Override public void onPointsLoaded(int points) {}
            @Override public void onError() { CatalogCalls.loadPoints(null, false, this); }
        });
        assertTrue(waitFor(() -> Application.getInstance().getPreferences().getPoints() == 250));
    }
}

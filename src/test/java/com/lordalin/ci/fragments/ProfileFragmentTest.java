/*
 * Drives the profile tab of the main screen under Robolectric. Each test stores a user, starts
 * from InitActivity, follows it to MainActivity and selects the second tab, then reads the shown
 * fields. The edit test opens the setup dialog from the menu and fills the phone and both spinners
 * through save. It checks a refused blank phone first, then an accepted change that reaches stored
 * preferences, the tab and a fresh start. Push-channel updates are counted from the Robolectric
 * log, so the test can wait for the whole save to finish, not only for the dialog to close.
 */
package com.lordalin.ci.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.InitActivity;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.dialogs.SetupDialog;
import com.lordalin.ci.models.Company;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.models.Province;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.Collator;
import java.text.NumberFormat;

public class ProfileFragmentTest extends AppTestCase {

    /** Starts the app for a stored user, as after a login, and shows the profile tab. */
    private static MainActivity profileTab(String user) throws Exception {
        // The user is stored before InitActivity is built, so start-up runs as for a returning
        // user and hands over to MainActivity, which next follows.
        Application.getInstance().getPreferences().setUser(user);
        MainActivity main = next(Robolectric.buildActivity(InitActivity.class).setup().get(), MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        // Tab 1 is the second tab; polling until the points view exists keeps callers from reading
        // the tab before its content is in place.
        assertTrue(waitFor(() -> main.findViewById(R.id.profile_points) != null));
        return main;
    }

    /** The text of the message dialog showing, or null. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null both when no dialog has been shown and when the latest one is dismissed, so
        // a message from a closed dialog is not reported as current.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static SetupDialog openEdit(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_edit);
        // The cast assumes the edit item's dialog is the latest one shown; any other dialog
        // appearing first makes this throw.
        SetupDialog dialog = (SetupDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void save(Dialog dialog, String phone, String company, String province) throws Exception {
        ((TextView) dialog.findViewById(R.id.dialog_setup_phone)).setText(phone);
        // Each pair holds a spinner id and the label to choose; items are matched on toString, and
        // a label that matches nothing leaves the spinner's current selection.
        for (Object[] field : new Object[][]{{R.id.dialog_setup_companies, company}, {R.id.dialog_setup_provinces, province}}) {
            Spinner spinner = (Spinner) dialog.findViewById((Integer) field[0]);
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(field[1])) spinner.setSelection(i);
            }
        }
        waitFor(() -> true);
        dialog.findViewById(R.id.dialog_setup_save).performClick();
    }

    private static int channelUpdates() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each push-channel update writes one such log line, so a rise in this count marks a
            // completed save.
            if (item.msg.startsWith("Canales push actualizados")) n++;
        }
        return n;
    }

    @Test
    public void profileTabShowsTheTechnicianAndPoints() throws Exception {
        MainActivity main = profileTab("tec001");

        assertEquals("tec001", text(main, R.id.profile_name));
        assertEquals("612345678", text(main, R.id.profile_phone));
        assertEquals("Instalaciones Norte S.L.", text(main, R.id.profile_company));
        assertEquals("Madrid", text(main, R.id.profile_province));
        // Points go through the default locale's integer format, so 1500 is compared as the locale
        // shows it, with any grouping separator.
        assertEquals(NumberFormat.getIntegerInstance().format(1500), text(main, R.id.profile_points));
    }

    @Test
    public void editSendsTheProfileStoresItAndRefreshesTheTab() throws Exception {
        MainActivity main = profileTab("tec001");

        // Nine blanks pass the form's length rule; ARU refuses them, its text is shown, nothing changes.
        SetupDialog refused = openEdit(main);
        save(refused, "         ", "Redes del Sur S.L.", "Barcelona");
        assertTrue(waitFor(() -> "Falta el número de móvil".equals(message())));
        assertFalse(refused.isShowing());
        assertEquals("Madrid", text(main, R.id.profile_province));

        SetupDialog dialog = openEdit(main);

        // Filled with the profile; the lists are the assets' entries, sorted, after a placeholder.
        Spinner companies = (Spinner) dialog.findViewById(R.id.dialog_setup_companies);
        Spinner provinces = (Spinner) dialog.findViewById(R.id.dialog_setup_provinces);
        assertEquals("612345678", ((TextView) dialog.findViewById(R.id.dialog_setup_phone)).getText().toString());
        // The stored company code EC01 and province code 28 preselect their spinner items.
        assertEquals("EC01", ((Company) companies.getSelectedItem()).getCode());
        assertEquals(28, ((Province) provinces.getSelectedItem()).getCode());
        // Both counts include the placeholder at position 0, leaving 5 companies and 52 provinces
        // from the assets.
        assertEquals(6, companies.getCount());
        assertEquals(53, provinces.getCount());
        assertEquals(main.getString(R.string.select_company), companies.getItemAtPosition(0).toString());
        assertEquals(main.getString(R.string.select_province), provinces.getItemAtPosition(0).toString());
        Collator collator = Collator.getInstance();
        for (Spinner spinner : new Spinner[]{companies, provinces}) {
            // Starting at 2 leaves the placeholder out; each adjacent pair must compare strictly
            // lower under the default-locale Collator, so a duplicate entry also fails.
            for (int i = 2; i < spinner.getCount(); i++) {
                assertTrue(collator.compare("" + spinner.getItemAtPosition(i - 1), "" + spinner.getItemAtPosition(i)) < 0);
            }
        }

        // Baseline taken just before saving; the wait below needs a strictly higher count.
        int updates = channelUpdates();
        save(dialog, "699111222", "Redes del Sur S.L.", "Barcelona");

        // Waiting only for the dialog to close could read preferences before the save has been
        // handled; the new channel update marks that it has.
        assertTrue(waitFor(() -> !dialog.isShowing() && channelUpdates() > updates));
        Profile stored = Application.getInstance().getPreferences().getProfile();
        // The chosen labels map to codes: the company to EC03 and Barcelona to 8.
        assertEquals("699111222 EC03 8", stored.getMovil() + " " + stored.getEc() + " " + stored.getProv());
        assertEquals("699111222", text(main, R.id.profile_phone));
        assertEquals("Redes del Sur S.L.", text(main, R.id.profile_company));
        assertEquals("Barcelona", text(main, R.id.profile_province));

        // ARU keeps it: the next start shows it again.
        main.finish();
        // Finishing the first screen and building a new one from InitActivity means these values
        // come from storage, not from the old views.
        MainActivity again = profileTab("tec001");
        assertEquals("699111222", text(again, R.id.profile_phone));
        assertEquals("Barcelona", text(again, R.id.profile_province));
    }
}

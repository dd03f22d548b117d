/*
 * Drives VerificationActivity against the ARU stub, reusing VerifyFragmentTest's helpers to start
 * up, create a request at given coordinates and read dialogs. The confirm test opens the detail
 * from the verify list, checks the request's data and navigation, and answers yes. It then expects
 * the stored rows, the list icon and a reopened detail to show the request confirmed. The discard
 * test builds the detail from an intent, requires a reason before sending no, and expects ARU's
 * state 6 shown in red; assertEnded, negative, opened and answer are the checks both tests share.
 */
package com.lordalin.ci.activities;

import static com.lordalin.ci.fragments.VerifyFragmentTest.dialogMessage;
import static com.lordalin.ci.fragments.VerifyFragmentTest.icon;
import static com.lordalin.ci.fragments.VerifyFragmentTest.request;
import static com.lordalin.ci.fragments.VerifyFragmentTest.startUp;
import static com.lordalin.ci.fragments.VerifyFragmentTest.verifyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.dialogs.ReasonDialog;
import com.lordalin.ci.models.Verification;
import com.lordalin.ci.models.aru.NegativosCaja;
import com.lordalin.ci.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class VerificationActivityTest extends AppTestCase {

    @Test
    public void confirmingSendsYesAndTheListThenOpensItConfirmed() throws Exception {
        MainActivity main = startUp();
        String id = request(40.4170, -3.7036, "Mayor", "4");
        // Both stored rows refer to the same request id, so the confirm checked below has to
        // update both.
        Application.getInstance().getPreferences().setVerifications(Arrays.asList(
                new Verification(id, "Calle", "Mayor", "4", null, "Madrid", "28013", "612345678", 1000, 1),
                new Verification(id, "Calle", "Mayor", "4", null, "Madrid", "28013", "612345678", 2000, 1)));
        RecyclerView rows = (RecyclerView) verifyTab(main).getView().findViewById(R.id.recycler_verify);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        rows.getChildAt(0).performClick();
        // Robolectric only records started activities, so the row's intent is captured and the
        // detail screen is built from it by hand.
        Intent request = opened(main);
        VerificationActivity detail = Robolectric.buildActivity(VerificationActivity.class, request).setup().get();

        assertEquals("Madrid-Sol", text(detail, R.id.verification_central));
        assertEquals("CT-28079-0012", text(detail, R.id.verification_box));
        assertEquals("Calle Mayor, 4, Madrid, 28013", text(detail, R.id.verification_address));
        assertEquals("14", text(detail, R.id.verification_distance));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_buttons).getVisibility());
        // The navigation item sends an ACTION_VIEW geo intent whose query here is the street name
        // alone.
        shadowOf(detail).clickMenuItem(R.id.action_navigation);
        Intent geo = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals(Uri.parse("geo:0,0?q=Mayor"), geo.getData());

        detail.findViewById(R.id.verification_confirm).performClick();
        answer(detail.getString(R.string.confirm_installation), DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(detail::isFinishing));
        // Every stored verification with this id now holds state 8, not just the one opened.
        for (Verification stored : Application.getInstance().getPreferences().getVerifications()) {
            assertEquals(8, stored.getState());
        }
        // Returning a result to the main screen is followed by a list reload in which the first
        // row shows the processing icon.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> rows.getChildCount() == 2 && icon(rows.getChildAt(0)) == R.drawable.ic_processing));

        // ARU has it confirmed now: the list opens the ended one with its data, in green, without buttons.
        rows.getChildAt(0).performClick();
        assertEnded(Robolectric.buildActivity(VerificationActivity.class, opened(main)).setup().get(),
                R.string.state_5, R.color.colorGreenLight);

        // Without its data part there is no address, so navigation opens nothing.
        VerificationActivity bare = Robolectric.buildActivity(VerificationActivity.class, new Intent(main, VerificationActivity.class)
                .putExtra("state", 4).putExtra("negative", new NegativosCaja("tec001", id, null, null, "4"))).setup().get();
        shadowOf(bare).clickMenuItem(R.id.action_navigation);
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void discardingAsksForAReasonThenSendsNo() throws Exception {
        startUp();
        String id = request(40.4170, -3.7036, "Mayor", "4");
        Intent intent = new Intent(Application.getInstance(), VerificationActivity.class)
                .putExtra("state", 4).putExtra("negative", negative(id));
        VerificationActivity detail = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();

        detail.findViewById(R.id.verification_discard).performClick();
        // Runs pending main-thread work so the reason dialog is shown before it is read.
        idle();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertTrue(reason instanceof ReasonDialog && reason.isShowing());
        // Accepting with an empty reason sets reason_error on the text field and keeps the dialog
        // open.
        reason.findViewById(R.id.reason_accept).performClick();
        idle();
        TextView text = reason.findViewById(R.id.reason_text);
        assertEquals(detail.getString(R.string.reason_error), text.getError().toString());
        assertTrue(reason.isShowing());
        text.setText("Sin acceso a la fachada");
        // With a reason typed, accept closes the reason dialog and the discard confirmation
        // follows.
        reason.findViewById(R.id.reason_accept).performClick();
        assertFalse(reason.isShowing());
        answer(detail.getString(R.string.discard_installation), DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(detail::isFinishing));

        // ARU has it discarded: shown in red with the state's text and no buttons.
        assertEquals("6", negative(id).getEstado());
        assertEnded(Robolectric.buildActivity(VerificationActivity.class,
                intent.putExtra("state", 6).putExtra("negative", negative(id))).setup().get(),
                R.string.state_6, R.color.colorRed);
    }

    /**
     * Checks an ended verification: the possibility field shows the state's text in the given
     * color and the buttons are hidden.
     */
    private static void assertEnded(VerificationActivity ended, int text, int color) {
        TextView possibility = (TextView) ended.findViewById(R.id.verification_possibility);
        assertEquals(ended.getString(text), possibility.getText().toString());
        assertEquals(ContextCompat.getColor(ended, color), possibility.getCurrentTextColor());
        assertEquals(View.GONE, ended.findViewById(R.id.layout_buttons).getVisibility());
    }

    /** The request as ARU gives it now, fetched with the app's client as VerifyFragment does. */
    private static NegativosCaja negative(String id) throws Exception {
        // Runs the call synchronously with execute() on the test thread and unwraps the
        // NegativosCaja from the body.
        return Application.getInstance().getAruService().queryActionById(AppUtils.createAuthToken(), "negativos_get", id)
                .execute().body().getNegativosCaja();
    }

    private static Intent opened(MainActivity main) throws Exception {
        // The row tap may start the activity only after background work, so the test polls with
        // peek, which leaves the intent in place for getNextStartedActivity.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void answer(String question, int button) {
        // Fails if the latest dialog asks anything else, then presses the chosen button on it.
        assertEquals(question, dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
